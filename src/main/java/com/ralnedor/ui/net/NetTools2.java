/*
 * Sends API requests to one JSON endpoint. The parameter map is serialized by GsonUtil into a
 * single "param" field, and the raw response text is handed to a CallBack. Both get and post check
 * connectivity first and report an offline device through onError without sending; get disables
 * KJHttp caching while post sets cacheTime to 1. showValue turns on logging of the request and of
 * each outcome, tagged with the request string's hashCode so matching log lines can be paired.
 */
package com.ralnedor.ui.net;

import com.solroren.util.GsonUtil;
import com.solroren.util.LLogUtils;
import com.solroren.util.NetWorkUtil;
import com.solroren.util.ToastUtil;

import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class NetTools2 {

    /**
     * Convenience overload with logging off.
     */
    public static void get(Map<String, Object> values, CallBack callBack) {
        get(values,callBack,false);
    }

    public static void get(Map<String, Object> values, final CallBack callBack,final boolean showValue) {
        // The offline branch runs only when callBack is non-null; with a null callback the request
        // is attempted even when the network is down.
        if (!NetWorkUtil.isNetworkAvailable() && callBack != null) {
            String msg="请开启wifi或数据流量后再试";
            callBack.onError(msg);
            // get also shows the offline message as a toast; post only passes it to onError.
            ToastUtil.show(msg);
            if(showValue){
                LLogUtils.e("当前网络未开启");
            }
        } else {
            KJHttp http = new KJHttp();
            HttpConfig config = new HttpConfig();
            config.cacheTime = 0;
            http.setConfig(config);
            HttpParams mParams = new HttpParams();
            // Serialized once and captured by the callbacks, so the same hashCode tags the request
            // log and its success or error log.
            final String value = GsonUtil.toGson(values);
            if(showValue){
                LLogUtils.w(value.hashCode()+"----" + value);
            }
            mParams.put("param", value);
            String url = "http://news-app.example/app/api/json.php";
            // errorNo is dropped on failure; only strMsg reaches the caller.
            http.get(url, mParams, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    if(showValue){
                        LLogUtils.w(value.hashCode()+"--success----" + t);
                    }
                    if (callBack != null) {
                        callBack.onSuccess(t);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    if(showValue){
                        LLogUtils.w(value.hashCode()+"--error----" + strMsg);
                    }
                    if (callBack != null) {
                        callBack.onError(strMsg);
                    }
                }
            });
        }
    }

    /**
     * Convenience overload with logging off.
     */
    public static void post(Map<String, Object> params, CallBack callBack) {
        post(params, callBack,false);
    }
    public static void post(Map<String, Object> params, final CallBack callBack,final boolean showValue) {
        if (!NetWorkUtil.isNetworkAvailable() && callBack != null) {
            String msg="请开启wifi或数据流量后再试";
            callBack.onError(msg);
            if(showValue){
                LLogUtils.e("当前网络未开启");
            }
        } else {
            KJHttp http = new KJHttp();
            HttpConfig config = new HttpConfig();
            config.cacheTime = 1;
            http.setConfig(config);
            HttpParams mParams = new HttpParams();
            final String value = GsonUtil.toGson(params);
            if(showValue){
                LLogUtils.w(value.hashCode()+"----" + value);
            }
            mParams.put("param", value);
            String url = "http://news-app.example/app/api/json.php";
            http.post(url, mParams, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    if(showValue){
                        LLogUtils.w(value.hashCode()+"--success----" + t);
                    }
                    if (callBack != null) {
                        callBack.onSuccess(t);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    if(showValue){
                        LLogUtils.w(value.hashCode()+"--error----" + strMsg);
                    }
                    if (callBack != null) {
                        callBack.onError(strMsg);
                    }
                }
            });
        }
    }

    /**
     * Receives the raw response body on success, or the failure or offline message on error.
     */
    public interface CallBack {
        void onSuccess(String msg);

        void onError(String err);
    }


}
