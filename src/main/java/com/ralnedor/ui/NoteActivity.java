package com.ralnedor.ui;

import android.support.v4.view.ViewPager;

import com.ralnedor.ui.adapter.NotePagerAdapter;
import com.ralnedor.ui.common.CommonActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Note pages, one per id of array; titleImages, when given, holds the title image of each.
 */
@EActivity(R.layout.activity_note)
public class NoteActivity extends CommonActivity {
    @Extra
    String[] array;
    @Extra
    String[] titleImages;
    @ViewById
    ViewPager pager;

    @AfterViews
    void init() {
        pager.setAdapter(new NotePagerAdapter(getSupportFragmentManager(), array, titleImages));
    }
}
