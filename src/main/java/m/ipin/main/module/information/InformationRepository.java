/*
 * Talks to the news backend for the information module. Each request builds parameters, sends them
 * through the app's shared HTTP manager, decodes the JSON reply into a model kept in a field, and
 * answers through the callback. Code 0 counts as success, while other codes and transport error
 * codes go to the failure method. Article pages are kept per category and merged as the offset
 * grows, and notification pages are merged the same way. The first notification page's timestamp
 * is stored in GlobalPrefs and sent back later, and getNotifyModel exposes the latest notification
 * data.
 */
package m.ipin.main.module.information;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.location.LocationManager;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.RequestUtils;
import ipin.common.network.ResponseCallback;
import m.ipin.main.module.information.callback.ArticleCategoryCallback;
import m.ipin.main.module.information.callback.ArticleCommentCallback;
import m.ipin.main.module.information.callback.ArticleDetailCallback;
import m.ipin.main.module.information.callback.ArticleListCallback;
import m.ipin.main.module.information.callback.CommentListCallback;
import m.ipin.main.module.information.callback.NotifyCallback;
import m.ipin.main.module.information.model.ArticleCategoryModel;
import m.ipin.main.module.information.model.ArticleCommentModel;
import m.ipin.main.module.information.model.ArticleDetailResult;
import m.ipin.main.module.information.model.ArticleListResult;
import m.ipin.main.module.information.model.ArticleModel;
import m.ipin.main.module.information.model.CommentResult;
import m.ipin.main.module.information.model.NotifyModel;
import m.ipin.main.module.information.model.NotifyResult;

public class InformationRepository implements InformationService {

    /**
     * One result object per category id. It is reused across loads so that later pages can be
     * appended to the articles already held.
     */
    private Map<Integer, ArticleListResult> articleListCache = new HashMap<>();
    /**
     * Single holders for the last article detail, comment page, posted comment and notification
     * result. Each response decodes into the existing object, so an object already passed to a
     * callback changes on the next response.
     */
    private ArticleDetailResult articleDetail;

    private CommentResult commentResult;

    private ArticleCommentModel articleComment;

    private NotifyResult notifyResult;

    private List<ArticleCategoryModel> categories;

    @Override
    public void loadArticles(String provinceCode, int offset, int category, ArticleListCallback callback) {
        HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        HashMap<String, String> reqParamMap = RequestUtils.commonParamMap();
        // The province is sent only when a name is given, converted to a region id by
        // LocationManager.
        boolean locationPro = !TextUtils.isEmpty(provinceCode);
        if(locationPro)
            reqParamMap.put("province_id", LocationManager.getInstance().findRegionByName(provinceCode));

        final int categoryId = (category);
        reqParamMap.put("article_category", String.valueOf(categoryId));

        // The item offset becomes a 1-based page of 20 by integer division: offset 0 gives page 1,
        // offset 40 gives page 3, and offset 45 also gives page 3.
        reqParamMap.put("page", String.valueOf(offset / 20 + 1));
        reqParamMap.put("page_len", "20");

        httpRequestManager.get(ApiUrls.NewsUrls.articleListUrl, reqParamMap, false, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onSuccess(JSONObject dataObj) {
                // The cache entry for a category is created on its first successful response and
                // kept afterwards.
                ArticleListResult articleListResult = articleListCache.get(categoryId);
                if(articleListResult == null) {
                    articleListResult = new ArticleListResult();
                    articleListCache.put(categoryId, articleListResult);
                }
                try {
                    // a non-zero offset appends the new articles to those already loaded
                    List<ArticleModel> list = new ArrayList<>();
                    if(offset != 0) {
                        list.addAll(articleListResult.getArticleListModel().getArticles());
                    }
                    // Decoding replaces the article list, so the earlier articles have to be
                    // copied out before this line, and the merged list is then written back.
                    // Offset 0 skips the copy and leaves only the new page.
                    articleListResult.decode(dataObj);
                    list.addAll(articleListResult.getArticleListModel().getArticles());
                    articleListResult.getArticleListModel().setArticles(list);
                } catch (Exception e){}

                // Any exception while decoding or merging is ignored, and the outcome is still
                // decided by the decoded code.
                int code = articleListResult.getCode();
                if(code == 0) {
                    if(callback != null) {
                        callback.onArticleListLoaded(articleListResult);
                    }
                } else {
                    if(callback != null){
                        callback.onArticleListFailed(code);
                    }
                }
            }

            @Override
            public void onError(int code) {
                if(callback != null) {
                    callback.onArticleListFailed(code);
                }
            }
        });
    }

    @Override
    public void loadArticleDetail(String articleId, final ArticleDetailCallback callback) {
        HashMap<String, String> reqParamMap = RequestUtils.commonParamMap();
        reqParamMap.put("article_id", articleId);

        HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        httpRequestManager.get(ApiUrls.NewsUrls.articleDetailUrl, reqParamMap, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onSuccess(JSONObject dataObj) {
                // The same detail object is decoded into on every response, so only the latest
                // article detail is held.
                if(articleDetail == null)
                    articleDetail = new ArticleDetailResult();
                articleDetail.decode(dataObj);
                int code = articleDetail.getCode();
                if(code == 0) {
                    callback.onArticleDetailLoaded(articleDetail);
                } else {
                    callback.onArticleDetailFailed(articleDetail.getCode());
                }
            }

            @Override
            public void onError(int code) {
                if(callback != null) {
                    callback.onArticleDetailFailed(code);
                }
            }
        });
    }

    @Override
    public void loadComments(String articleId, int timestamp, final CommentListCallback callback) {
        HashMap<String, String> reqParamMap = RequestUtils.commonParamMap();
        reqParamMap.put("article_id", articleId);
        // The caller's timestamp is sent as the offset parameter unchanged.
        reqParamMap.put("offset", String.valueOf(timestamp));

        HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        httpRequestManager.get("http://v2.news.example:8088/newsflow/article/comment/more?", reqParamMap, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onSuccess(JSONObject dataObj) {
                // Each decode replaces the previous comment page. Nothing is appended here, unlike
                // the article and notification loads.
                if(commentResult == null)
                    commentResult = new CommentResult();
                commentResult.decode(dataObj);
                int code = commentResult.getCode();
                if(code == 0) {
                    if(callback != null) {
                        callback.onCommentsLoaded(commentResult);
                    }
                } else {
                    if(callback != null) {
                        callback.onCommentsFailed(code);
                    }
                }
            }

            @Override
            public void onError(int code) {
                if(callback != null) {
                    callback.onCommentsFailed(code);
                }
            }
        });
    }

    @Override
    public void postComment(String articleId, String userToken, String content, String cid, final ArticleCommentCallback callback) {
        // Unlike the other requests, the body carries only these fields, without the common
        // parameters. Empty content or an empty reply target is left out.
        HashMap<String, String> reqParamMap = new HashMap<>();
        reqParamMap.put("article_id", articleId);
        reqParamMap.put("token", userToken);
        if(!TextUtils.isEmpty(content))
            reqParamMap.put("content", content);
        if(!TextUtils.isEmpty(cid))
            reqParamMap.put("reply_to", cid);

        HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        httpRequestManager.postJson("https://v2.news.example:8088/newsflow/comment?", reqParamMap, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onSuccess(JSONObject dataObj) {
                // A missing body is reported as failure code -1.
                if(dataObj == null) {
                    if(callback != null) {
                        callback.onCommentPostFailed(-1);
                    }
                    return;
                }
                // Success is judged from the raw code field. Only the data object is decoded into
                // the reused comment model.
                int code = dataObj.getIntValue("code");
                if(code == 0) {
                    if(articleComment == null) {
                        articleComment = new ArticleCommentModel();
                    }
                    articleComment.decode(dataObj.getJSONObject("data"));
                    if(callback != null) {
                        callback.onCommentPosted(articleComment);
                    }
                } else {
                    if(callback != null) {
                        callback.onCommentPostFailed(code);
                    }
                }
            }

            @Override
            public void onError(int code) {
                if(callback != null) {
                    callback.onCommentPostFailed(code);
                }
            }
        });
    }

    @Override
    public void loadNotifications(String token, boolean comments, int timestamp, final NotifyCallback callback) {
        HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", token);
        // The comments flag is sent only when false, as the string "false". When it is true the
        // request has no comments parameter.
        if(!comments) {
            paramMap.put("comments", comments + "");
        }
        // lasttimestamp is the value saved by an earlier first-page load, while offset carries the
        // caller's paging position.
        paramMap.put("lasttimestamp", String.valueOf(getLastTimestamp()));
        paramMap.put("offset", String.valueOf(timestamp));
        final int finalOffset = timestamp;

        httpRequestManager.postJson("https://v2.news.example:8088/newsflow/notify?", paramMap, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onSuccess(JSONObject dataObj) {
                if(notifyResult == null)
                    notifyResult = new NotifyResult();
                List list = null;
                // Offset 1 is the first page and lets the decode replace the list. Any other
                // offset copies the comments already held, so the new page is appended after them
                // once decoding is done.
                if(finalOffset != 1) {
                    list = new ArrayList<>();
                    list.addAll(notifyResult.getNotifyModel().getComments());
                }

                notifyResult.decode(dataObj);
                if(finalOffset != 1 && list != null) {
                    list.addAll(notifyResult.getNotifyModel().getComments());
                    notifyResult.getNotifyModel().setComments(list);
                }

                int code = notifyResult.getCode();

                // 保存时间戳
                if(!comments) {
                    // The timestamp is saved only for first-page loads with comments false. It is
                    // saved before the code is checked, so a failed response that still decoded a
                    // model also updates it.
                    if (finalOffset == 1) {
                        NotifyModel notifyModel = notifyResult.getNotifyModel();
                        if(notifyModel != null)
                            saveLastTimestamp(notifyModel.getTimestamp());
                    }
                }

                if(code == 0) {
                    if(callback != null) {
                        callback.onNotifyLoaded(notifyResult);
                    }
                } else {
                    if(callback != null) {
                        callback.onNotifyFailed(code);
                    }
                }
            }

            @Override
            public void onError(int code) {
                if(callback != null) {
                    callback.onNotifyFailed(code);
                }
            }
        });
    }

    @Override
    public void loadCategories(final ArticleCategoryCallback callback) {
        HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        // The category list takes no parameters, so none are passed.
        httpRequestManager.get(ApiUrls.NewsUrls.articleCategoryListUrl, null, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onSuccess(JSONObject dataObj) {
                if(dataObj == null) {
                    if(callback != null) {
                        callback.onCategoriesFailed(-1, "");
                    }
                    return;
                }
                // Success needs code 0 and a categoryList array. A missing body or a missing array
                // is reported as -1 with an empty message, and other codes pass on the server's
                // msg.
                int code = dataObj.getIntValue("code");
                if(code == 0) {
                    JSONObject dataObject = dataObj.getJSONObject("data");
                    JSONArray jsonArray = dataObject.getJSONArray("categoryList");
                    if(jsonArray == null) {
                        if(callback != null) {
                            callback.onCategoriesFailed(-1, "");
                        }
                        return;
                    }
                    // The list object is kept and refilled in place, so a list reference handed to
                    // an earlier callback sees the new contents.
                    if(categories == null) {
                        categories = new ArrayList<>();
                    } else {
                        categories.clear();
                    }
                    ArticleCategoryModel articleCategoryModel;
                    for (int i = 0; i < jsonArray.size(); ++i) {
                        articleCategoryModel = new ArticleCategoryModel();
                        articleCategoryModel.decode(jsonArray.getJSONObject(i));
                        categories.add(articleCategoryModel);
                    }

                    if(callback != null) {
                        callback.onCategoriesLoaded(categories);
                    }
                } else {
                    if(callback != null) {
                        callback.onCategoriesFailed(code, dataObj.getString("msg"));
                    }
                }
            }

            @Override
            public void onError(int code) {
                if(callback != null) {
                    callback.onCategoriesFailed(code, "");
                }
            }
        });
    }

    /**
     * Persists the notification timestamp in GlobalPrefs, independent of this object, so
     * loadNotifications can send it as lasttimestamp.
     */
    public void saveLastTimestamp(long lastTimestamp) {
        GlobalPrefs.setNotifyTimestamp(AppContextHolder.getContext(), lastTimestamp);
    }

    public long getLastTimestamp() {
        return GlobalPrefs.getNotifyTimestamp(AppContextHolder.getContext());
    }

    @Override
    public NotifyModel getNotifyModel() {
        // Null until the first notification response arrives, because notifyResult is only created
        // there.
        return notifyResult == null ? null : notifyResult.getNotifyModel();
    }

    @Override
    public void release() {
        // Only the category list is dropped. Cached articles, detail, comments and notifications
        // are kept.
        if(categories != null) {
            categories.clear();
            categories = null;
        }
    }
}
