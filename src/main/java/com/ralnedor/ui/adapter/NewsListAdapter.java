package com.ralnedor.ui.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroren.util.LLogUtils;
import com.ralnedor.ui.R;
import com.ralnedor.ui.bean.NewsItem;
import com.ralnedor.ui.utils.GetImei;
import com.ralnedor.ui.utils.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    private final Context context;
    SparseArray<View> adViews;
    LayoutInflater inflater;
    List<Integer> positions;
    private List<NewsItem> newsItemList;
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AD = 2;

    public NewsListAdapter(Activity context, List<NewsItem> newsAll, List<Integer> positions) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.newsItemList = newsAll;
        this.positions = new ArrayList<>(positions);
        adViews = new SparseArray<View>();
    }


    @Override
    public int getCount() {
        return newsItemList.size();
    }

    //返回相应position位置的数据
    @Override
    public Object getItem(int position) {
        return newsItemList.get(position);
    }

    //表示获取取数据的行 Id
    @Override
    public long getItemId(int position) {
        return position;
    }

    //返回view项的内容，在这里可以修改每一项的显示效果，ListView控件滑动的时候会频繁执行该方法
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextViewHolder textholder = null;
        ImageViewHolder imageholder = null;
        final NewsItem bean = newsItemList.get(position);
        int type = getItemViewType(position);
        if (type == TYPE_AD) {
            if (adViews.get(position) == null) {
                convertView = inflater.inflate(R.layout.layout_ad_item, parent, false);
                final WebView webView = (WebView) convertView.findViewById(R.id.ad);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // Below API 17 a page's script reaches every public method of the bridge by reflection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webView.addJavascriptInterface(new GetImei(), "bmyObj");
                }
                webView.setDrawingCacheEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Only web links leave for the browser: the ad's script chooses the link.
                        if (URLUtil.isNetworkUrl(url)) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                        }
                        return true;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        // The ad's row is where its view is cached now (earlier ads may have left); a
                        // view no longer cached, or cached where no ad is, has no row to remove.
                        int cached = adViews.indexOfValue((View) view.getParent());
                        int index = cached < 0 ? -1 : adViews.keyAt(cached);
                        if (url.length() > 800 && URLUtil.isNetworkUrl(url) && index >= 0 && newsItemList.get(index).isAd()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            ComponentName com = intent.resolveActivity(context.getPackageManager());
                            if (com != null) {
                                context.startActivity(intent);
                                positions.remove(Integer.decode("" + position));
                                newsItemList.remove(index);
                                adViews.remove(index);
                                SparseArray<View> shifted = new SparseArray<View>();
                                for (int i = 0; i < adViews.size(); i++) {
                                    int key = adViews.keyAt(i);
                                    shifted.put(key > index ? key - 1 : key, adViews.valueAt(i));
                                }
                                adViews = shifted;
                                NewsListAdapter.this.notifyDataSetChanged();
                            } else {
                                LLogUtils.i("无法处理当前url↓");
                            }
                        }
                        LLogUtils.i(url);
                    }
                });
                webView.setBackgroundColor(0);
                webView.loadDataWithBaseURL("http://www.newsapp.example", bean.getAdContent(), "text/html", "utf8", null);
                adViews.put(position, convertView);
            } else {
                convertView = adViews.get(position);
            }
        } else {
            if (convertView == null) {
                switch (type) {
                    case TYPE_TEXT:
                        convertView = inflater.inflate(R.layout.fragment_news_item, parent, false);
                        textholder = new TextViewHolder();
                        textholder.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
                        textholder.newsImage = (ImageView) convertView.findViewById(R.id.newsImage);
                        textholder.newsRead = (TextView) convertView.findViewById(R.id.newsRead);
                        convertView.setTag(textholder);
                        break;
                    case TYPE_IMAGE:
                        convertView = inflater.inflate(R.layout.fragment_pictures_item, parent, false);
                        imageholder = new ImageViewHolder();
                        imageholder.picturesTitle = (TextView) convertView.findViewById(R.id.picturesTitle);
                        imageholder.pictureOne = (ImageView) convertView.findViewById(R.id.pictureOne);
                        convertView.setTag(imageholder);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_TEXT:
                        textholder = (TextViewHolder) convertView.getTag();
                        break;
                    case TYPE_IMAGE:
                        imageholder = (ImageViewHolder) convertView.getTag();
                        break;
                }
            }
            switch (type) {
                case TYPE_TEXT:
                    textholder.newsTitle.setText(bean.getTitle());
                    textholder.newsRead.setText(bean.getCount());
                    PicassoUtil.setImage(context, bean.getImage().get(0), textholder.newsImage);
                    break;
                case TYPE_IMAGE:
                    imageholder.picturesTitle.setText(bean.getTitle());
                    List<String> images = bean.getImage();
                    PicassoUtil.setImage(context, images.get(0), imageholder.pictureOne);
                    break;
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (newsItemList.get(position).isAd()) {
            return TYPE_AD;
        }
        return (position == 0 || 0 != position % 5) ? TYPE_TEXT : TYPE_IMAGE;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public class ImageViewHolder {
        ImageView pictureOne;
        TextView picturesTitle;
    }

    public static class TextViewHolder {
        TextView newsTitle;
        ImageView newsImage;
        TextView newsRead;
    }

}
