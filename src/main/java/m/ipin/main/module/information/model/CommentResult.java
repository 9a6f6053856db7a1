/*
 * Wraps a comment-list response. The base result is decoded from the whole object and the nested
 * "data" object fills a CommentListModel created on first use and reused afterwards. release frees
 * that model and drops it.
 */
package m.ipin.main.module.information.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseResult;

/**
 评论返回结果
 */
public class CommentResult extends BaseResult {
    private CommentListModel commentListModel;

    public CommentListModel getCommentListModel() {
        return commentListModel;
    }

    public void setCommentListModel(CommentListModel commentListModel) {
        this.commentListModel = commentListModel;
    }

    @Override
    public void decode(JSONObject data) {
        super.decode(data);

        if(data != null) {
            if(commentListModel == null) {
                commentListModel = new CommentListModel();
            }

            // Only the "data" sub-object reaches the list model; paging fields sit inside it.
            commentListModel.decode(data.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        if(this.commentListModel != null) {
            commentListModel.release();
            commentListModel = null;
        }
    }
}
