/*
 * Starts the stub server, opens the app through its launcher intent, prints what the first screen
 * shows and saves a PNG screenshot. The activity class comes from the manifest's launcher entry,
 * so the run follows whichever activity that entry names. The main looper is then drained over
 * about five seconds of real time, so replies from other threads reach the screen before it is
 * read. findList and describe walk the view tree depth-first: the first finds the list that is
 * printed, the second turns each of its rows into one line of text.
 */
package com.ralnedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stub server, launches the app from its launch intent like a
 * launcher, prints the tabs and what the shown tab holds, and writes target/screenshots/launch.png.
 * Its name matches none of surefire's default includes, so the suite skips it:
 * run it with {@code mvn -q test -Dtest=LaunchApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StubServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher entry names a class that is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the full create, start, resume and visible sequence, so the decor view is
        // laid out before it is measured and drawn below.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Fifty rounds of a 100 ms real sleep plus an idle give work on other threads time to
        // finish. Each idle then runs whatever that work posted to the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            // The selected tab is wrapped in brackets: with tabs A, B and C and B selected, this
            // builds "A [B] C " and trim removes the trailing space.
            titles.append(tab.isSelected() ? "[" + tab.getText() + "]" : tab.getText()).append(' ');
        }
        System.out.println("Tabs: " + titles.toString().trim());
        ListView list = findList(activity.getWindow().getDecorView());
        if (list != null) {
            // Prints at most eight rows. getView with a null convertView inflates a fresh row for
            // each index, so rows below the visible area are described as well.
            for (int i = 0; i < list.getAdapter().getCount() && i < 8; i++) {
                System.out.println("  - " + describe(list.getAdapter().getView(i, null, list)));
            }
        }
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of zero, so this needs the decor view to
        // have been laid out. Under the NATIVE graphics mode, draw produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/launch.png");
        // mkdirs creates target/screenshots on the first run. It returns false when the folder
        // already exists, which is why its result is not checked.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Searches depth-first, children in index order, and returns the first ListView that isShown,
     * or null. A list that is hidden, or that sits under a hidden ancestor, is skipped, but its
     * own children are still searched because a ListView is also a ViewGroup.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A TextView, which includes buttons, gives its text directly. A group joins the non-empty
     * results of its children with " | ", so a row holding "A" and a layout with "B" and an empty
     * TextView gives "A | B". Any other view gives "".
     */
    private static String describe(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String part = describe(group.getChildAt(i));
                if (!part.isEmpty()) {
                    text.append(text.length() > 0 ? " | " : "").append(part);
                }
            }
        }
        return text.toString();
    }
}
