/*
 * Shows a fixed about screen: after views are bound the version label gets text set in code, and
 * clicking the back view closes the screen.
 */
package com.ralnedor.ui;

import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends AppCompatActivity {

    @ViewById
    ImageView back;
    @ViewById
    TextView tvVersion;

    @AfterViews
    void initView() {
        tvVersion.setText("当前版本 1.1");
    }

    @Click
    void back() {
        finish();
    }
}
