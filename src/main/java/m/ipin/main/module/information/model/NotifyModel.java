/*
 * Decodes a notification payload: a count, a timestamp, a has-more flag and a comment list built
 * from the "comments" array, one ArticleCommentModel per element. The JSON keys are the public
 * KEY_ constants. Each non-null decode rewrites the three scalars, while the list is replaced only
 * when the array is present. release clears the list and sets it to null.
 */
package m.ipin.main.module.information.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 通知
 */
public class NotifyModel extends BaseModel {
    private List<ArticleCommentModel> comments;
    private int count;
    private long timestamp;
    private boolean haseMore;

    public static final String KEY_HAS_MORE = "has_more";
    public static final String KEY_COMMENTS = "comments";
    public static final String KEY_COUNT = "count";
    public static final String KEY_TIMESTAMP = "timestamp";

    public List<ArticleCommentModel> getComments() {
        return comments;
    }

    public void setComments(List<ArticleCommentModel> comments) {
        this.comments = comments;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isHaseMore() {
        return haseMore;
    }

    public void setHaseMore(boolean haseMore) {
        this.haseMore = haseMore;
    }

    @Override
    public void decode(JSONObject data) {
        super.decode(data);

        if(data != null) {
            // Absent keys read as 0, 0 and false through fastjson's value getters, so a payload
            // without "count" resets the count to 0 rather than keeping the old one.
            count = data.getIntValue(KEY_COUNT);
            timestamp = data.getLongValue(KEY_TIMESTAMP);
            haseMore = data.getBooleanValue(KEY_HAS_MORE);
            JSONArray jsonArray = data.getJSONArray(KEY_COMMENTS);
            if(jsonArray != null) {
                // Reusing and clearing the list makes each decode replace the comments, for
                // example 6 then 2 leaves 2.
                if(comments == null) {
                    comments = new ArrayList<>();
                } else {
                    comments.clear();
                }

                for(int index = 0; index < jsonArray.size(); index ++) {
                    ArticleCommentModel commentModel = new ArticleCommentModel();
                    commentModel.decode(jsonArray.getJSONObject(index));
                    comments.add(commentModel);
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();

        // After release getComments returns null until a decode brings a "comments" array.
        if(comments != null) {
            comments.clear();
            comments = null;
        }
    }
}
