// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had: the text (and image)
// shared to Weibo; the system chooser shares it to the app picked.
package com.umeng.socialize.media;

public class SinaShareContent {
    private String content;
    private UMImage image;

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public String getShareContent() {
        return content;
    }

    public UMImage getShareImage() {
        return image;
    }
}
