/*
 * Holds one Weibo share's title, text, link URL, link text and thumbnail bitmap, which
 * WeiboShareHelper reads when building the media object for the chosen share type.
 */
package m.ipin.common.account.share.weibo;

import android.graphics.Bitmap;

import m.ipin.common.account.share2.ShareBase;

public class ShareContent extends ShareBase{

    private String title;
    private String text;
    private String url;
    private String linkText;
    /**
     * The thumbnail may be null for web shares, which skip it; image and video shares pass it on
     * unchecked.
     */
    private Bitmap thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String mText) {
        this.text = mText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String mLinkText) {
        this.linkText = mLinkText;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap mThumb) {
        this.thumb = mThumb;
    }

}
