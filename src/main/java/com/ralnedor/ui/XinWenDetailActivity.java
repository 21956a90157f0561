/*
 * Shows one news article with related links, comments, font and night settings, and sharing.
 * getData fetches the page on a background thread and rewrites it with jsoup: it strips scripts
 * and event attributes, styles headings, and wires each image to the "jsi" JavaScript interface by
 * its index in imageBeans. It then loads the result into the WebView against the article's host.
 * Comments come from the Cyan SDK: loadTopic maps the URL's MD5 to a topicId, load-more fetches
 * further pages of 10, and a successful submit reloads the list through EventBus. The font and
 * mode controls save to CacheUtil and post EventMsg values, which onEvent turns into WebView zoom
 * or recoloring scripts.
 */
package com.ralnedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solroren.util.CacheUtil;
import com.solroren.util.LLStringTools;
import com.solroren.util.LLogUtils;
import com.solroren.util.MD5Encoder;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.adapter.CommentAdapter;
import com.ralnedor.ui.adapter.NewsAboutAdapter;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.EventMsg;
import com.ralnedor.ui.bean.ShowImageBean;
import com.ralnedor.ui.bean.rules.HtmlEntity;
import com.ralnedor.ui.common.CommonActivity;
import com.ralnedor.ui.utils.DataProvider;
import com.ralnedor.ui.utils.JSInterFace;
import com.ralnedor.ui.widget.ListViewForScrollView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@EActivity(R.layout.activity_xin_wen_detail)
public class XinWenDetailActivity extends CommonActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Article address; init strips a trailing "?pos=3". It is also used as the comment topic key
	 * through MD5, as the share target and to derive the WebView base URL.
	 */
	@Extra
	String url;
	@Extra
	String title;
	@Extra
	String img;

	/**
	 * Parallel to titles: index pos in both arrays describes the same related article, and about()
	 * swaps entries in both at once.
	 */
	@Extra
	String[] links;

	@Extra
	String[] titles;

	@ViewById
	WebView webview;

	@ViewById
	ListViewForScrollView about, commentListView;
	@ViewById
	ImageButton share, edit, more;
	@ViewById
	LinearLayout bottom, addMore;
	@ViewById
	ToggleButton nopic;
	@ViewById
	ToggleButton night;
	@ViewById
	FrameLayout settings;
	@ViewById
	RelativeLayout commentlayout;
	@ViewById
	EditText editcomment;
	@ViewById
	NestedScrollView scroller;
	@ViewById
	TextView big, small, middle, commentcancel, commentsubmit, tipLoad;
	@ViewById
	RelativeLayout loadingLayout;
	@ViewById
	LinearLayout loadingView;
	@ViewById
	ImageView reloadingView;

	/**
	 * Filled by getData on a background thread and read on the UI thread by share and by
	 * JSInterFace, which receives this same list; hence the synchronized wrapper.
	 */
	private List<ShowImageBean> imageBeans = Collections.synchronizedList(new ArrayList<ShowImageBean>());

	private boolean isNightMode, isNoPicMode;
	UMSocialService mController;

	/** 是否收藏 */
	boolean favrite = false;
	private CyanSdk cyanSdk;
	long topicId;
	/**
	 * Number of the last comment page loaded, with 10 comments per page.
	 */
	private int curPageNo = 1;
	ArrayList<Comment> commentsList = new ArrayList<Comment>();
	CommentAdapter adapter;
	InputMethodManager imm;

	/**
	 * initMode runs before initWebView and getData because onPageFinished reads isNightMode and
	 * getData reads isNoPicMode. EventBus is registered before initFont because initFont posts the
	 * font event that onEvent turns into the WebView zoom.
	 */
	@AfterViews
	void init() {
		loadingLayout.setVisibility(View.VISIBLE);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		LLogUtils.i("[]" + url);
		// The suffix is 6 characters long, so for example ".../a.html?pos=3" becomes ".../a.html".
		if (url.endsWith("?pos=3")) {
			url = url.substring(0, url.length() - 6);
		}
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		cyanSdk = App.getCyanSdkInstance(this);
		initMode();
		initWebView();
		getData();
		EventBus.getDefault().register(this);
		initAbout();
		initFont();
		loadCommentFromNet();
		initLoadMoreComment();
	}

	private void initLoadMoreComment() {
		addMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Further pages are requested only when the first page produced at least one
				// comment.
				if (adapter.getCount() != 0) {
					addMore.setVisibility(View.GONE);
					curPageNo++;
					cyanSdk.getTopicComments(topicId, 10, curPageNo,
							null, "", 0, 0,
							new CyanRequestListener<TopicCommentsResp>() {
								@Override
								public void onRequestFailed(CyanException e) {
									// The page did not come: the counter steps back and the button returns.
									curPageNo--;
									addMore.setVisibility(View.VISIBLE);
									ToastUtil.show(e.getMessage());
								}

								@Override
								public void onRequestSucceeded(
										TopicCommentsResp data) {
									if (data.comments.size() == 0) {
										ToastUtil.show("没有更多评论了");
									}
									for (int i = 0; i < data.comments.size(); i++) {
										commentsList.add(data.comments.get(i));
										adapter.notifyDataSetChanged();
									}
									// The button comes back only after a full page. For example, a
									// full page 2 gives 20 >= 2*10, while a page 2 with 7 comments
									// gives 17 < 20 and the button stays hidden.
									if (commentsList.size() >= curPageNo * 10) {
										addMore.setVisibility(View.VISIBLE);
									}
								}
							});
				}
			}
		});
	}

	@Click
	void loadingLayout() {
		// Acts only after showReload has swapped in the reload image; taps during the first load
		// do nothing.
		if (reloadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
			reloadingView.setVisibility(View.INVISIBLE);
			getData();
		}
	}

	/** The page could not be read: a tap on the loading layout tries again. */
	@UiThread
	void showReload() {
		loadingView.setVisibility(View.INVISIBLE);
		reloadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the UI thread 800 ms after getData calls it, so the overlay covers the WebView for
	 * that time after setData is queued.
	 */
	@UiThread(delay = 800)
	void hiddenLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * 读取网络的评论
	 */
	private void loadCommentFromNet() {
		// Because the source id is the MD5 of the URL, the same article always maps to the same
		// topic. The call asks for the first page of 10, and on success topicId is set for later
		// paging and submits.
		cyanSdk.loadTopic(MD5Encoder.encode(url), url, title, null, 10,
				1, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestFailed(CyanException e) {
						ToastUtil.show(e.getMessage());
					}

					@Override
					public void onRequestSucceeded(TopicLoadResp data) {
						topicId = data.topic_id;
						commentsList.clear();
						commentsList.addAll(data.comments);
						// The list holds page one again, so load-more goes on from page two.
						curPageNo = 1;
						// The first success builds the adapter over commentsList. Later reloads,
						// such as after a submit, refill that same list, so a notify is enough.
						// addMore shows on an empty list, with an invitation to comment first, or
						// on a full first page of 10.
						if (adapter == null) {
							adapter = new CommentAdapter(XinWenDetailActivity.this, commentsList);
							commentListView.setAdapter(adapter);
							if (adapter.getCount() == 0) {
								addMore.setVisibility(View.VISIBLE);
								tipLoad.setText("快来抢沙发呀~~");
							}
							if (adapter.getCount() >= 10) {
								addMore.setVisibility(View.VISIBLE);
							}
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * The click handlers are reused here, so besides coloring the buttons they save the size again
	 * and post the event that sets the zoom.
	 */
	private void initFont() {
		int size = CacheUtil.getInt("font_size");
		switch (size) {
		// A size never saved is treated like the middle one. Any other unlisted value leaves the
		// buttons and zoom untouched.
		case CacheUtil.NOT_SET:
			middle();
			break;
		case App.FONT_SIZE_SMALL:
			small();
			break;
		case App.FONT_SIZE_MIDDLE:
			middle();
			break;
		case App.FONT_SIZE_BIG:
			big();
			break;
		default:
			break;
		}
	}

	/**
	 * Only marks the button, saves the size and posts the event; the zoom itself is set by onEvent
	 * through setBig.
	 */
	@Click
	public void big() {
		setRedView(big);
		setBlackView(small);
		setBlackView(middle);
		CacheUtil.save("font_size", App.FONT_SIZE_BIG);
		EventBus.getDefault().post(EventMsg.MODE_FONT_BIG);
	}

	@Click
	public void small() {
		setRedView(small);
		setBlackView(big);
		setBlackView(middle);
		CacheUtil.save("font_size", App.FONT_SIZE_SMALL);
		EventBus.getDefault().post(EventMsg.NODE_FONT_SMAIL);

	}

	@Click
	public void middle() {
		setRedView(middle);
		setBlackView(big);
		setBlackView(small);
		EventBus.getDefault().post(EventMsg.MODE_FONT_NORMAL);
		CacheUtil.save("font_size", App.FONT_SIZE_MIDDLE);
	}

	/**
	 * Text zoom is a percentage of the WebView default of 100: small 95, middle 110, big 125.
	 */
	private void setSmall() {
		webview.getSettings().setTextZoom(95);
	}

	private void setMiddle() {
		webview.getSettings().setTextZoom(110);
	}

	private void setBig() {
		webview.getSettings().setTextZoom(125);
	}

	private void setRedView(TextView tv) {
		tv.setTextColor(Color.RED);
	}

	private void setBlackView(TextView tv) {
		tv.setTextColor(Color.BLACK);
	}

	private void initAbout() {
		NewsAboutAdapter adapter = new NewsAboutAdapter(this, titles);
		about.setAdapter(adapter);
	}

	/**
	 * Swaps the tapped entry with the current article, so the new screen lists this one among its
	 * related links, then finishes so the stack does not grow. For example, links {A,B} shown on
	 * C, a tap on pos 1 opens B with links {A,C}.
	 */
	@ItemClick
	void about(int pos) {
		String url = links[pos];
		String nextTitle = titles[pos];
		links[pos] = this.url;
		titles[pos] = title;
		XinWenDetailActivity_.intent(this).url(url).title(nextTitle).links(links).titles(titles).start();
		finish();
	}

	private void initWebView() {
		// Image onClick attributes added in getData call window.jsi.image(n). JavaScript is
		// enabled for those calls and for the recoloring scripts passed through loadUrl.
		webview.addJavascriptInterface(new JSInterFace(this, imageBeans), "jsi");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Each newly loaded page starts with default colors, so the current mode is applied
				// again once the page is there for the script.
				if (isNightMode) {
					setNight();
				} else {
					setLight();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Receives the EventMsg values posted by this screen's controls and by submit. MODE_NO_PIC and
	 * MODE_HAS_PIC reach the default branch here because onCheckedChanged already changes the
	 * images directly.
	 */
	@Subscribe
	public void onEvent(EventMsg msg) {
		switch (msg) {
		case MODE_NIGHT:
			setNight();
			break;
		case MODE_LIGHT:
			setLight();
			break;
		case MODE_FONT_BIG:
			setBig();
			break;
		case MODE_FONT_NORMAL:
			setMiddle();
			break;
		case NODE_FONT_SMAIL:
			setSmall();
			break;
		case MODE_UPDATE_COMMENT_LIST:
			loadCommentFromNet();
			break;
		default:
			break;
		}
	}

	/**
	 * Also clears isNightMode, so the next onPageFinished reapplies light colors. Each script runs
	 * in the current page and recolors every h1 or time element.
	 */
	private void setLight() {
		isNightMode = false;
		scroller.setBackgroundColor(Color.parseColor("#F8F8F8"));
		webview.setBackgroundColor(Color.parseColor("#F8F8F8"));
		webview.loadUrl("javascript:var p = document.getElementsByTagName('h1');"
				+ "for(var m in p){ "
				+ " p[m].style.color='black';"
				+ "}");
		webview.loadUrl("javascript:var p = document.getElementsByTagName('time');"
				+ "for(var m in p){ "
				+ " p[m].style.color='black';" + "}");
	}

	private void setNight() {
		isNightMode = true;
		scroller.setBackgroundColor(Color.parseColor("#151515"));
		webview.setBackgroundColor(Color.parseColor("#151515"));
		tipLoad.setTextColor(Color.parseColor("#525252"));
		webview.loadUrl("javascript:var p = document.getElementsByTagName('h1');"
				+ " for(var m in p){ "
				+ " p[m].style.color='#333';"
				+ "}");
		webview.loadUrl("javascript:var p = document.getElementsByTagName('time');"
				+ " for(var m in p){ "
				+ " p[m].style.color='#333';"
				+ "}");
	}

	/**
	 * Reads the saved flags into the fields and toggles. On the first call the listeners are
	 * attached only after setChecked, so restoring the saved state does not save or post again.
	 */
	private void initMode() {
		isNightMode = CacheUtil.getBoolean("night_mode");
		isNoPicMode = CacheUtil.getBoolean("no_pic_mode");
		night.setChecked(isNightMode);
		nopic.setChecked(isNoPicMode);
		night.setOnCheckedChangeListener(this);
		nopic.setOnCheckedChangeListener(this);
	}

	@Override
	public void onPause() {
		webview.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		webview.onResume();
		super.onResume();
	}

	/**
	 * Runs on a background thread. A null page shows the reload image, and a tap there calls this
	 * again. Otherwise the cleaned document is wrapped in a UTF-8 page with 1.5 line height and
	 * handed to setData on the UI thread.
	 */
	@Background
	void getData() {
		HtmlEntity data = DataProvider.getHtmlByUrl(url);
		String html = data.getHtml();
		if (html == null) {
			showReload();
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta charset=\"UTF-8\" /></head><body><font style=\"line-height:1.5;\">");
		int count = 0;
		Document doc = Jsoup.parse(html);
		// Must run before the image loop, because removeScripts drops every attribute starting
		// with "on", which would also remove the onClick added below.
		removeScripts(doc);
		doc.select("p").attr("style", "color:#333");
		doc.select("h1").attr("style", "text-align:center");
		doc.select("time").attr("style", "font-size:10");
		Elements imgs = doc.select("img");
		// Beans are added in document order, and each image's onClick passes count. On a first
		// load, image n therefore calls jsi.image(n), which matches position n in imageBeans.
		for (Element e : imgs) {
			ShowImageBean bean = new ShowImageBean();
			imageBeans.add(bean);
			String url = e.attr("src");
			bean.setUrl(url);
			String alt = e.attr("alt");
			if (!LLStringTools.isEmpty(alt)) {
				bean.setTitle(alt);
			} else {
				bean.setTitle("");
			}
			// The page's own size attributes are removed so that the sizes below apply. In
			// no-picture mode images are sized 0 by 0 rather than removed, so the toggle script
			// can show them again.
			e.removeAttr("width").removeAttr("style").removeAttr("height")
					.attr("onClick", "window.jsi.image(" + (count++) + ")");

			if (!isNoPicMode) {
				e.attr("width", "100%").attr("height", "auto");
			} else {
				e.attr("width", "0").attr("height", "0");
			}
		}
		Elements iframe = doc.select("iframe");
		if (iframe.size() > 0) {
			doc.select("iframe").removeAttr("style").attr("width", "100%")
					.attr("height", "auto");
		}
		sb.append(doc.toString());
		sb.append("</font></body></html>");

		setData(sb.toString());
		hiddenLoading();
	}

	/**
	 * Names are collected first and removed after the inner loop, so an element's attributes are
	 * not changed while they are walked. Keys and values are compared in lower case, and values
	 * are trimmed, so " JavaScript:" is matched too.
	 */
	private static void removeScripts(Document doc) {
		doc.select("script").remove();
		for (Element el : doc.getAllElements()) {
			List<String> names = new ArrayList<String>();
			for (Attribute a : el.attributes()) {
				String key = a.getKey().toLowerCase(Locale.ROOT);
				String value = a.getValue().trim().toLowerCase(Locale.ROOT);
				if (key.startsWith("on") || value.startsWith("javascript:")) {
					names.add(a.getKey());
				}
			}
			for (String name : names) {
				el.removeAttr(name);
			}
		}
	}

	@UiThread
	void setData(String html) {
		int index = url.indexOf("/", 10);
		String baseUrl = url.substring(0, index);
		LLogUtils.i(html);
		webview.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
	}

	/**
	 * The night toggle only saves and posts; onEvent does the recoloring. The no-picture toggle
	 * resizes the images already in the page by script, and the flag it sets also applies to any
	 * later getData.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.night:
			CacheUtil.save("night_mode", isChecked);
			if (isChecked) {
				night();
			} else {
				light();
			}
			break;
		case R.id.nopic:
			isNoPicMode = isChecked;
			CacheUtil.save("no_pic_mode", isChecked);
			if (isChecked) {
				EventBus.getDefault().post(EventMsg.MODE_NO_PIC);
				webview.loadUrl("javascript:var imgs=document.getElementsByTagName('img');"
						+ "for(var index in imgs)"
						+ "{"
						+ "imgs[index].style.width='0px';"
						+ "imgs[index].style.height='0px';" + "}");
			} else {
				EventBus.getDefault().post(EventMsg.MODE_HAS_PIC);
				webview.loadUrl("javascript:var imgs=document.getElementsByTagName('img');"
						+ "for(var index in imgs)"
						+ "{"
						+ "imgs[index].style.width='100%';"
						+ "imgs[index].style.height='auto';" + "}");
			}
			break;
		case R.id.fav:
			boolean isLogin = CacheUtil.getBoolean("login_status");
			if (!isLogin) {
				// Opens login with request code 10 and unchecks the toggle, so it never stays
				// checked without a login.
				AuthorizeActivity_.intent(this).startForResult(10);
				buttonView.setChecked(false);
				ToastUtil.show("请先登录");
			}
			break;
		default:
			break;
		}
	}

	private void light() {
		EventBus.getDefault().post(EventMsg.MODE_LIGHT);
	}

	private void night() {
		EventBus.getDefault().post(EventMsg.MODE_NIGHT);
	}

	/**
	 * Keeps the comment panel's visibility and the edit button's selected state in step.
	 */
	public void edit(View view) {
		int visibility = commentlayout.getVisibility();
		if (visibility == View.VISIBLE) {
			edit.setSelected(false);
			commentlayout.setVisibility(View.GONE);
		} else {
			edit.setSelected(true);
			commentlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty text only shows a toast. topicId stays 0 until loadCommentFromNet succeeds. A
	 * logged-in user submits under their account, anyone else submits anonymously. Success posts
	 * MODE_UPDATE_COMMENT_LIST, which makes onEvent reload page one.
	 */
	@Click
	void commentsubmit() {
		String content = editcomment.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show("评论内容不能为空");
		} else {
			// 调用发表评论接口
			try {
				CyanRequestListener<SubmitResp> submitListener = new CyanRequestListener<SubmitResp>() {
					public void onRequestFailed(CyanException e) {
						ToastUtil.show(e.getMessage());
					}

					@Override
					public void onRequestSucceeded(SubmitResp data) {
						ToastUtil.show("评论成功");
						EventBus.getDefault().post(EventMsg.MODE_UPDATE_COMMENT_LIST);
						commentlayout.setVisibility(View.GONE);
						edit.setSelected(false);
					}
				};

				boolean isLogin = CacheUtil.getBoolean("login_status");
				if (isLogin) {
					cyanSdk.submitComment(topicId, content, 0, "", 42, 5,
							"metadata", submitListener);
				} else {
					cyanSdk.anonymousSubmitComment(
							topicId,
							content,
							0,
							"",
							42,
							5,
							"metadata",
							"YOUR_CYAN_ACCESS_TOKEN",
							submitListener);
				}

			} catch (CyanException e) {
				ToastUtil.show(e.getMessage());
			}
		}
	}

	@Click
	void commentlayout() {
		commentlayout.setVisibility(View.GONE);
		edit.setSelected(false);
		imm.hideSoftInputFromWindow(commentlayout.getWindowToken(), 0);
	}

	@Click
	void commentcancel() {
		commentlayout.setVisibility(View.GONE);
		edit.setSelected(false);
		imm.hideSoftInputFromWindow(commentlayout.getWindowToken(), 0);
	}

	public void share(View view) {
		view.setSelected(true);
		share();
		commentlayout.setVisibility(View.GONE);
		edit.setSelected(false);
	}

	/**
	 * Registers the QQ, QZone and WeChat handlers again on each call. The share image is the first
	 * parsed article image if it has a URL, otherwise the img extra if present. Sina gets the
	 * title and URL joined by "..".
	 */
	public void share() {
		// 添加qq，wx平台
		addQQQZonePlatform();
		addWXPlatform();
		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);
		mController.setShareContent(title);
		if (imageBeans != null && imageBeans.size() > 0
				&& !LLStringTools.isEmpty(imageBeans.get(0).getUrl()))
			mController
					.setShareImage(new UMImage(this, imageBeans.get(0).getUrl()));
		else if(img != null)
			mController.setShareImage(new UMImage(this, img));
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(title + ".." + url);
		mController.setShareMedia(sinaContent);
		mController.openShare(this, false);

	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.setTitle(title);
		wxHandler.setTargetUrl(url);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.setTitle(title);
		wxCircleHandler.setTargetUrl(url);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加QQ平台支持
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加qq平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.setTargetUrl(url);
		qqSsoHandler.addToSocialSDK();

		// 添加qzone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
		qZoneSsoHandler.setTargetUrl(url);
	}

	@Click
	public void settings() {
		settings.setVisibility(View.GONE);
		more.setImageResource(R.drawable.content_more_not);
	}

	/**
	 * Hides the comment panel and rereads the saved modes so the toggles match them, then opens or
	 * closes the settings panel and swaps the icon to match.
	 */
	public void more(View v) {
		commentlayout.setVisibility(View.GONE);
		edit.setSelected(false);
		initMode();
		int visible = settings.getVisibility();
		if (visible == View.VISIBLE) {
			settings.setVisibility(View.GONE);
			((ImageButton) v).setImageResource(R.drawable.content_more_not);
		} else {
			((ImageButton) v).setImageResource(R.drawable.content_more);
			settings.setVisibility(View.VISIBLE);
		}
	}

	public void cancel(View v) {
		settings.setVisibility(View.GONE);
		more.setImageResource(R.drawable.content_more_not);
	}

	/**
	 * Hands the article URL to whatever app handles ACTION_VIEW for it.
	 */
	public void showFrom(View v) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

}
