package com.ralnedor.ui.common;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's secondary screens.
 */
public class CommonActivity extends AppCompatActivity {

    /**
     * Closes the screen. Layouts name it in android:onClick, and code may pass null.
     */
    public void finish(View view) {
        finish();
    }
}
