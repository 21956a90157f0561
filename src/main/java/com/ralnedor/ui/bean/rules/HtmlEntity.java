/*
 * Mutable holder for a single HTML string. The field stays null until setHtml is called.
 */
package com.ralnedor.ui.bean.rules;

public class HtmlEntity {
    String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
