package com.quavafen.charge.application;

import android.app.Application;

/**
 * Base of the per-process initializers: the application picks one for its process and calls init.
 */
public abstract class AppInitializer {

    protected final Application application;

    private volatile boolean ready = false;

    public AppInitializer(Application application) {
        this.application = application;
    }

    public abstract void initialize();

    public void init() {
        initialize();
        ready = true;
    }

    /**
     * True once initialize has run.
     */
    public boolean isReady() {
        return ready;
    }
}
