/*
 * Checks the planning tab, the first tab the main screen shows. Category names, an article title
 * and the home banner request appear. Tapping an article row opens ArticleDetailActivity with its
 * id. Banner pages open either an article or WebActivity with a URL that carries the login token.
 * Both tests use TabFragmentTest.openMain and then run 1500 ms so the server replies are shown.
 */
package m.ipin.main.module.home.guihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import m.ipin.main.R;
import m.ipin.main.module.TabFragmentTest;
import m.ipin.main.module.information.ArticleDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class PlanningFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void categoriesAndArticlesShowAndOpen() throws Exception {
        Activity planning = TabFragmentTest.openMain(host); // the planning tab is the first one shown
        // With a null target, runUntil lets 1500 ms pass for the category and article replies to
        // be rendered.
        host.runUntil(null, 1500);

        List<String> texts = AppHost.visibleTexts(planning);
        assertTrue(texts.toString(), texts.contains("Policy"));
        assertTrue(texts.contains("Application tips"));
        assertTrue(texts.contains("What changes in this year's admission rules"));
        // The banner data is requested from the server as part of opening the tab.
        assertTrue(host.server.getRequestLog().contains("GET /misc/home-banner"));

        RecyclerView list = (RecyclerView) planning.findViewById(R.id.rv_article_list);
        // findText returns the title's TextView; the loop below climbs to its ancestor that is a
        // direct child of the RecyclerView, which is the row itself.
        android.view.View row = AppHost.findText(list, "What changes in this year's admission rules", android.widget.TextView.class);
        while (row.getParent() != list) {
            row = (android.view.View) row.getParent();
        }
        row.performClick(); // the tap on the title lands on its row
        Intent article = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a01", article.getStringExtra("article_id"));
    }
    @Test
    public void bannerTapsOpenTheArticleOrTheWebPageWithTheToken() throws Exception {
        host.login("13800000000", "123456");
        Activity planning = TabFragmentTest.openMain(host);
        host.runUntil(null, 1500);

        android.support.v4.view.ViewPager banner = AppHost.find(
                AppHost.find(planning.getWindow().getDecorView(), m.ipin.common.widgets.flashview.FlashView.class),
                android.support.v4.view.ViewPager.class);
        // The test relies on the pages being the pager's children in adapter order, with index 0
        // as the article page and index 1 as the web page.
        assertEquals(2, banner.getAdapter().getCount()); // the third is for Zhejiang only
        banner.getChildAt(0).performClick();
        Intent article = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a01", article.getStringExtra("article_id"));
        assertEquals("New admission rules", article.getStringExtra("article_title"));

        banner.getChildAt(1).performClick();
        Intent web = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.quametra.module.web.WebActivity", web.getComponent().getClassName());
        // The expected URL is built from the server's base URL and the current token, which is why
        // this test logs in first.
        assertEquals(host.server.getBaseUrl() + "/api/vip/introduce?token="
                + m.ipin.common.AppClient.getInstance().getAccountManager().getToken(), web.getStringExtra("key_url"));
        assertEquals("VIP card", web.getStringExtra("key_title"));
    }
}
