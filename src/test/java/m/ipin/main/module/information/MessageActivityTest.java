/*
 * Tests the messages screen, which lists replies addressed to the logged-in user. Setup registers
 * and logs in a second account. Helpers post a reply from the other account directly to the server
 * over HTTP, then open the screen and fill its list. The tests check that a reply is listed and
 * opens its article with the replier's name, that a second visit lists only replies newer than the
 * first, and that a failed load shows the retry view.
 */
package m.ipin.main.module.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import m.ipin.common.AppClient;
import m.ipin.main.R;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private AppHost host;
    /**
     * The new account's user id, which every reply is addressed to through reply_to.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.server.addUser("13900000002", "secret");
        host.login("13900000002", "secret");
        uid = AppClient.getInstance().getAccountManager().getUserId();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Another user (the demo student) replies to this one, straight to the stand-in server. */
    private void replyFromDemo(String content) throws Exception {
        // Logs in as the other account over HTTP only to get its token, leaving the app's own
        // login untouched.
        String login = post("/account/login-phone?account=13800000000&password=123456&login_type=login_pwd");
        String token = JSON.parseObject(login).getJSONObject("data").getString("token");
        // reply_to names this test's user, and the content is URL-encoded so spaces survive the
        // query.
        post("/newsflow/comment?article_id=a01&token=" + token + "&reply_to=" + uid
                + "&content=" + URLEncoder.encode(content, "UTF-8"));
        Thread.sleep(1100); // replies are stamped in seconds
    }

    private String post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter returns the whole response body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    private ListView open() throws Exception {
        Activity messages = host.start(new Intent(host.app(), MessageActivity.class));
        host.runUntil(null, 1000);
        ListView list = (ListView) messages.findViewById(R.id.mListView);
        // Builds the rows so their count and texts can be read without a layout pass.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void replyShowsAndOpensTheArticleAtTheReplyBox() throws Exception {
        replyFromDemo("Thanks for asking");
        ListView list = open();

        // Footer views are subtracted so only reply rows are counted.
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertTrue(AppHost.visibleTexts(host.current()).contains("Thanks for asking"));

        shadowOf(list).performItemClick(0);
        Intent article = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a01", article.getStringExtra("article_id"));
        // The username extra carries the replier's name, which the article screen shows in the
        // reply box.
        assertEquals("Demo student", article.getStringExtra("username"));
    }

    @Test
    public void onlyRepliesSinceTheLastVisitAreListed() throws Exception {
        replyFromDemo("First reply");
        open();
        // The first open() counts as a visit, so the earlier reply must drop out of the second
        // listing.
        replyFromDemo("Second reply");
        ListView list = open();

        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertTrue(AppHost.visibleTexts(host.current()).contains("Second reply"));
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        // The server is stopped before opening, so the list request fails.
        host.server.stop();
        open();

        assertEquals(android.view.View.VISIBLE, host.current().findViewById(R.id.ll_retry).getVisibility());
    }
}
