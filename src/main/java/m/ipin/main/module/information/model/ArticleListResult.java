/*
 * Wraps an article-list response. The base result is decoded from the whole object, then the
 * nested "data" object fills an ArticleListModel, which is created once and reused across decodes.
 * release frees that model and drops it, so getArticleListModel returns null until the next
 * decode.
 */
package m.ipin.main.module.information.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseResult;

/**
 文章列表结果
 */
public class ArticleListResult extends BaseResult {
    private ArticleListModel articleListModel;

    public ArticleListModel getArticleListModel() {
        return articleListModel;
    }

    public void setArticleListModel(ArticleListModel articleListModel) {
        this.articleListModel = articleListModel;
    }

    @Override
    public void decode(JSONObject data) {
        super.decode(data);

        if(data != null) {
            if(articleListModel == null) {
                articleListModel = new ArticleListModel();
            }

            articleListModel.decode(data.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        super.release();

        if(this.articleListModel != null) {
            this.articleListModel.release();
            this.articleListModel = null;
        }
    }
}
