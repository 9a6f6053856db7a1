/*
 * Parses the detail of a membership card from JSON. The parts are the first banner's title,
 * picture, link and action, a list of privilege items, a list of service items and four
 * instruction texts. decode builds both lists anew on every call, but it overwrites the banner and
 * instruction fields only when their sections are present. A repeat decode can therefore keep
 * values from an earlier payload. The getters return the stored lists themselves.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class VipCardDetailModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /* 图片标题 */
    private String mImgTitle;
    /* 图片链接 */
    private String mImgPicUrl;
    /* 页面跳转链接 */
    private String mImgJumpUrl;
    /* 跳转事件 */
    private String mImgAction;

    /* 特权信息列表 */
    private List<VCMainItemModel> mItemMainInfoList = new ArrayList<VCMainItemModel>();
    /* 服务信息列表 */
    private List<VipSubItemModel> mItemSubInfoList = new ArrayList<VipSubItemModel>();

    /* 使用会员说明--适用机型 */
    private String mSuitable;
    /* 使用会员说明--权限说明 */
    private String mSuitAuthority;
    /* 使用会员说明--到期时间说明 */
    private String mSuitTime;
    /* 使用会员说明--订购说明 */
    private String mSuitSetIntro;

    /**
     * @return 服务信息列表
     */
    public List<VipSubItemModel> getmItemSubInfoList() {
        return mItemSubInfoList;
    }

    /**
     * @param mItemSubInfoList 服务信息列表
     */
    public void setmItemSubInfoList(List<VipSubItemModel> mItemSubInfoList) {
        // Stores the given list itself; a later decode replaces it with a new list and leaves the
        // caller's list unchanged.
        this.mItemSubInfoList = mItemSubInfoList;
    }

    /**
     * @return 图片标题
     */
    public String getmImgTitle() {
        return mImgTitle;
    }

    /**
     * @param mImgTitle 图片标题
     */
    public void setmImgTitle(String mImgTitle) {
        this.mImgTitle = mImgTitle;
    }

    /**
     * @return 图片链接
     */
    public String getmImgPicUrl() {
        return mImgPicUrl;
    }

    /**
     * @param mImgPicUrl 图片链接
     */
    public void setmImgPicUrl(String mImgPicUrl) {
        this.mImgPicUrl = mImgPicUrl;
    }

    /**
     * @return 页面跳转链接
     */
    public String getmImgJumpUrl() {
        return mImgJumpUrl;
    }

    /**
     * @param mImgJumpUrl 页面跳转链接
     */
    public void setmImgJumpUrl(String mImgJumpUrl) {
        this.mImgJumpUrl = mImgJumpUrl;
    }

    /**
     * @return 跳转事件
     */
    public String getmImgAction() {
        return mImgAction;
    }

    /**
     * @param mImgAction 跳转事件
     */
    public void setmImgAction(String mImgAction) {
        this.mImgAction = mImgAction;
    }

    /**
     * @return 特权信息列表
     */
    public List<VCMainItemModel> getmItemMainInfoList() {
        return mItemMainInfoList;
    }

    /**
     * @param mItemMainInfoList 特权信息列表
     */
    public void setmItemMainInfoList(List<VCMainItemModel> mItemMainInfoList) {
        this.mItemMainInfoList = mItemMainInfoList;
    }

    /**
     * @return 到期时间说明
     */
    public String getmSuitTime() {
        return mSuitTime;
    }

    /**
     * @param mSuitTime 到期时间说明
     */
    public void setmSuitTime(String mSuitTime) {
        this.mSuitTime = mSuitTime;
    }

    /**
     * @return 适用机型
     */
    public String getmSuitable() {
        return mSuitable;
    }

    /**
     * @param mSuitable 适用机型
     */
    public void setmSuitable(String mSuitable) {
        this.mSuitable = mSuitable;
    }

    /**
     * @return 权限说明
     */
    public String getmSuitAuthority() {
        return mSuitAuthority;
    }

    /**
     * @param mSuitAuthority 权限说明
     */
    public void setmSuitAuthority(String mSuitAuthority) {
        this.mSuitAuthority = mSuitAuthority;
    }

    /**
     * @return 订购说明
     */
    public String getmSuitSetIntro() {
        return mSuitSetIntro;
    }

    /**
     * @param mSuitSetIntro 订购说明
     */
    public void setmSuitSetIntro(String mSuitSetIntro) {
        this.mSuitSetIntro = mSuitSetIntro;
    }

    /**
     * vPbj must not be null, because getJSONArray is called on it at once.
     */
    @Override
    public void decode(JSONObject vPbj) {
        /* 图片栏 */
        JSONArray arrayBanners = vPbj.getJSONArray("banners");
        // Only the first banner is read. A missing or empty array keeps the banner fields from
        // before.
        if (arrayBanners != null && arrayBanners.size() > 0) {
            this.mImgTitle = arrayBanners.getJSONObject(0).getString("title");
            this.mImgPicUrl = arrayBanners.getJSONObject(0).getString("pic");
            this.mImgJumpUrl = arrayBanners.getJSONObject(0).getString("url");
            this.mImgAction = arrayBanners.getJSONObject(0).getString("action");
        }

        /* 特权栏 */
        mItemMainInfoList = new ArrayList<VCMainItemModel>();
        // The list was replaced just above, so entries from an earlier decode are gone; without
        // "permissions" it stays empty.
        JSONArray arrayPermissions = vPbj.getJSONArray("permissions");
        if (arrayPermissions != null) {
            for (int i = 0; i < arrayPermissions.size(); i++) {
                VCMainItemModel tmpModel = new VCMainItemModel();
                // Each element is parsed by VCMainItemModel's own decode and added in array order.
                tmpModel.decode(arrayPermissions.getJSONObject(i));
                mItemMainInfoList.add(tmpModel);
            }
        }

        /* 服务栏 */
        mItemSubInfoList = new ArrayList<VipSubItemModel>();
        // Same pattern as the privileges: a fresh list, filled in order from "functions" and left
        // empty when the key is missing.
        JSONArray arrayFunctions = vPbj.getJSONArray("functions");
        if (arrayFunctions != null) {
            for (int i = 0; i < arrayFunctions.size(); i++) {
                VipSubItemModel tmpModel = new VipSubItemModel();
                tmpModel.decode(arrayFunctions.getJSONObject(i));
                mItemSubInfoList.add(tmpModel);
            }
        }

        /* 使用说明 */
        JSONObject instructions = vPbj.getJSONObject("instructions");
        // The JSON keys differ from the field names: "valid_date" fills mSuitTime and "set_intro"
        // fills mSuitSetIntro. Without "instructions" the old values stay.
        if (instructions != null) {
            // Inside a present section, a missing key sets its field to null.
            this.mSuitable = instructions.getString("suitable");
            this.mSuitAuthority = instructions.getString("authority");
            this.mSuitTime = instructions.getString("valid_date");
            this.mSuitSetIntro = instructions.getString("set_intro");
        }

    }
}
