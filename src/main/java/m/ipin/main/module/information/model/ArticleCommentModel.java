/*
 * Holds one article comment decoded from a JSON object with snake_case keys, and exposes it
 * through plain getters. A null object leaves every field at its default.
 */
package m.ipin.main.module.information.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 文章评论; the article page's JS reads it as fastjson writes it (articleId, userId, username,
 iconUrl, read, vip, content, datetime)
 */
public class ArticleCommentModel extends BaseModel {
    private String articleId;
    private String userId;
    private String username;
    private String iconUrl;
    private boolean read;
    private boolean vip;
    private String content;
    // seconds
    private long datetime;

    @Override
    public void decode(JSONObject data) {
        if(data != null) {
            articleId = data.getString("article_id");
            userId = data.getString("user_id");
            username = data.getString("username");
            iconUrl = data.getString("icon_url");
            // getBooleanValue and getLongValue give false and 0 for a missing key, so an absent
            // is_read, is_vip or datetime reads as unread, non-VIP and time 0.
            read = data.getBooleanValue("is_read");
            vip = data.getBooleanValue("is_vip");
            content = data.getString("content");
            datetime = data.getLongValue("datetime");
        }
    }

    public String getArticleId() {
        return articleId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isVip() {
        return vip;
    }

    public String getContent() {
        return content;
    }

    public long getDatetime() {
        return datetime;
    }
}
