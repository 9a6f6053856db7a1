/*
 * Decodes an article-detail response into an ArticleModel kept on the result. The base result is
 * decoded from the whole object first, then the nested "data" object fills the article model, and
 * release frees that model and drops it.
 */
package m.ipin.main.module.information.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseResult;

/**
 文章详情结果
 */
public class ArticleDetailResult extends BaseResult {
    private ArticleModel articleModel;

    public ArticleModel getArticleModel() {
        return articleModel;
    }

    public void setArticleModel(ArticleModel articleModel) {
        this.articleModel = articleModel;
    }

    @Override
    public void decode(JSONObject data) {
        super.decode(data);

        if(data != null) {
            // Created only when missing, so a second decode refills the same model; after release
            // a fresh one is made.
            if(articleModel == null) {
                articleModel = new ArticleModel();
            }

            articleModel.decode(data.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        super.release();

        if(this.articleModel != null) {
            this.articleModel.release();
            this.articleModel = null;
        }
    }
}
