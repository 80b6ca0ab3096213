/*
 * Checks two delivery rules of Live. A value set on a worker thread reaches an observer only after
 * the main looper is drained. An observer tied to a LifecycleOwner receives the held value, and
 * later ones, only once the owner reaches STARTED. Owner supplies a bare LifecycleRegistry whose
 * state the tests move by hand, with no activity behind it.
 */
package com.quavafen.base.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void valueSetOffTheMainThreadArrivesOnceTheMainLooperRuns() throws Exception {
        Live<String> live = new Live<>();
        List<String> seen = new ArrayList<>();
        // With a null owner no lifecycle gates the block, so only the thread hop decides when it
        // runs.
        live.observeBlock(null, value -> {
            seen.add(value);
            return Unit.INSTANCE;
        });
        Thread worker = new Thread(() -> live.setValue("from worker"));
        worker.start();
        worker.join();
        // join() guarantees setValue has returned, so an empty list here shows delivery was posted
        // to the main thread rather than made on the worker.
        assertTrue(seen.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("from worker"), seen);
    }

    @Test
    public void ownerObserverGetsValuesOnlyWhileStarted() {
        Live<String> live = new Live<>("first");
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.CREATED);
        List<String> seen = new ArrayList<>();
        live.observeBlock(owner, value -> {
            seen.add(value);
            return Unit.INSTANCE;
        });
        // CREATED is below STARTED, so the initial "first" is held back; moving to STARTED
        // delivers it ahead of "second".
        assertTrue(seen.isEmpty());

        owner.registry.setCurrentState(Lifecycle.State.STARTED);
        live.setValue("second");
        assertEquals(Arrays.asList("first", "second"), seen);
    }
}
