/*
 * Shows and edits saved preferences through CacheUtil under keys from App. The three toggle
 * switches share one listener, onCheckedChanged, which tells them apart by view id and saves the
 * new state at once. The push switch also turns the push agent on or off. Text size is picked on a
 * separate screen started for result, and the label here is refreshed from the size code it
 * returns.
 */
package com.ralnedor.ui;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solroren.util.CacheUtil;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.manager.DataCleanManager;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * Settings: push, no-picture mode, pictures on Wi-Fi only, text size, clear cache and about.
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends AppCompatActivity implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * Request code tying the text-size screen's result to onTextSizeResult.
     */
    private static final int TEXT_SIZE_REQUEST = 13;

    @ViewById
    ToggleButton pushSwitch;
    @ViewById
    ToggleButton noPicSwitch;
    @ViewById
    ToggleButton wifiSwitch;
    @ViewById
    TextView textSize;

    /**
     * The switches show the saved states before their listeners are set, so that showing them
     * changes nothing.
     */
    @AfterViews
    void init() {
        pushSwitch.setChecked(CacheUtil.getBoolean(App.IS_PUSH_OPEN));
        noPicSwitch.setChecked(CacheUtil.getBoolean(App.NO_PICTURE_MODE));
        wifiSwitch.setChecked(CacheUtil.getBoolean(App.ONLY_LOAD_IMAGE_BY_WIFI));
        pushSwitch.setOnCheckedChangeListener(this);
        noPicSwitch.setOnCheckedChangeListener(this);
        wifiSwitch.setOnCheckedChangeListener(this);
        // Any stored value other than the small or big codes, including an unset one, falls to the
        // default branch and reads as middle.
        showTextSize(CacheUtil.getInt(App.FONT_SIZE));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the three switches register this listener; the default branch ignores any other
        // view.
        switch (buttonView.getId()) {
            case R.id.pushSwitch:
                // The state is saved first, then the push agent is switched to match it.
                CacheUtil.save(App.IS_PUSH_OPEN, isChecked);
                if (isChecked) {
                    PushAgent.getInstance(this).enable();
                } else {
                    PushAgent.getInstance(this).disable();
                }
                break;
            case R.id.noPicSwitch:
                CacheUtil.save(App.NO_PICTURE_MODE, isChecked);
                break;
            case R.id.wifiSwitch:
                CacheUtil.save(App.ONLY_LOAD_IMAGE_BY_WIFI, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Size codes as TextSizeSettingActivity keeps them: -1 small, -3 big, anything else middle.
     */
    private void showTextSize(int size) {
        switch (size) {
            case App.FONT_SIZE_SMALL:
                textSize.setText("小");
                break;
            case App.FONT_SIZE_BIG:
                textSize.setText("大");
                break;
            default:
                textSize.setText("中");
                break;
        }
    }

    @Click
    void textSizeLayout() {
        TextSizeSettingActivity_.intent(this).startForResult(TEXT_SIZE_REQUEST);
    }

    /**
     * resultCode is not checked; only the presence of returned data decides whether the label
     * changes.
     */
    @OnActivityResult(TEXT_SIZE_REQUEST)
    void onTextSizeResult(int resultCode, Intent data) {
        // Data is null when the text-size screen closes without setting a result, and the label
        // keeps its old value; a result without the size extra shows as middle.
        if (data != null) {
            showTextSize(data.getIntExtra(App.FONT_SIZE, App.FONT_SIZE_MIDDLE));
        }
    }

    @Click
    void clearCacheLayout() {
        // The toast follows the call whatever it removed.
        DataCleanManager.clearAllCache(this);
        ToastUtil.show("缓存已清理");
    }

    @Click
    void aboutLayout() {
        AboutActivity_.intent(this).start();
    }

    @Click
    void back() {
        finish();
    }
}
