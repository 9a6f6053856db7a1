package m.ipin.main.module.information.callback;

import m.ipin.main.module.information.model.ArticleCommentModel;

/**
 评论回调接口
 */
public interface ArticleCommentCallback {
    /**
     * 评论成功
     * @param articleCommentModel 评论内容
     */
    public void onCommentPosted(ArticleCommentModel articleCommentModel);

    /**
     * 评论失败
     * @param errorCode 错误码
     */
    public void onCommentPostFailed(int errorCode);
}
