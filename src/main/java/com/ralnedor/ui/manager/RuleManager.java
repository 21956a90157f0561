/*
 * Downloads the rule JSON with caching turned off, saves the raw text and the fetch time through
 * CacheUtil, and parses it into a static RuleBeans that every getter reads. setBean installs a
 * RuleBeans from elsewhere. The getters dereference bean directly, so they work only after a
 * successful fetch or a setBean call; before that they throw NullPointerException.
 */
package com.ralnedor.ui.manager;

import com.solroren.util.CacheUtil;
import com.solroren.util.GsonUtil;
import com.solroren.util.LLogUtils;
import com.ralnedor.ui.bean.rules.RuleBeans;

import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;

public class RuleManager {
    /**
     * Shared by all getters; null until getRuleFromNet succeeds or setBean runs.
     */
    private static RuleBeans bean;

    public static void getRuleFromNet(final RuleCallback callback) {
        HttpConfig config = new HttpConfig();
        // cacheTime 0 so each call fetches the rules again instead of reusing a cached response.
        config.cacheTime = 0;
        KJHttp http = new KJHttp(config);
        final String url = "http://news-app.example/app/sina/rule.json";
        http.get(url, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                CacheUtil.save("xinwen_rules",t);
                CacheUtil.save("last_update_rule", System.currentTimeMillis());
                bean = GsonUtil.get(t, RuleBeans.class);
                if(callback!=null){
                    // Called only after bean is assigned, so the getters already work inside the
                    // caller's onSuccess.
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure bean is left unchanged, so any rules loaded earlier stay in effect.
                if(callback!=null){
                    callback.error();
                }
                LLogUtils.e(strMsg);
            }
        });
    }

    public static String getBaseUrl() {
        return bean.getList_rules().getUrl();
    }

    public static RuleBeans.ListRulesEntity getListRules() {
        return bean.getList_rules();
    }

    public static List<String> getPublicIgnores() {
        return bean.getPage_rules().getDelete();
    }

    public static List<RuleBeans.PageRulesEntity.TypesEntity> getTypes() {
        return bean.getPage_rules().getTypes();
    }

    public static void setBean(RuleBeans ruleBean) {
        bean = ruleBean;
    }
}
