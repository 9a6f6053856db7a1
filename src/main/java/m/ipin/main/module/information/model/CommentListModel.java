/*
 * Holds one page of comments decoded from a response object: the paging values offset and
 * has_more, the reply_to and access_token strings, and the "comments" array turned into
 * ArticleCommentModel items. Every non-null decode overwrites the scalar fields, but the list
 * changes only when the array is present. release clears the list and sets it to null, so
 * getComments returns null until a decode brings comments again.
 */
package m.ipin.main.module.information.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 评论列表
 */
public class CommentListModel extends BaseModel {
    private boolean hasMore;
    private List<ArticleCommentModel> comments;

    private String replyTo;
    private int offset;
    private String accessToken;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ArticleCommentModel> getComments() {
        return comments;
    }

    public void setComments(List<ArticleCommentModel> comments) {
        this.comments = comments;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void decode(JSONObject data) {
        if(data != null) {
            accessToken = data.getString("access_token");
            // fastjson's getIntValue and getBooleanValue give 0 and false for absent keys, so a
            // payload without "offset" or "has_more" resets them instead of keeping earlier
            // values.
            offset = data.getIntValue("offset");
            hasMore = data.getBooleanValue("has_more");
            replyTo = data.getString("reply_to");

            JSONArray jsonArray = data.getJSONArray("comments");
            if(jsonArray != null) {
                // Reused when present and cleared, so decoding 10 comments and then 4 leaves 4.
                if(comments == null) {
                    comments = new ArrayList<>();
                } else {
                    comments.clear();
                }

                for(int index = 0; index < jsonArray.size(); index ++) {
                    ArticleCommentModel articleCommentModel = new ArticleCommentModel();
                    articleCommentModel.decode(jsonArray.getJSONObject(index));
                    comments.add(articleCommentModel);
                }
            }
        }
    }

    @Override
    public void release() {
        // Nulling the list after clearing it means the next decode with comments builds a new
        // list.
        if(comments != null) {
            comments.clear();
            comments = null;
        }
    }
}
