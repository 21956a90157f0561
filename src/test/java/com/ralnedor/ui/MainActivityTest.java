package com.ralnedor.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final List<String> DEFAULTS = Arrays.asList("新闻", "热点", "趣闻", "猎奇", "科技", "美味", "生活");

    private static List<String> tabs(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals("热点", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        return titles;
    }

    @Test
    public void firstLaunchShowsAndStoresDefaultChannelsThenReadsThemBack() {
        MainActivity first = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(DEFAULTS, tabs(first));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("channel.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> stored = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT TITLE FROM CHANNEL_ITEM WHERE SELECTED = ? ORDER BY ORDER_ID", new String[]{"1"})) {
            while (c.moveToNext()) {
                stored.add(c.getString(0));
            }
        }
        db.close();
        assertEquals(DEFAULTS, stored);

        MainActivity second = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(DEFAULTS, tabs(second));
    }
}
