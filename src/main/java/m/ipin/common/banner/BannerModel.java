/*
 * Holds one banner entry whose ten string fields are filled from a JSON object by decode, and
 * exposes them through getters and setters. Callers decode a parsed JSON object once, then read
 * the fields.
 */
package m.ipin.common.banner;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class BannerModel extends BaseModel {
	private String mExtra;
	private String mSubTitle;
	private String mTitle;
	private String mMask;
	private String mId;
	private String mAction;
	private String mWebUrl;
	private String mHPic;
	private String mPic;
	private String mArticleId;

	/**
	 * Each field comes from one fixed JSON key. fastjson's getString yields null for an absent
	 * key, so any field may be null after decoding.
	 */
	@Override
	public void decode(JSONObject json)
	{
		mExtra = json.getString("extra");
		mSubTitle = json.getString("sub_title");
		mTitle = json.getString("title");
		mMask = json.getString("mask");
		// The banner id is read from the key "operation_id", not "id".
		mId = json.getString("operation_id");
		mAction = json.getString("action");
		mWebUrl = json.getString("web_url");
		mHPic = json.getString("h_pic");
		mPic = json.getString("pic");
		mArticleId = json.getString("article_id");
	}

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

    public void setmArticleId(String mArticleId) {
        this.mArticleId = mArticleId;
    }
}
