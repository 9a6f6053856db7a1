/*
 * Holds one banner entry decoded from a JSON object, as text fields for titles, images, mask,
 * action, web link, id, article id and extra data. decode copies each field from its snake_case
 * key, and the getters and setters then expose the values; no field is checked or converted on the
 * way.
 */
package com.quametra.module.home_v5.banner;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class BannerModel extends BaseModel {

    /**
     * Read from the "article_id" key; declared apart from the other fields but filled by the same
     * decode call.
     */
    private String mArticleId;

    /**
     * Overwrites every field on each call, so decoding a second object replaces all values.
     * fastjson's getString gives null for a missing key, so an absent key leaves a null field
     * rather than failing. The "operation_id" value is stored in mId.
     */
    @Override
    public void decode(JSONObject j) {
        this.mExtra = j.getString("extra");
        this.mSubTitle = j.getString("sub_title");
        this.mTitle = j.getString("title");
        this.mMask = j.getString("mask");
        this.mId = j.getString("operation_id");
        this.mAction = j.getString("action");
        this.mWebUrl = j.getString("web_url");
        this.mHPic = j.getString("h_pic");
        this.mPic = j.getString("pic");
        this.mArticleId = j.getString("article_id");
    }

    private String mExtra;
    private String mHPic;
    private String mPic;
    private String mSubTitle;
    private String mTitle;
    private String mMask;
    private String mId;
    private String mAction;
    private String mWebUrl;


    public String getmAction() {
        return mAction;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    public String getmExtra() {
        return mExtra;
    }

    public void setmExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    public String getmHPic() {
        return mHPic;
    }

    public void setmHPic(String mHPic) {
        this.mHPic = mHPic;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmMask() {
        return mMask;
    }

    public void setmMask(String mMask) {
        this.mMask = mMask;
    }

    public void setmPic(String mPic) {
        this.mPic = mPic;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public void setmSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmWebUrl() {
        return mWebUrl;
    }

    public void setmWebUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }

    public String getmArticleId() {
        return mArticleId;
    }

    public void setmArticleId(String articleId) {
        this.mArticleId = articleId;
    }
}
