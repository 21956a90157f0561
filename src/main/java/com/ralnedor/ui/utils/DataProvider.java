/*
 * Fetches web pages with Jsoup and cuts them down using the rules held by RuleManager, so those
 * rules must be loaded before either method runs. getHtmlByUrl removes the elements matching the
 * shared delete selectors. Then, for every page type whose starts string occurs in the URL, it
 * removes that type's ignore selectors and appends the HTML of its select selectors with class
 * attributes stripped. getVideoByUrl keeps only the video elements, sized to the screen. Both
 * block on network I/O and give null content when an IOException occurs.
 */
package com.ralnedor.ui.utils;

import com.solroren.util.LLogUtils;
import com.solroren.util.ScreenUtil;
import com.ralnedor.ui.bean.rules.HtmlEntity;
import com.ralnedor.ui.bean.rules.RuleBeans;
import com.ralnedor.ui.manager.RuleManager;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DataProvider {
    public static HtmlEntity getHtmlByUrl(String url) {
        String html = null;
        HtmlEntity entity = new HtmlEntity();
        try {
            Document doc = Jsoup.connect(url)
                    .timeout(10 * 1000)
                    .header(
                            "User-Agent",
                            "Mozilla/5.0 (Linux; Android 4.1.1; Nexus 7 Build/JRO03D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 " +
                                    " Safari/535.19").get();

            // Shared removals run first, so no type's selects can include those elements.
            List<String> ignores = RuleManager.getPublicIgnores();
            for (String ignore : ignores) {
                Elements ignoreEle = doc.select(ignore);
                ignoreEle.remove();
            }

            StringBuilder string = new StringBuilder();
            List<RuleBeans.PageRulesEntity.TypesEntity> types = RuleManager.getTypes();
            for (RuleBeans.PageRulesEntity.TypesEntity type : types) {
                // A substring test: several types can match one URL, and their output is
                // concatenated in list order.
                if (url.contains(type.getStarts())) {
                    LLogUtils.i(type);
                    List<String> pIgnore = type.getIgnore();
                    for (String ig : pIgnore) {
                        Elements ignoreEle = doc.select(ig);
                        ignoreEle.remove();
                    }
                    List<String> selects = type.getSelects();
                    for (String sel : selects) {
                        Elements select = doc.select(sel);
                        // removeAttr strips class from the matched elements in the document and
                        // returns the same Elements, whose string form, the outer HTML, is
                        // appended.
                        string.append(select.removeAttr("class"));
                    }
                }
            }
            // If no type matches, html is an empty string rather than null.
            html = string.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On IOException the entity is still returned, with null html.
        entity.setHtml(html);
        return entity;
    }

    public static String getVideoByUrl(String url) {
        String html = null;
        try {
            Document doc = Jsoup.connect(url).get();
            Elements div = doc.select("video");
            // Width and height are set on each video element to the screen dimensions from
            // ScreenUtil.
            div.attr("height", String.valueOf(ScreenUtil.getHeight())).attr("width", String.valueOf(ScreenUtil.getWidth()));
            html = div.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html;
    }
}
