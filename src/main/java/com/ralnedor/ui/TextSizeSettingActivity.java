/*
 * Lets the user pick one of three font sizes and returns the choice. initData copies the small,
 * middle and big values from App once injection is done. initView then marks the size stored under
 * "font_size", and each layout tap moves the visible check image and updates finalSize. The back
 * button, onBackPressed and onDestroy each save finalSize to CacheUtil and put it in the result
 * intent under the same key, with code 100.
 */
package com.ralnedor.ui;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solroren.util.CacheUtil;
import com.ralnedor.ui.app.App;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_textsize_setting)
public class TextSizeSettingActivity extends AppCompatActivity{
	
	/**
	 * Every exit path sends this code; the caller reads the chosen size from the "font_size" extra
	 * of the result intent.
	 */
	public final int RESULT_CODE = 100;
	@ViewById ImageView back,littleSizeImage,middleSizeImage,largeSizeImage;
	@ViewById RelativeLayout littleLayout,middleLayout,largeLayout;
	private int littleSize;
	private int middleSize;
	private int largeSize;
	/**
	 * The size that will be saved and returned. initView sets it before any tap, so it is never
	 * left at zero when the screen is shown.
	 */
	private int finalSize;
	@AfterInject
	void initData()
	{
		littleSize = App.FONT_SIZE_SMALL;
		middleSize = App.FONT_SIZE_MIDDLE;
		largeSize = App.FONT_SIZE_BIG;
	}
	@AfterViews
	void initView()
	{
		int size = CacheUtil.getInt("font_size");
		// Start from the stored size so leaving without a choice keeps it
		switch (size) {
		case App.FONT_SIZE_SMALL:
			resetImage();
			littleSizeImage.setVisibility(View.VISIBLE);
			finalSize = littleSize;
			break;
		case App.FONT_SIZE_BIG:
			resetImage();
			largeSizeImage.setVisibility(View.VISIBLE);
			finalSize = largeSize;
			break;
		// Any stored value other than small or big falls here and selects middle, including a size
		// that was never saved.
		default:
			resetImage();
			middleSizeImage.setVisibility(View.VISIBLE);	
			finalSize = middleSize;
			break;
		}
	}
	@Click
	void littleLayout()
	{
		resetImage();
		littleSizeImage.setVisibility(View.VISIBLE);
		finalSize = littleSize;
	}
	
	@Click void middleLayout()
	{
		resetImage();
		middleSizeImage.setVisibility(View.VISIBLE);
		finalSize = middleSize;
	}
	@Click void largeLayout()
	{
		resetImage();
		largeSizeImage.setVisibility(View.VISIBLE);
		finalSize = largeSize;
	}
	/**
	 * Hides all three marks, so that exactly one stays visible after each handler shows its own.
	 */
	private void resetImage()
	{
		littleSizeImage.setVisibility(View.INVISIBLE);
		middleSizeImage.setVisibility(View.INVISIBLE);
		largeSizeImage.setVisibility(View.INVISIBLE);
	}
	/**
	 * The size is saved here as well as returned, so it stays stored even if the caller ignores
	 * the result.
	 */
	@Click void back()
	{
		Intent data = new Intent();
		data.putExtra("font_size", finalSize);
		CacheUtil.save("font_size", finalSize);
		setResult(RESULT_CODE, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("font_size", finalSize);
		CacheUtil.save("font_size", finalSize);
		setResult(RESULT_CODE, data);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		Intent data = new Intent();
		data.putExtra("font_size", finalSize);
		CacheUtil.save("font_size", finalSize);
		setResult(RESULT_CODE, data);
		super.onDestroy();
	}
	
	
}
