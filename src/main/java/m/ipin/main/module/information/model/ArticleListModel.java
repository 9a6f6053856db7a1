/*
 * Turns the "article_list" array of a response object into ArticleModel items, one per element, in
 * array order. A decode that finds the array replaces the list's contents, while null input or a
 * missing array leaves the earlier articles in place.
 */
package m.ipin.main.module.information.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 文章列表
 */
public class ArticleListModel extends BaseModel {
    private List<ArticleModel> articles = new ArrayList<>();

    @Override
    public void decode(JSONObject data) {
        if(data != null) {
            JSONArray jsonArray = data.getJSONArray("article_list");
            if(jsonArray != null) {
                // The list is null only after setArticles(null), so it is rebuilt here; otherwise
                // it is cleared so that loading 3 articles after 5 leaves 3, not 8.
                if(articles == null) {
                    articles = new ArrayList<>();
                } else {
                    articles.clear();
                }

                for(int index = 0; index < jsonArray.size(); index ++) {
                    ArticleModel articleModel = new ArticleModel();
                    articleModel.decode(jsonArray.getJSONObject(index));
                    articles.add(articleModel);
                }
            }
        }
    }

    public List<ArticleModel> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleModel> articles) {
        this.articles = articles;
    }

    @Override
    public void release() {
        super.release();

        if(articles != null) {
            // Empties the list but keeps it, so getArticles does not return null after release
            // unless null was set.
            articles.clear();
        }
    }
}
