/*
 * Groups a set of promotional image entries and exam papers decoded from one JSON object. decode
 * turns each element of block_list into a BlogImageModel and each element of top6_exam_list into a
 * PaperModel, keeping array order. An existing list is cleared and reused rather than replaced.
 * release clears and drops both lists, so the getters return null afterwards until a later decode
 * finds the arrays again.
 */
package m.ipin.common.model.misc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class BlogModel extends BaseModel {
    private List<BlogImageModel> blogList;
    private List<PaperModel> paperList;

    public List<BlogImageModel> getBlogList() {
        return blogList;
    }

    public void setBlogList(List<BlogImageModel> blogList) {
        this.blogList = blogList;
    }

    public List<PaperModel> getPaperList() {
        return paperList;
    }

    public void setPaperList(List<PaperModel> paperList) {
        this.paperList = paperList;
    }

    @Override
    public void decode(JSONObject js) {
        super.decode(js);

        if (js != null) {

            JSONArray blocks = js.getJSONArray("block_list");
            // A missing block_list keeps the previous list untouched. An empty block_list leaves
            // an empty list.
            if (blocks != null) {
                if (blogList == null) blogList = new ArrayList<>();
                else blogList.clear();
                for (int i = 0; i < blocks.size(); i++) {
                    JSONObject blockJSON = blocks.getJSONObject(i);
                    BlogImageModel item = new BlogImageModel();
                    item.decode(blockJSON);
                    blogList.add(item);
                }
            }

            JSONArray papers = js.getJSONArray("top6_exam_list");
            // Same pattern as block_list: a missing top6_exam_list keeps the old papers, and an
            // empty one leaves an empty list.
            if (papers != null) {
                if (paperList == null) paperList = new ArrayList<>();
                else paperList.clear();
                for (int i = 0; i < papers.size(); i++) {
                    JSONObject paperJSON = papers.getJSONObject(i);
                    PaperModel item = new PaperModel();
                    item.decode(paperJSON);
                    paperList.add(item);
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing first also empties the list for any caller still holding a reference to it, not
        // just this field.
        if (blogList != null) {
            blogList.clear();
            blogList = null;
        }
        if (paperList != null) {
            paperList.clear();
            paperList = null;
        }
    }


}
