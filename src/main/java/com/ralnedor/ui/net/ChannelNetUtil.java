/*
 * Fills the channel table with the "other" channels once. A CacheUtil flag is checked, and only
 * while it is unset is request m=104 sent through NetTools2.get. Whichever callback runs sets the
 * flag and inserts rows: the server list when it is usable, otherwise
 * ChannelManage.defaultOtherChannels. Because NetTools2 reports an offline device through onError,
 * the defaults are also stored and the flag set when there is no network.
 */
package com.ralnedor.ui.net;

import com.google.gson.reflect.TypeToken;
import com.solroren.bean.Response;
import com.solroren.util.CacheUtil;
import com.solroren.util.GsonUtil;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.db.ChannelItem;
import com.ralnedor.ui.db.ChannelItemDao;
import com.ralnedor.ui.db.ChannelManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelNetUtil {
    public static void getOtherChannel(final ChannelItemDao dao) {
        //先从缓存中读取是否已经加载过
        boolean first_load = CacheUtil.getBoolean("is_first_load_channel_other");
        // When the flag is true the method does nothing, so repeated calls never insert the
        // channels twice.
        if (!first_load) {
            //如果没有加载过,则加载网络数据
            Map<String, Object> params = new HashMap<>();
            params.put("m", "104");
            NetTools2.get(params, new NetTools2.CallBack() {
                @Override
                public void onSuccess(String msg) {
                    // The flag is set as soon as a response arrives, before the status is checked,
                    // so later calls never request again whatever the response holds.
                    CacheUtil.save("is_first_load_channel_other", true);
                    //数据返回,保存
                    Response<ChannelItem> response =
                            GsonUtil.get(msg, new TypeToken<Response<ChannelItem>>() {
                            });

                    // For status 40000 the server's message is shown as a toast and the default
                    // channels are stored in place of server data.
                    if (response.getStatus() == 40000) {
                        ToastUtil.show(response.getMsg());
                        dao.insertInTx(ChannelManage.defaultOtherChannels);
                    } else {
                        List<ChannelItem> list = response.getList();
                        if (list != null && list.size() > 0) {
                            for (ChannelItem item : list) {
                                // flag takes the item's id narrowed to int; for example an item
                                // with id 7 gets flag 7.
                                item.setFlag((int) item.getId());
                            }
                            dao.insertInTx(list);
                        }else{
                            //返回数据为空,保存默认推荐频道
                            dao.insertInTx(ChannelManage.defaultOtherChannels);
                        }

                    }
                }

                @Override
                public void onError(String err) {
                    // Errors, including the offline case, also store the defaults and set the
                    // flag, so the table ends up with channels and the fetch is not tried again.
                    dao.insertInTx(ChannelManage.defaultOtherChannels);
                    CacheUtil.save("is_first_load_channel_other", true);
                }
            });

        }
    }
}
