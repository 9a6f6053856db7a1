package m.ipin.main.module.information.callback;

import m.ipin.main.module.information.model.ArticleDetailResult;

/**
 文章详情回调
 */
public interface ArticleDetailCallback {
    /**
     * 文章详情成功
     * @param articleDetailResult 请求结果
     */
    public void onArticleDetailLoaded(ArticleDetailResult articleDetailResult);

    /**
     * 文章详情失败
     * @param errorCode 错误码
     */
    public void onArticleDetailFailed(int errorCode);
}
