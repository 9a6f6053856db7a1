/*
 * Holds one promotional image entry: identifiers, title and content text with their colours, two
 * picture strings, an action and web link, a tag with its background colour, a platform, a type,
 * two time values and a default flag. decode first runs the base decode, then copies each field
 * from its snake_case key. Setters allow building or adjusting an entry by hand. BlogModel creates
 * one of these for each element of its block_list array.
 */
package m.ipin.common.model.misc;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 广告图 model
 */
public class BlogImageModel extends BaseModel {


    private String operationId;

    private String extra;

    private String articleId;

    private String title;

    private String subTitle;

    private String titleColor;

    private String content;

    private String contentColor;

    private String pic;

    /**
     * Read from the h_pic key. Its accessors are gethPic and sethPic, with a lowercase h after get
     * and set.
     */
    private String hPic;

    private String action;

    private String webUrl;

    /**
     * Read with getIntValue from the mask key, so it is 0 when the key is missing.
     */
    private int mask; //特殊标志位

    private String tag;

    private String tagBgColor;

    /**
     * The JSON key and both accessors use the spelling platfrom, so renaming only one side would
     * stop the value from being read or found.
     */
    private String platfrom;
    private String type;
    /**
     * Stored as an int from start_time, and validTime from valid_time. A missing key gives 0 and
     * no conversion is applied.
     */
    private int startTime;

    private int validTime;

    /**
     * From is_default; false when absent. Its accessors are isDefault and setDefault.
     */
    private boolean isDefault;

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String gethPic() {
        return hPic;
    }

    public void sethPic(String hPic) {
        this.hPic = hPic;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagBgColor() {
        return tagBgColor;
    }

    public void setTagBgColor(String tagBgColor) {
        this.tagBgColor = tagBgColor;
    }

    public String getPlatfrom() {
        return platfrom;
    }

    public void setPlatfrom(String platfrom) {
        this.platfrom = platfrom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void decode(JSONObject js) {
        // The base decode runs before the null check below, so it receives every call, including a
        // null object.
        super.decode(js);

        // Absent string keys yield null, and absent numeric or boolean keys yield 0 or false.
        // Decoding an object with fewer keys over an old one therefore clears the old values
        // instead of keeping them.
        if (js != null) {
            operationId = js.getString("operation_id");
            title = js.getString("title");
            subTitle = js.getString("sub_title");
            content = js.getString("content");
            titleColor = js.getString("title_color");
            contentColor = js.getString("content_color");
            pic = js.getString("pic");
            hPic = js.getString("h_pic");
            action = js.getString("action");
            webUrl = js.getString("web_url");
            mask = js.getIntValue("mask");
            tag = js.getString("tag");
            tagBgColor = js.getString("tag_bg_color");
            platfrom = js.getString("platfrom");
            type = js.getString("type");
            startTime = js.getIntValue("start_time");
            validTime = js.getIntValue("valid_time");
            isDefault = js.getBooleanValue("is_default");
            articleId = js.getString("article_id");
            extra = js.getString("extra");

        }

    }

    @Override
    public void release() {
        // Only the base release runs, because this class holds nothing but strings and primitives.
        super.release();

    }

}
