/*
 * Application class holding process-wide constants: server and ad endpoint URLs, key names for
 * cached settings and login state, and font size codes. On start it sets IS_FROM_MAIN to true and
 * initialises the LApplication library with this application. The comment SDK object is created
 * lazily from the first activity passed in, then reused.
 */
package com.ralnedor.ui.app;

import android.app.Activity;
import android.app.Application;

import com.solroren.library.LApplication;
import com.sohu.cyan.android.sdk.api.CyanSdk;

public class App extends Application {
	//######################################################是否在第一次从MainActivity跳到了内容页面中
	public static boolean IS_FROM_MAIN ;
	private static CyanSdk cySdk;
	/*真实地址地址*/
	public static final String BASE_URL_CODING = "http://newsapp-dev.example/newsapp";
	public static final String BASE_URL_LOCAL = "http://192.168.1.125:8080/app/newsapp";
	public static final String BASE_URL = "http://www.newsapp.example/app/api/json.php";
	public static final String BASE_AD_URL = "http://ad.newsapp.example/app/";
	/*获取各种广告的地址*/
	public static final String LIST_AD_URL = "http://ad.newsapp.example/app/getAd.json";// 获取小广告
	public static final String GUIDE_AD_URL = "http://ad.newsapp.example/app/getGuideAd.json";//获取引导页广告
	public static final String CONTENT_AD_URL = "http://ad.newsapp.example/app/getContentAd.json";//获取内容页广告


	public static final String IS_FIRST_SHOW_MAIN_GIUDE = "is_first_show_main_giude";
    public static final String IS_FIRST_SHOW_CONTENT_GIUDE = "is_first_show_content_giude";
    public static final String IS_FIRST_LOAD_CHANNEL_OTHER = "is_first_load_channel_other";
	public static final String IS_PUSH_OPEN = "is_push_open";//推送是否打开
	public static final String SAVED_DEAFULT_LANMU = "savee_default_lanmu";
	public static final String CHANNEL_IS_CHANGED = "channel_is_changed";
	public static final String PUSH_FIRST_LOAD = "push_first_load";
	public static final String LAST_UPDATE_RULE = "last_update_rule";
	//字号大小标示
	public static final String FONT_SIZE = "font_size";
	public static final String LOGIN_STATUS = "login_status";//一键登陆登陆状态

	public static final String WEIXIN_LOGIN = "weixin_login_status";//微信登陆状态
	public static final String QQ_LOGIN = "qq_login_status";//qq登陆状态
	public static final String QQ_INFO = "qq_info";//qq登陆获取用户信息
	public static final String WEIBO_LOGIN = "weibo_login_status";//微博登陆状态
	public static final String WEIBO_INFO = "weibo_info";//微博登陆获取用户信息
	public static final String NO_PICTURE_MODE = "no_pic_mode";	//是否开启无图模式
	/**
	 * Both list adapters read this key through CacheUtil.getBoolean to choose night colours.
	 */
	public static final String NIGHT_MODE = "night_mode";	//是否开启夜间模式
	public static final String ONLY_LOAD_IMAGE_BY_WIFI = "only_load_image_by_wifi";	//是否只用wifi下下载图片
	public static final String INFO_AD = "info_ad_bean";//详情页广告
    public static final String XINWEN_RULES = "xinwen_rules";
	/**
	 * A smaller value means a larger size name: big is -3, middle -2 and small -1.
	 */
	public static final int FONT_SIZE_BIG = -3;
	public static final int FONT_SIZE_MIDDLE = -2;
	public static final int FONT_SIZE_SMALL = -1;
	public static final String NAME = "username";// 用户名
	/** 	用户唯一标识  */
	public static final String UID = "uid";
	/** 	密码token  */
	public static final String TOKEN = "token";
    /** 收藏前缀  */
    public static final String FAVRITE = "fav-";
	/** 图片ImagePath  */
	public static final String PIC = "pic";
	@Override
	public void onCreate() {
		super.onCreate();
		IS_FROM_MAIN = true ;
		LApplication.init(this);
	}
	
	/**
	 * Only the first caller's activity is used to obtain the instance. Later calls return the
	 * cached object whatever activity they pass. The null check and assignment are not guarded
	 * against concurrent first calls.
	 */
	public static CyanSdk getCyanSdkInstance(Activity context) {
		if (cySdk == null) {
			cySdk = CyanSdk.getInstance(context);
		}
		return cySdk;
	}
}
