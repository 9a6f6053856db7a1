/*
 * Builds the planning home header: a banner carousel sized to a 16:9 strip of the screen width, a
 * grid of function entries three per row, and a search entry. Both constructors inflate the layout
 * and then wire the banner, functions and search in that order. setBanners later supplies the
 * image URIs together with their models. A page click opens the article screen or a web page,
 * depending on the model's action. refreshFunctions reloads the function data and rebuilds the
 * grid on the UI thread.
 */
package m.ipin.main.module.home.guihua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.banner.BannerModel;
import ipin.common.network.RequestUtils;
import m.ipin.common.router.Router;
import m.ipin.common.widgets.flashview.FlashView;
import m.ipin.common.widgets.flashview.listener.OnPageClickListener;
import m.ipin.main.R;
import m.ipin.main.module.home.guihua.func.FuncAdapter;
import m.ipin.main.module.home.guihua.func.FuncLoader;
import m.ipin.main.module.information.ArticleDetailActivity;

public class PlanningContentLayout extends LinearLayout {

    private View contentView;
    private FlashView bannerView;
    /**
     * Height in pixels given to the banner view, exposed through getBannerHeight.
     */
    private int bannerHeight;

    public PlanningContentLayout(Context context) {
        super(context);
        init();
    }

    public PlanningContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_planning_content, this, true);
        initBanner();
        initFunctions();
        initSearch();
    }

    private void initBanner() {
        bannerView = contentView.findViewById(R.id.fv_home_plan);
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        // Integer division happens first: a 1080-pixel-wide screen gives 1080 / 16 = 67, then 67 *
        // 9 = 603 pixels.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels / 16 * 9;
        bannerHeight = layoutParams.height;
        bannerView.setLayoutParams(layoutParams);
        bannerView.setEffect(2);
        // The carousel starts with no images until setBanners supplies them.
        bannerView.setImageUris(new ArrayList<String>());
    }

    /**
     * The two lists are read in parallel: the clicked page position indexes models, so banners[i]
     * must be the image of models[i].
     */
    public void setBanners(List<String> banners, final List<BannerModel> models) {
        bannerView.setImageUris(banners);
        bannerView.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                BannerModel model = models.get(position);
                // Only the actions "article" and "h5" open anything; any other action makes the
                // click do nothing.
                if (TextUtils.equals(model.getmAction(), "article")) {
                    openArticle(model);
                } else if (TextUtils.equals("h5", model.getmAction())) {
                    String action = model.getmAction();
                    openWebPage(model);
                }
            }
        });
    }

    private void openArticle(BannerModel model) {
        Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
        intent.putExtra("article_id", model.getmArticleId());
        intent.putExtra("article_title", model.getmTitle());
        getContext().startActivity(intent);
    }

    private void openWebPage(BannerModel model) {
        Map<String, String> params = new HashMap<>();
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        params.put("token", accountManager.getToken());
        // The account token is appended to the banner's web URL as a query parameter before
        // routing to the web screen.
        String newurl = RequestUtils.buildUrl(model.getmWebUrl(), params);
        Router.build("/activity/web").withString("key_url", newurl)
                .withString("key_title", model.getmTitle())
                .navigate();
    }

    private void initFunctions() {
        final FuncAdapter adapter = new FuncAdapter(getContext());
        LinearLayout funcView = contentView.findViewById(R.id.ll_plan_func);
        // The container is cleared first so refreshFunctions can run this again without
        // duplicating rows.
        funcView.removeAllViews();
        int count = adapter.getCount();
        // three function entries per row
        int row = count % 3 == 0 ? count / 3 : count / 3 + 1;
        // For 7 entries, 7 % 3 = 1, so rows = 2 + 1 = 3. The last row asks for indices 6, 7 and 8,
        // and any index whose view comes back null is skipped.
        for (int i = 0; i < row; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            for (int j = 0; j < 3; j++) {
                int index = i * 3 + j;
                View view = adapter.getView(index, null, layout);
                if (view != null) {
                    layout.addView(view);
                }
            }
            funcView.addView(layout);
        }
    }

    private void initSearch() {
        View searchView = findViewById(R.id.tv_plan_search);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.build("/search/func").navigate();
            }
        });

    }

    /**
     * The reload and rebuild are posted to the hosting Activity's UI thread, which requires the
     * context to be an Activity.
     */
    public void refreshFunctions() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FuncLoader.reload();
                initFunctions();
            }
        });
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

}
