package m.ipin.main.module.information.callback;

import java.util.List;

import m.ipin.main.module.information.model.ArticleCategoryModel;

/**
 专题分类回调接口
 */
public interface ArticleCategoryCallback {
    /**
     * 加载专题分类成功
     * @param articleCategories 专题分类列表
     */
    public void onCategoriesLoaded(List<ArticleCategoryModel> articleCategories);

    /**
     * 加载专题分类失败
     * @param errorCode 错误码
     * @param errMsg 错误信息
     */
    public void onCategoriesFailed(int errorCode, String errMsg);
}
