/*
 * Shows a commenter's avatar in an ImageView through Picasso. A non-empty imgUrl is loaded
 * directly. Otherwise, for a user id that is non-empty and not "0", request m=112 fetches the
 * user's profile, and its picture is loaded, with the default avatar drawable used when the
 * picture is empty. With no URL and no usable id the view is left untouched.
 */
package com.ralnedor.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.solroren.util.GsonUtil;
import com.ralnedor.ui.R;
import com.ralnedor.ui.bean.LoginResp;
import com.ralnedor.ui.net.NetTools2;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class CommentImageUtil {
    public static void setCommentImage(String imgUrl, final ImageView iv, String user_id, final Context context) {
        if (TextUtils.isEmpty(imgUrl)) {
            // Empty ids and the id "0" are skipped, so no lookup is made for them.
            if (!TextUtils.isEmpty(user_id) && !user_id.equals("0")) {
                Map<String, Object> params = new HashMap<>();
                params.put("m", "112");
                params.put("cy_userid", user_id);
                NetTools2.get(params, new NetTools2.CallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        LoginResp login = GsonUtil.get(msg, LoginResp.class);
                        LoginResp.LoginData data = login.getData();
                        // If the response carries no data the view keeps whatever it showed
                        // before.
                        if (data != null) {
                            String imgUrl = data.getPicture();
                            if (!TextUtils.isEmpty(imgUrl)) {
                                Picasso.with(context).load(imgUrl).into(iv);
                            } else {
                                Picasso.with(context).load(R.drawable.my_roletouxiang).into(iv);
                            }
                        }
                    }

                    // Errors are ignored, leaving the view as it was.
                    @Override
                    public void onError(String err) {
                    }
                });
            }
        } else {
            Picasso.with(context).load(imgUrl).into(iv);
        }
    }
}
