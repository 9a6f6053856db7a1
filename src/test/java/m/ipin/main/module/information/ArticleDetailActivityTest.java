package m.ipin.main.module.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.main.R;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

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
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        host.runUntil(null, 1500);
        return article;
    }

    private static String lastJs(Activity article) {
        return shadowOf((WebView) article.findViewById(R.id.mArticleContentPageWebView)).getLastLoadedUrl();
    }

    private void comment(Activity article, String text) throws Exception {
        article.findViewById(R.id.tv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.tv_send).performClick();
        host.runUntil(null, 1500);
    }

    @Test
    public void articleShowsAndTakesAComment() throws Exception {
        host.login("13800000000", "123456");
        // the login screen's chain stores the user id with the score info; set it as that does
        AccountManager user = AppClient.getInstance().getAccountManager();
        user.setUserId(user.getUserInfo().getmUid(), false);
        Activity article = open("a01");

        String js = lastJs(article);
        assertTrue(js, js.startsWith("javascript:setContent('What changes in this year\\'s admission rules'"));
        assertTrue(js.contains("Very clear, thank you."));

        comment(article, "Helpful, thanks");
        assertTrue(lastJs(article), lastJs(article).startsWith("javascript:addComment("));
        assertTrue(lastJs(article).contains("Helpful, thanks"));
        assertTrue(host.server.getRequestLog().contains("POST /newsflow/comment"));
    }

    @Test
    public void commentNeedsLogin() throws Exception {
        AppClient.getInstance().getAccountInfoManager().logout(false);
        Activity article = open("a01");

        comment(article, "Anonymous words");

        assertFalse(host.server.getRequestLog().contains("POST /newsflow/comment"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.findText(alert.getWindow().getDecorView(), "Please log in to comment", TextView.class) != null);
    }

    @Test
    public void unknownArticleOffersRetry() throws Exception {
        Activity article = open("no-such-article");

        assertEquals(android.view.View.VISIBLE, article.findViewById(R.id.ll_retry).getVisibility());
        assertFalse(lastJs(article).startsWith("javascript:setContent"));
    }
}
