package com.solroren.library;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application so the helper classes can reach a context without being passed one.
 */
public class LApplication {
    private static Application application;

    private LApplication() {
    }

    /**
     * Call once from Application.onCreate, before any helper that needs a context is used.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
