/*
 * Tests the article detail screen, which renders an article and its comments in a WebView by
 * loading javascript: URLs and takes comments and replies through a dialog. The helpers start the
 * screen and call the WebView client's page-finished callback by hand so that the content script
 * follows. They then read back the last loaded URL to see which script the app ran. Comments are
 * checked both in that script and by reading the article back from the server. Further tests cover
 * login gating for comments, paged loading of older comments on scroll, reply targets set from the
 * page's script bridge or from a message, the image preview, and the retry view for an unknown
 * article.
 */
package m.ipin.main.module.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import m.ipin.common.AppClient;
import m.ipin.main.R;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    /**
     * A fresh host per test, stopped in tearDown, so comments posted in one test do not carry into
     * another.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Opens the article as the article list does, and lets its page template finish loading. */
    private Activity open(String articleId) throws Exception {
        Intent intent = new Intent(host.app(), ArticleDetailActivity.class)
                .putExtra("article_id", articleId).putExtra("article_title", "Title");
        Activity article = host.start(intent);
        WebView web = (WebView) article.findViewById(R.id.mArticleContentPageWebView);
        // Robolectric does not run page loads, so the page-finished callback is invoked by hand
        // with the last loaded URL; the screen sends the content script only after it.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Gives the article request and the resulting script up to 1500 ms to complete.
        host.runUntil(null, 1500);
        return article;
    }

    private static String lastJs(Activity article) {
        // The app drives the page with javascript: URLs, so the last loaded URL is the last script
        // it ran.
        return shadowOf((WebView) article.findViewById(R.id.mArticleContentPageWebView)).getLastLoadedUrl();
    }

    private void comment(Activity article, String text) throws Exception {
        // Opens the comment dialog, fills in the text, taps send and waits for the request to
        // finish.
        article.findViewById(R.id.tv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.tv_send).performClick();
        host.runUntil(null, 1500);
    }

    @Test
    public void articleShowsAndTakesAComment() throws Exception {
        host.login("13800000000", "123456");
        Activity article = open("a01");

        String js = lastJs(article);
        // setContent's first argument is the title with its apostrophe escaped as \' so it
        // survives inside the quoted script string.
        assertTrue(js, js.startsWith("javascript:setContent('What changes in this year\\'s admission rules'"));
        assertTrue(js.contains("Very clear, thank you."));

        article.findViewById(R.id.iv_web_right_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the share targets
        // Closed before commenting, so the next latest dialog is the comment box.
        ShadowDialog.getLatestDialog().dismiss();

        comment(article, "Helpful, thanks");
        // A sent comment is appended through an addComment script and also reaches the server as a
        // POST.
        assertTrue(lastJs(article), lastJs(article).startsWith("javascript:addComment("));
        assertTrue(lastJs(article).contains("Helpful, thanks"));
        assertTrue(host.server.getRequestLog().contains("POST /newsflow/comment"));
    }

    @Test
    public void commentNeedsLogin() throws Exception {
        AppClient.getInstance().getAccountInfoManager().logout(false);
        Activity article = open("a01");

        comment(article, "Anonymous words");

        // Logged out, sending posts nothing; instead an alert asks for login, and its button
        // starts the login screen.
        assertFalse(host.server.getRequestLog().contains("POST /newsflow/comment"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.findText(alert.getWindow().getDecorView(), "Please log in to comment", TextView.class) != null);
        AppHost.findText(alert.getWindow().getDecorView(), "Log in now", TextView.class).performClick();
        assertEquals("com.quametra.module.account.LoginActivity",
                shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The newest comment on the article, read back from the server as the article detail shows it. */
    private JSONObject newestComment(String articleId) throws Exception {
        // Fetches the raw article-detail JSON over HTTP; comments[0] is taken as the newest, so
        // this relies on the server listing newest first.
        URL url = new URL(host.server.getBaseUrl() + "/news/article-detail?article_id=" + articleId);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes Scanner return the whole stream as a single token.
            return JSON.parseObject(s.useDelimiter("\\A").next()).getJSONObject("data").getJSONArray("comments").getJSONObject(0);
        }
    }

    /** Scrolls the page to its end, as the reader does: the app asks for the next page of comments. */
    private void scrollToEnd(Activity article) throws Exception {
        WebView web = (WebView) article.findViewById(R.id.mArticleContentPageWebView);
        // The bottom scroll offset is content height times scale minus the view height, e.g. 1000
        // px at scale 1.5 in an 800 px view gives 700; scrolling to one short and then to the end
        // produces a scroll change that lands at the bottom.
        int end = (int) (web.getContentHeight() * web.getScale()) - web.getHeight();
        web.scrollTo(0, end - 1);
        web.scrollTo(0, end);
        host.runUntil(null, 1000);
    }

    @Test
    public void scrollingToTheEndLoadsTheOlderCommentsPageByPage() throws Exception {
        host.login("13800000000", "123456");
        String token = AppClient.getInstance().getAccountManager().getToken();
        // Seventeen comments numbered #1. to #17. are posted straight to the server; the asserts
        // below show the first load holds #13 to #17, the next page #12 down to #3, and the last
        // #2 and #1.
        for (int i = 1; i <= 17; i++) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(host.server.getBaseUrl()
                    + "/newsflow/comment?article_id=a06&content=Comment+%23" + i + ".&token=" + token).openConnection();
            c.setRequestMethod("POST");
            c.getInputStream().close();
        }
        Activity article = open("a06");
        assertTrue(lastJs(article).contains("#13.") && !lastJs(article).contains("#12."));

        scrollToEnd(article);
        String page = lastJs(article);
        assertTrue(page, page.startsWith("javascript:loadMoreComment(") && page.contains("#12.") && page.contains("#3.") && !page.contains("#2."));
        scrollToEnd(article);
        page = lastJs(article);
        assertTrue(page, page.contains("#2.") && page.contains("#1.") && !page.contains("#3."));
        scrollToEnd(article);
        // The third scroll finds nothing older and sends no request, so only two page requests are
        // logged.
        assertEquals(2, host.requestCount("GET /newsflow/article/comment/more"));
    }

    /**
     * The comment box hint names who a reply goes to.
     */
    private static String hint() {
        return ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).getHint().toString();
    }

    private void send(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the reply box was not opened by the preceding step.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.tv_send).performClick();
        host.runUntil(null, 1500);
    }

    @Test
    public void repliesGoToTheNamedUser() throws Exception {
        host.login("13800000000", "123456");
        Activity article = open("a01");

        // the page's reply link under Xiao Ming's comment
        WebView web = (WebView) article.findViewById(R.id.mArticleContentPageWebView);
        ((ArticleDetailActivity.JsBridge) shadowOf(web).getJavascriptInterface("NativeCommentController"))
                .replyComment("101", "Xiao Ming");
        host.runUntil(null, 300);
        assertEquals("Reply to Xiao Ming:", hint());
        send("It does");
        // The reply is stored with reply_to set to the comment id passed to the bridge.
        assertEquals("101", newestComment("a01").getString("reply_to"));
        assertEquals("It does", newestComment("a01").getString("content"));

        // the comment button writes to the article again, not to the last one replied to
        comment(article, "A new point");
        // An empty reply_to shows the reply target was cleared after the earlier send.
        assertEquals("", newestComment("a01").getString("reply_to"));

        // a reply opened from the messages screen shows the reply box at once
        Intent fromMessage = new Intent(host.app(), ArticleDetailActivity.class).putExtra("article_id", "a01")
                .putExtra("uid", "100").putExtra("username", "Teacher Li");
        article = host.start(fromMessage);
        web = (WebView) article.findViewById(R.id.mArticleContentPageWebView);
        // The page-finished callback is again called by hand, as in open(), so the content and
        // reply box follow.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        host.runUntil(null, 1500);
        assertEquals("Reply to Teacher Li:", hint());
        send("Thank you");
        assertEquals("100", newestComment("a01").getString("reply_to"));
    }

    @Test
    public void imagesOpenInThePreviewAtTheTappedOne() throws Exception {
        Activity article = open("a01");
        WebView web = (WebView) article.findViewById(R.id.mArticleContentPageWebView);
        String base = host.server.getBaseUrl() + "/img/";
        ((ArticleDetailActivity.JsBridge) shadowOf(web).getJavascriptInterface("NativeCommentController"))
                .previewImgs(1, "[\"" + base + "a.png\",\"" + base + "b.png\",\"" + base + "c.png\"]");

        Activity preview = host.runUntil(ImagePreViewAcitvity.class, 1000);
        assertTrue(preview instanceof ImagePreViewAcitvity);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.vp_pic);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The counter shows position plus one over the count: index 1 of 3 reads 2/3.
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.tv_num)).getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) preview.findViewById(R.id.tv_num)).getText().toString());

        // a tap on the photo closes the preview
        View photo = AppHost.find(pager, uk.co.senab.photoview.PhotoView.class);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart form a tap; idling the main looper for a second lets the
        // delayed tap handling run and close the preview.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void unknownArticleOffersRetry() throws Exception {
        Activity article = open("no-such-article");

        // For an id the server does not know, the retry view shows and no content script is run.
        assertEquals(android.view.View.VISIBLE, article.findViewById(R.id.ll_retry).getVisibility());
        assertFalse(lastJs(article).startsWith("javascript:setContent"));
    }
}
