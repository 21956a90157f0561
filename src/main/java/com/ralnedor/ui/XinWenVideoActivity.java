package com.ralnedor.ui;

import android.view.Window;
import android.webkit.WebView;

import com.solroren.util.LLStringTools;
import com.ralnedor.ui.common.CommonActivity;
import com.ralnedor.ui.utils.DataProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@WindowFeature(Window.FEATURE_NO_TITLE)
@Fullscreen
@EActivity(R.layout.activity_xin_wen_video)
public class XinWenVideoActivity extends CommonActivity {
	@Extra
	String url;
	@ViewById
	WebView webview;

	@AfterViews
	void init() {
		getData();
	}

	@Background
	void getData() {
		String video = DataProvider.getVideoByUrl(url);
		if (!LLStringTools.isEmpty(video)) {
			loadData(video);
			return;
		}
		finish(null);
	}

	@UiThread
	void loadData(String video) {
		webview.loadData(video, "text/html", "utf-8");
	}
}
