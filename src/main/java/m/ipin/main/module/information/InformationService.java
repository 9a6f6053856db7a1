/*
 * Declares the information module's operations. Each load or post answers through its callback
 * rather than a return value. getNotifyModel returns the notification data kept from the last
 * notification load, and Releasable lets implementations free cached data.
 */
package m.ipin.main.module.information;

import m.ipin.common.parse.Releasable;
import m.ipin.main.module.information.callback.ArticleCategoryCallback;
import m.ipin.main.module.information.callback.ArticleCommentCallback;
import m.ipin.main.module.information.callback.ArticleDetailCallback;
import m.ipin.main.module.information.callback.ArticleListCallback;
import m.ipin.main.module.information.callback.CommentListCallback;
import m.ipin.main.module.information.callback.NotifyCallback;
import m.ipin.main.module.information.model.NotifyModel;

public interface InformationService extends Releasable {

    void loadArticles(String provinceCode, int offset, int categoryId, ArticleListCallback callback);

    void loadArticleDetail(String articleId, ArticleDetailCallback callback);

    void loadComments(String articleId, int offset, CommentListCallback callback);

    void postComment(String articleId, String userToken, String content, String commentId, ArticleCommentCallback callback);

    /**
     * In the repository, offset 1 asks for the first page, and with comments false it also stores
     * that page's timestamp.
     */
    void loadNotifications(String token, boolean comments, int offset, NotifyCallback callback);

    void loadCategories(ArticleCategoryCallback callback);

    NotifyModel getNotifyModel();
}
