/*
 * Help screen whose rows open help-center list pages, a feedback form, or the phone dialer.
 * onCreate inflates the layout, finds the views in initViews, then sets the title and registers
 * this activity as the click listener for each row in setListeners. onClick dispatches on the view
 * id. The five topic rows share openHelpPage and differ only in the list type and title they pass.
 * The feedback and contact rows also record an analytics event.
 */
package m.ipin.main.module.me.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import ipin.common.network.RequestUtils;
import m.ipin.common.router.Router;
import m.ipin.main.R;
import m.ipin.main.module.me.setting.FeedbackActivity;

/**
 * @Description 帮助页面
 */

public class HelperActivity extends BaseActivity implements View.OnClickListener{
    TextView titleView;
    View backView;
    RelativeLayout baseUsedRow;
    RelativeLayout productUsedRow;
    RelativeLayout productShopRow;
    RelativeLayout accountSafeRow;
    RelativeLayout productCredentialRow;
    LinearLayout feedbackLayout;
    LinearLayout contactServerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        initViews();
        setListeners();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        backView = findViewById(R.id.iv_back);
        baseUsedRow = (RelativeLayout) findViewById(R.id.rl_base_used);
        productUsedRow = (RelativeLayout) findViewById(R.id.rl_product_used);
        productShopRow  = (RelativeLayout) findViewById(R.id.rl_product_shop);
        accountSafeRow = (RelativeLayout) findViewById(R.id.rl_account_safe);
        productCredentialRow = (RelativeLayout) findViewById(R.id.rl_product_credential);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_helper_feed_back);
        contactServerLayout = (LinearLayout) findViewById(R.id.ll_helper_contact_server);
    }

    private void setListeners() {
        // Besides registering listeners, this sets the top bar title, so it must run after
        // initViews has found titleView.
        titleView.setText(getString(R.string.helper_title));
        backView.setOnClickListener(this);
        baseUsedRow.setOnClickListener(this);
        productUsedRow.setOnClickListener(this);
        productShopRow.setOnClickListener(this);
        accountSafeRow.setOnClickListener(this);
        productCredentialRow.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        contactServerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_base_used) {
            openHelpPage("base_use", getString(R.string.helper_base_used));
        } else if (id == R.id.rl_product_used) {
            openHelpPage("pro_use", getString(R.string.helper_product_used));
        } else if (id == R.id.rl_product_shop) {
            openHelpPage("pro_buy", getString(R.string.helper_product_shop));
        } else if (id == R.id.rl_account_safe) {
            openHelpPage("account_security", getString(R.string.helper_account_safe));
        } else if (id == R.id.rl_product_credential) {
            openHelpPage("pro_quality", getString(R.string.helper_product_credential));
        } else if (id == R.id.ll_helper_feed_back) {
            // The analytics event is recorded after the feedback screen is started; the contact
            // row follows the same order.
            openFeedback();
            EventTracker.onEvent(this, "helper_feed_back");
        } else if (id == R.id.ll_helper_contact_server) {
            callServer();
            EventTracker.onEvent(this, "helper_contact_server");
        }
    }

    /**
     * The type becomes the list_type query parameter of the help-center URL, built by
     * RequestUtils. The page opens through the router's "/activity/web" route with the URL, the
     * title, and a bundle whose hidden_share_btn flag is true.
     */
    private void openHelpPage(String type, String title) {
        Map<String,String> params = new HashMap<>();
        params.put("list_type", type);
        String url = RequestUtils.buildUrl(ApiUrls.PageUrls.helpCenterListUrl, params);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_share_btn", true);

        Router.build("/activity/web")
                .withString("key_url", url)
                .withString("key_title", title)
                .withBundle("bundle", bundle)
                .navigate();
    }

    private void openFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        // key_form set to value_feed is the extra this screen passes to FeedbackActivity with the
        // request.
        intent.putExtra("key_form", "value_feed");
        startActivity(intent);
    }

    private void callServer() {
        Uri uri = Uri.parse("tel:" + "400-0000000");
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is required.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(uri);
        startActivity(intent);
    }
}
