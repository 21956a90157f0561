/*
 * Full-screen pager over images passed as the serializable "images" extra. It opens at the index
 * in the id extra and keeps the title and position counter in step with the selected page. The
 * download button disables itself and runs savePic on a background thread, which writes the
 * current page's drawing cache as a PNG under DCIM/Camera and then asks the media scanner to index
 * it. Toasts and re-enabling the button are posted back to the UI thread.
 */
package com.ralnedor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroren.util.ToastUtil;
import com.ralnedor.ui.adapter.ImageViewPagerAdapter;
import com.ralnedor.ui.bean.ShowImageBean;
import com.ralnedor.ui.common.CommonActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_image)
public class ImageActivity extends CommonActivity implements ViewPager.OnPageChangeListener
{

	@ViewById
	ViewPager pager;
	@ViewById
	TextView no,allcount;
	@ViewById
	TextView title;
	@ViewById
	ImageButton down;
	/**
	 * Zero-based start index; shown to the user as id+1.
	 */
	@Extra
	int id;
	ImageViewPagerAdapter adapter;
	List<ShowImageBean> beans;
	@AfterViews
	void init()
	{
		beans=(List<ShowImageBean>) getIntent().getSerializableExtra("images");
		adapter=new ImageViewPagerAdapter(this, beans);
		pager.setAdapter(adapter);
		pager.setCurrentItem(id, true);
		pager.addOnPageChangeListener(this);
		// allcount holds "/N" and no holds the 1-based page, so id 2 of ten images reads 3/10.
		allcount.setText(String.format("/%d",beans.size()));
		no.setText(String.format("%d",id+1));
		title.setText(beans.get(id).getTitle());
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int page)
	{
		ShowImageBean bean=beans.get(page);
		title.setText(bean.getTitle());
		no.setText(String.format("%d",page+1));
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
	public void down(View v)
	{
		// Disabling stops a second save from starting before the first ends; setEnable turns the
		// button back on at the end of both the success and the failure path.
		down.setEnabled(false);
		savePic();
	}
	@Background
    void savePic(){
		showToast("正在保存");
    	int current=pager.getCurrentItem();
    	ImageView photo=adapter.getPhoto(current);
		// What gets saved is the rendered bitmap of the current page's ImageView, not the file at
		// the image URL.
		Bitmap drawingCache = photo.getDrawingCache();
		try {

			ShowImageBean showImageBean=beans.get(current);
			String url=showImageBean.getUrl();
			int lastIndex = url.lastIndexOf("/");
			// The name runs from the last slash onward and keeps it: for .../a/b.jpg it is /b.jpg.
			String img_name=url.substring(lastIndex,url.length());
			
			String path=Environment.getExternalStorageDirectory().getPath()+ File.separator +"DCIM/Camera/";

			File file=new File(path);
			if(!file.exists()){
				file.mkdirs();
			}

			path=path+img_name;

			FileOutputStream out = new FileOutputStream(path);
			drawingCache.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			
			showToast("已保存图片到图库");

			update(path);
			
			setEnable();
			
			} catch (IOException e) {
				showToast("内存卡不存在或无权限");

			    setEnable();	
				e.printStackTrace();
			}

	}
	
	@UiThread
	void setEnable(){
		down.setEnabled(true);
	}
	@UiThread
	void showToast(String msg){
		ToastUtil.show(msg);
	}
	private void update(String path) {
		Intent intent;
		// From KitKat the scanner is asked about the one saved file; older versions get a
		// media-mounted broadcast for the whole storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(path));
			intent.setData(contentUri);
			sendBroadcast(intent);
		} else {
			intent = new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://"
							+ Environment
									.getExternalStorageDirectory()));
			sendBroadcast(intent);
		}
	}
}
