/*
 * Shows one article by loading a local HTML template into an ArticleContentPageWebView and then
 * filling it through javascript: URL calls. When the template finishes loading, the activity
 * requests the article details. On success it builds a setContent call with escaped, single-quoted
 * arguments, shows the WebView and, if it was opened with a username and uid, opens the reply
 * dialog. Scrolling to the bottom fetches further comment pages, which go in through
 * loadMoreComment, and each posted comment goes in through addComment. Page script calls back
 * through the JsBridge object, registered as NativeCommentController, to reply to a comment or
 * preview images. replyUid is shared state: the intent or the bridge sets it, a new top-level
 * comment clears it, and each posted comment sends it.
 */
package m.ipin.main.module.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.share2.ShareDialog;
import m.ipin.common.account.share2.ShareHandler;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;
import m.ipin.main.R;
import m.ipin.main.manager.ModuleManager;
import m.ipin.main.module.information.callback.ArticleCommentCallback;
import m.ipin.main.module.information.callback.ArticleDetailCallback;
import m.ipin.main.module.information.callback.CommentListCallback;
import m.ipin.main.module.information.model.ArticleCommentModel;
import m.ipin.main.module.information.model.ArticleDetailResult;
import m.ipin.main.module.information.model.ArticleModel;
import m.ipin.main.module.information.model.CommentListModel;
import m.ipin.main.module.information.model.CommentResult;

/**
 * Registered with ARouter under /info/article, besides being started by explicit intent.
 */
@Route(path = "/info/article")
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener, ArticleContentPageWebView.OnScrollChangedListener, CommentDialog.CommentSubmitListener, ArticleCommentCallback, CommentListCallback, ArticleDetailCallback {
    private ImageView ivBack;
    private TextView tvComment;
    private ArticleContentPageWebView webView;
    private String articleId;
    private CommentDialog commentDialog;
    private ViewStub retryStub;
    private LinearLayout retryLayout;
    /**
     * Next comment page to request. It starts at 1 and goes up as soon as a request is sent, not
     * when that request succeeds.
     */
    private int page = 1;
    protected Handler handler = new Handler();
    /**
     * Uid of the comment author being replied to, or empty for a top-level comment. postComment
     * sends it every time.
     */
    private String replyUid = "";
    /**
     * Set from the last comment page response. Once it is false, reaching the bottom no longer
     * requests comments.
     */
    private boolean hasMore = true;
    /**
     * Stops a second comment request from starting while one is in flight. It is set when a
     * request is sent and cleared on failure or on a non-null list result.
     */
    private boolean isLoading = false;
    private String shareUrl;
    private String articleTitle;

    private String username;
    /**
     * Local asset template. The javascript: URLs below call functions by name inside this page.
     */
    private String articleUrl = "file:///android_asset/template/information.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_article_detail);
        // readIntent runs before loadPage, so articleId is set by the time the page's
        // onPageFinished starts the detail load.
        readIntent();
        initViews();
        initExtras();
        initListeners();
        loadPage();
    }

    private void initExtras() {
    }

    private void initListeners() {
        ivBack.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        findViewById(R.id.iv_web_right_share).setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The detail fetch waits until the template has finished loading, so the later
                // javascript: call runs in a loaded page. It fires on every page finish.
                loadArticleDetail();
            }

        });
        webView.setmOnScrollChanged(this);

    }

    private void readIntent() {
        articleId = getIntent().getStringExtra("article_id");
        // When both uid and username are given, the activity was opened to reply to a comment (see
        // onArticleDetailLoaded).
        replyUid = getIntent().getStringExtra("uid");
        username = getIntent().getStringExtra("username");
        articleTitle =  getIntent().getStringExtra("article_title");
    }

    private void loadArticleDetail() {
        // With an empty or missing id nothing is requested, so no detail callback follows.
        if (!TextUtils.isEmpty(articleId)) {
            ModuleManager.getInstance().getInformationModule().loadArticleDetail(articleId, this);
        }
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        webView = (ArticleContentPageWebView) findViewById(R.id.mArticleContentPageWebView);
        // Kept invisible until article content has been injected.
        webView.setVisibility(View.INVISIBLE);
        // Exposes the @JavascriptInterface methods of JsBridge to page script as
        // window.NativeCommentController.
        webView.addJavascriptInterface(new JsBridge(), "NativeCommentController");
    }

    @Override
    public void onArticleDetailLoaded(ArticleDetailResult articleDetailResult) {
        if (articleDetailResult != null) {
            ArticleModel articleModel = articleDetailResult.getArticleModel();
            if (articleModel != null) {
                if (!TextUtils.isEmpty(articleModel.getShareUrl())) {
                    shareUrl = articleModel.getShareUrl();
                }else {
                    // Fallback share link made from the article-detail base URL plus "id=" and the
                    // article id. For id 42 this gives base + "id=42".
                    shareUrl = ApiUrls.NewsUrls.articleDetailPageUrl + "id=" + articleId;
                }
                String title = articleModel.getTitle();
                String image = articleModel.getBackgroundImage();
                String content = articleModel.getContent();
                String author = getString(R.string.info_wmzy_users_name);
                String time = articleModel.getDateTime();
                List<String> locations = articleModel.getLocations();
                // The account's province id is turned into a city name for the match below.
                String school = AppClient.getInstance().getAccountManager().getProvinceId();
                String schoolName = LocationManager.getInstance().findCityName(school);
                // The place label is the user's city name only when the article's locations list
                // contains it, and otherwise the "all" string. With locations ["A","B"], city "B"
                // gives "B" and city "C" gives the all string.
                if (locations != null && locations.contains(schoolName)) {
                    school = schoolName;
                } else {
                    school = getString(R.string.select_sch_all);
                }
                // Comments are serialised to a JSON array string, which buildJsCall escapes into a
                // quoted argument.
                String commentListStr = JSONArray.toJSONString(articleModel.getComments());
                int commentCount = articleModel.getCount();
                String jsStr = buildJsCall(
                        title,
                        author,
                        time,
                        school,
                        content,
                        image,
                        commentListStr,
                        commentCount);
                Log.d("ArticleDtailActivity", "onLoadArticleDetailSuc: " + jsStr);
                // A javascript: URL runs the script inside the loaded template instead of
                // navigating away from it.
                webView.loadUrl(jsStr);
                webView.setVisibility(View.VISIBLE);
                hideProgress();

                // The reply dialog opens only when both extras were given. The uid stays in
                // replyUid for the post.
                if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(replyUid)){
                showCommentDialog(2, username);
                 }
                hideRetry();
            }
        }
    }

    private void showRetry() {
        // retryStub being non-null marks the stub as already inflated. A ViewStub can inflate only
        // once, so later calls just show the layout again.
        if (retryStub == null) {
            retryStub = (ViewStub) findViewById(R.id.vs_retry);
            retryStub.inflate();
            retryLayout = (LinearLayout) findViewById(R.id.ll_retry);
            findViewById(R.id.btn_fail_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry asks for the details again but does not reload the template, which has
                    // already finished loading.
                    loadArticleDetail();
                    showProgress(R.string.loading, true);
                    hideRetry();
                }
            });
            retryLayout.setVisibility(View.VISIBLE);
        } else {
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideRetry() {
        if (retryLayout != null) {
            retryLayout.setVisibility(View.GONE);
        }
    }

    private void loadPage() {
        showProgress(R.string.loading, true);
        webView.loadUrl(articleUrl);

    }

    /**
     * Builds
     * javascript:setContent('title','author','time','place','content','image','comments','count').
     * Each text argument is escaped, and an empty or null one becomes ''. The count is also passed
     * quoted, so 5 becomes '5'.
     */
    private String buildJsCall(String title, String author, String time, String place, String content,
                               String image, String commentListStr, int commentCount) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:setContent")
                .append('(')
                .append('\'').append(TextUtils.isEmpty(title) ? "" : escapeJs(title)).append('\'')
                .append(',')
                .append('\'').append(TextUtils.isEmpty(author) ? "" : escapeJs(author)).append('\'')
                .append(',')
                .append('\'').append(TextUtils.isEmpty(time) ? "" : escapeJs(time)).append('\'')
                .append(',')
                .append('\'').append(TextUtils.isEmpty(place) ? "" : escapeJs(place)).append('\'')
                .append(',')
                .append('\'').append(TextUtils.isEmpty(content) ? "" : escapeJs(content)).append('\'')
                .append(',')
                .append('\'').append(TextUtils.isEmpty(image) ? "" : escapeJs(image)).append('\'')
                .append(',')
                .append('\'').append(TextUtils.isEmpty(commentListStr) ? "" : escapeJs(commentListStr)).append('\'')
                .append(',')
                .append('\'').append(String.valueOf(commentCount)).append('\'')
                .append(')');
        return sb.toString();
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Null becomes an empty string.
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first, so the backslashes added later for quotes and line breaks
        // are not doubled again. For example a'b\c becomes a\'b\\c. Raw CR and LF become \r and \n
        // escapes, because a raw line break would end the literal.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onArticleDetailFailed(int code) {
        hideProgress();
        showRetry();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_comment) {
            // A fresh top-level comment clears any reply target left over from the intent or the
            // bridge.
            replyUid = "";
            showCommentDialog(1, "");
        } else if (id == R.id.iv_web_right_share){
            share();
        }
    }

    private void share() {
        ShareDialog shareDialog = new ShareDialog(this);
        // Share does nothing until a detail load has set shareUrl.
        if(!TextUtils.isEmpty(shareUrl)){
            shareDialog.setListener(new ShareHandler(articleTitle, shareUrl, getString(R.string.share_information_content), this));
            shareDialog.show();
        }
    }

    // type 1: new comment, type 2: reply to the given name
    private void showCommentDialog(int type, String title) {
        // The dialog is created once and reused. Mode and reply name are updated before each show.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this, 1);
            commentDialog.setSubmitListener(this);
        }
        commentDialog.setMode(type);
        commentDialog.setReplyToName(title);
        commentDialog.show();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // getContentHeight is in CSS pixels, and multiplying by getScale gives the on-screen
        // content height. For content 2000 at scale 1.5 the content is 3000 px, so an 800 px tall
        // view triggers at scrollY >= 2200.
        float height = webView.getContentHeight() * webView.getScale();
        if ((webView.getHeight() + webView.getScrollY()) >= (int) height && hasMore && !isLoading) {
            // Asks the page to show its loading indicator before the request goes out.
            webView.loadUrl("javascript:setLoadViewVisible" + '(' + '\'' + "true" + '\'' + ')');
            isLoading = true;
            ModuleManager.getInstance().getInformationModule().loadComments(articleId, page, this);
            page++;
        }
    }

    @Override
    public void onCommentsLoaded(CommentResult commentResult) {
        if (commentResult != null) {
            CommentListModel commentListModel = commentResult.getCommentListModel();
            if (commentListModel != null) {
                // A false value stops further bottom-triggered loads.
                hasMore = commentListModel.isHasMore();
                List<ArticleCommentModel> commentList = commentResult.getCommentListModel().getComments();
                // The page's comments are appended through loadMoreComment as an escaped,
                // single-quoted JSON array string.
                webView.loadUrl("javascript:loadMoreComment" + '(' + '\'' + escapeJs(JSONArray.toJSONString(commentList)) + '\'' + ')');
                hideProgress();
                isLoading = false;
            }

        }
    }

    @Override
    public void onCommentsFailed(int code) {
        hideProgress();
        isLoading = false;
    }


    @Override
    public void onSubmit(int mode, String content) {
        // isNotLoggedIn shows the login prompt itself and returns true, so nothing is posted while
        // logged out.
        if (!isNotLoggedIn()) {
            String uid = AppClient.getInstance().getAccountManager().getUserId();
            ModuleManager.getInstance().getInformationModule().postComment(articleId,
                    uid, content, replyUid, this);
            showProgress(R.string.info_comment_ing, true);
        }
    }

    public boolean isNotLoggedIn() {
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            showNeedLoginAlert(R.string.info_login_msg, null);
            return true;
        }
        return false;
    }

    @Override
    public void onCommentPosted(ArticleCommentModel articleCommentModel) {
        // The input is cleared only after a successful post. commentDialog already exists here
        // because posting always starts from it.
        commentDialog.clearInput();
        if (articleCommentModel != null) {
            String commentStr = JSONObject.toJSONString(articleCommentModel);
            // The new comment is added to the page as an escaped JSON object string.
            webView.loadUrl("javascript:addComment" + '(' + '\'' + escapeJs(commentStr) + '\'' + ')');
            hideProgress();
        }
    }

    @Override
    public void onCommentPostFailed(int code) {
        hideProgress();
    }


    /**
     * An inner class, so its methods can reach the activity's fields. Page script calls these
     * methods.
     */
    class JsBridge {
        @JavascriptInterface
        public void replyComment(String uid, final String name) {
            replyUid = uid;
            // JavascriptInterface methods run on a WebView background thread, so the dialog is
            // shown through the UI-thread handler. replyUid is written before that post.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showCommentDialog(2, name);
                }
            });
        }

        @JavascriptInterface
        public void previewImgs(int position, String imageUrlsStr) {
            // Expects a JSON array and stores each element's toString(). The tapped index is
            // forwarded unchanged as "position".
            if (!TextUtils.isEmpty(imageUrlsStr)) {
                ArrayList<String> imgUrls = new ArrayList<String>();
                JSONArray imgUrlsArray = (JSONArray) JSONArray.parse(imageUrlsStr);
                for (int i = 0; i < imgUrlsArray.size(); i++) {
                    imgUrls.add(imgUrlsArray.get(i).toString());
                }
                Intent intent = new Intent(ArticleDetailActivity.this, ImagePreViewAcitvity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putSerializable("image_urls", imgUrls);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
}
