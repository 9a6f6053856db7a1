/*
 * Decodes an article from JSON, either as a list entry or as a full detail, including its string
 * list of locations and its nested comments. Each comment is decoded by its own model's decode.
 * release drops the comment list after the base release.
 */
package m.ipin.main.module.information.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 文章: an item of data.article_list[] or the data of an article's detail
 */
public class ArticleModel extends BaseModel {
    private String articleId;
    private String title;
    private String backgroundImage;
    private String dateTime;
    private String content;
    private String shareUrl;
    private List<String> locations;
    private List<ArticleCommentModel> comments;
    private int count;

    @Override
    public void decode(JSONObject data) {
        if(data != null) {
            articleId = data.getString("article_id");
            title = data.getString("title");
            backgroundImage = data.getString("background_image");
            dateTime = data.getString("date_time");
            content = data.getString("content");
            shareUrl = data.getString("share_url");
            // getIntValue gives 0 when "count" is absent.
            count = data.getIntValue("count");

            // locations stays null when the key is missing and becomes an empty list when the
            // array is empty, so callers can tell the two apart.
            JSONArray locationArray = data.getJSONArray("locations");
            if(locationArray != null) {
                locations = new ArrayList<>();
                for(int index = 0; index < locationArray.size(); index ++) {
                    locations.add(locationArray.getString(index));
                }
            }

            JSONArray commentArray = data.getJSONArray("comments");
            if(commentArray != null) {
                comments = new ArrayList<>();
                for(int index = 0; index < commentArray.size(); index ++) {
                    // Each array element gets its own comment model. ArticleCommentModel.decode
                    // ignores a null object, so a null element still adds a comment whose fields
                    // are all unset.
                    ArticleCommentModel commentModel = new ArticleCommentModel();
                    commentModel.decode(commentArray.getJSONObject(index));
                    comments.add(commentModel);
                }
            }
        }
    }

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<String> getLocations() {
        return locations;
    }

    public List<ArticleCommentModel> getComments() {
        return comments;
    }

    public int getCount() {
        return count;
    }

    /**
     * After release, getComments returns null. locations and the plain fields are left as they
     * are.
     */
    @Override
    public void release() {
        super.release();

        // The list is cleared before being dropped, so any other holder of the same list also sees
        // it empty.
        if(comments != null) {
            comments.clear();
            comments = null;
        }
    }
}
