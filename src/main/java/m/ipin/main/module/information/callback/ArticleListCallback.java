package m.ipin.main.module.information.callback;

import m.ipin.main.module.information.model.ArticleListResult;

/**
 文章列表回调
 */
public interface ArticleListCallback {
    /**
     * 文章列表成功
     * @param articleListResult 请求结果
     */
    public void onArticleListLoaded(ArticleListResult articleListResult);

    /**
     * 文章列表失败
     * @param errorCode 错误码
     */
    public void onArticleListFailed(int errorCode);
}
