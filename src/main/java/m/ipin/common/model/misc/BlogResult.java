/*
 * Wraps a response whose data object is decoded into a BlogModel. The model is created on the
 * first decode and reused on later ones. release frees it and drops the reference, so the next
 * decode builds a new one.
 */
package m.ipin.common.model.misc;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseResult;

/**
 * 广告请求
 */
public class BlogResult extends BaseResult {
    private BlogModel blogModel;

    public BlogModel getBlogModel() {
        return blogModel;
    }

    public void setBlogModel(BlogModel blogModel) {
        this.blogModel = blogModel;
    }

    @Override
    public void decode(JSONObject js) {
        super.decode(js);
        if (js != null) {
            if (blogModel == null) blogModel = new BlogModel();
            // When the data key is missing, null is passed on, and BlogModel.decode then skips its
            // own parsing, leaving any earlier lists in place.
            blogModel.decode(js.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        super.release();
        if (blogModel != null) {
            blogModel.release();
            blogModel = null;
        }
    }

}
