package m.ipin.main.module.information.callback;

import m.ipin.main.module.information.model.CommentResult;

/**
 评论列表回调接口
 */
public interface CommentListCallback {
    /**
     * 评论列表加载成功
     * @param commentResult 评论列表
     */
    public void onCommentsLoaded(CommentResult commentResult);

    /**
     * 评论列表加载失败
     * @param errorCode 错误码
     */
    public void onCommentsFailed(int errorCode);
}
