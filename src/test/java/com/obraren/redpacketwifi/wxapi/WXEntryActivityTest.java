/*
 * Checks under Robolectric that another app may launch the component named
 * "<package>.wxapi.WXEntryActivity", that it resolves to WXEntryActivity, and that the activity
 * closes itself once set up.
 */
package com.obraren.redpacketwifi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatCanOpenTheEntryWithItsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built from the running package's name rather than the class's package, so the lookup
        // finds whatever the manifest declares under that name.
        Intent answer = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        ActivityInfo info = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
        assertTrue(info.exported);
        // targetActivity is set only for an activity-alias, so this shows the entry is an alias
        // pointing at WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), info.targetActivity);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }
}
