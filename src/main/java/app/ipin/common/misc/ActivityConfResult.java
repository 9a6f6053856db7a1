/*
 * Holds the decoded reply of the activity config request. decode reads data.activity_list into
 * ActivityConfItem objects and data.tips.me into a Tips that wraps a MeItem. In every class here
 * encode returns null and release does nothing. MajorManager builds it from server replies and
 * also writes it to and reads it from a file as a whole object.
 */
package app.ipin.common.misc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;
import m.ipin.common.parse.ReleasableModel;

/**
 * 查询活动服务器返回数据
 */
public class ActivityConfResult extends BaseModel implements ReleasableModel {

    /**
     * Not null after construction unless setActivity_list passes null.
     */
    private List<ActivityConfItem> activity_list = new ArrayList<ActivityConfItem>();
    /**
     * Null until a reply that contains tips is decoded.
     */
    private Tips tip;

    @Override
    public void release() {

    }

    @Override
    public void decode(JSONObject data) {
        if (data != null) {
            JSONObject jobData = data.getJSONObject("data");
            if (jobData != null) {
                JSONArray ja = jobData.getJSONArray("activity_list");
                if (ja != null) {
                    // Cleared only when the reply has an activity_list array, so a reply without
                    // one keeps the earlier items.
                    activity_list.clear();
                    for (int i = 0; i < ja.size(); i++) {
                        // Each array element is cast to a JSON object; an element of another type
                        // throws ClassCastException.
                        JSONObject job = (JSONObject) ja.get(i);
                        ActivityConfItem item = new ActivityConfItem();
                        item.decode(job);
                        activity_list.add(item);
                    }
                }

                JSONObject jobTip = jobData.getJSONObject("tips");
                if(jobTip != null){
                    // A reply without tips keeps the tip from an earlier decode.
                    tip = new Tips();
                    tip.decode(jobTip);
                }
            }
        }
    }

    @Override
    public JSONObject encode(Object data) {
        return null;
    }

    public List<ActivityConfItem> getActivity_list() {
        return activity_list;
    }

    public void setActivity_list(List<ActivityConfItem> activity_list) {
        this.activity_list = activity_list;
    }

    public Tips getTip() {
        return tip;
    }

    public void setTip(Tips tip) {
        this.tip = tip;
    }

    /**
     * One activity entry, with six string fields read from the item object. ActivityAdapter uses
     * the id, icon, name and web url; action and tag are only stored.
     */
    public static class ActivityConfItem extends BaseModel {
        private String mActivityId;
        private String mIcon;
        private String mActivityName;
        private String mAction;
        private String mWebUrl;
        private String mTag;

        @Override
        public void release() {

        }

        @Override
        public void decode(JSONObject data) {
            if (data != null) {
                // getString returns null for a missing key, so any of these fields can be null.
                mActivityId = data.getString("activity_id");
                mIcon = data.getString("icon");
                mActivityName = data.getString("activity_name");
                mAction = data.getString("action");
                mWebUrl = data.getString("web_url");
                mTag = data.getString("tag");
            }
        }

        @Override
        public JSONObject encode(Object data) {
            return null;
        }

        public String getmActivityId() {
            return mActivityId;
        }

        public void setmActivityId(String mActivityId) {
            this.mActivityId = mActivityId;
        }

        public String getmIcon() {
            return mIcon;
        }

        public void setmIcon(String mIcon) {
            this.mIcon = mIcon;
        }

        public String getmActivityName() {
            return mActivityName;
        }

        public void setmActivityName(String mActivityName) {
            this.mActivityName = mActivityName;
        }

        public String getmAction() {
            return mAction;
        }

        public void setmAction(String mAction) {
            this.mAction = mAction;
        }

        public String getmWebUrl() {
            return mWebUrl;
        }

        public void setmWebUrl(String mWebUrl) {
            this.mWebUrl = mWebUrl;
        }

        public String getmTag() {
            return mTag;
        }

        public void setmTag(String mTag) {
            this.mTag = mTag;
        }
    }


    /**
     * Wraps only the "me" object; it stays null when that key is missing.
     */
    public static class Tips extends BaseModel{

        private MeItem mMeItem;

        @Override
        public void release() {

        }

        @Override
        public void decode(JSONObject data) {
            if(data != null){
                JSONObject jmem = data.getJSONObject("me");

                if(jmem != null){
                    mMeItem = new MeItem();
                    mMeItem.decode(jmem);
                }
            }
        }

        @Override
        public JSONObject encode(Object data) {
            return null;
        }

        public MeItem getmMeItem() {
            return mMeItem;
        }

        public void setmMeItem(MeItem mMeItem) {
            this.mMeItem = mMeItem;
        }
    }

    /**
     * Tip type and display text for the "me" entry; MajorManager.hasMeTip counts only the types
     * "number" and "point" as a tip.
     */
    public static class MeItem extends BaseModel{
        private String mTipType;
        private String mShowInfo;

        public String getmTipType() {
            return mTipType;
        }

        public void setmTipType(String mTipType) {
            this.mTipType = mTipType;
        }

        public String getmShowInfo() {
            return mShowInfo;
        }

        public void setmShowInfo(String mShowInfo) {
            this.mShowInfo = mShowInfo;
        }

        @Override
        public void release() {

        }

        @Override
        public void decode(JSONObject data) {
            if(data != null){
                 mTipType = data.getString("tip_type");
                 mShowInfo = data.getString("show_info");
            }
        }

        @Override
        public JSONObject encode(Object data) {
            return null;
        }
    }
}
