// Stand-in for the Umeng push SDK (com.umeng.message), which cannot be had: it only keeps whether
// push is on or off; no messages are received.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    private boolean enabled;

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Marks an app start for the push statistics; the stand-in has none to keep.
     */
    public void onAppStart() {
    }
}
