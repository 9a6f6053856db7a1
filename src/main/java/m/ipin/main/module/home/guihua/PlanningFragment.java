/*
 * Hosts the planning home screen: a collapsing header with banners and function entries above
 * tabbed article lists. On view creation it starts the banner load and the category load, sizes
 * the header, and registers for data-manager refreshes. The banner callback fills the header
 * carousel. The category callback builds one ArticleListFragment per category in a pager linked to
 * the tabs. A refresh rebuilds the function grid.
 */
package m.ipin.main.module.home.guihua;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.BaseFragment;
import m.ipin.common.account.callback.RefreshCallback;
import m.ipin.common.banner.BannerCallback;
import m.ipin.common.banner.BannerModel;
import m.ipin.common.global.BaseActivity;
import m.ipin.main.R;
import m.ipin.main.manager.ModuleManager;
import m.ipin.main.module.home.guihua.article.ArticleListFragment;
import m.ipin.main.module.home.guihua.article.PlanningPagerAdapter;
import m.ipin.main.module.information.callback.ArticleCategoryCallback;
import m.ipin.main.module.information.model.ArticleCategoryModel;

public class PlanningFragment extends BaseFragment implements RefreshCallback, BannerCallback,
        ArticleCategoryCallback {

    private PlanningPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private PlanningContentLayout planningContent;
    private View rootView;
    /**
     * Header height in pixels, also passed to each article list so its header spacer matches it.
     */
    private int bannerHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Results come back to this fragment through onSuccess or onError.
        ModuleManager.getInstance().getPlanningModule().loadBanners(this);
        planningContent = view.findViewById(R.id.ll_planning_content);
        viewPager = view.findViewById(R.id.vp_home_article);
        tabLayout = view.findViewById(R.id.tl_home_article);

        // The 16:9 banner height plus the function area dimension; on a 1080-pixel-wide screen
        // that is 603 pixels plus app_bar_func_height.
        bannerHeight = getResources().getDisplayMetrics().widthPixels / 16 * 9
                + getResources().getDimensionPixelOffset(R.dimen.app_bar_func_height);
        CollapsingToolbarLayout.LayoutParams layoutParams =
                (CollapsingToolbarLayout.LayoutParams) planningContent.getLayoutParams();
        layoutParams.height = bannerHeight;
        planningContent.setLayoutParams(layoutParams);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their views.
        viewPager.setOffscreenPageLimit(4);
        loadData();
        AppClient.getInstance().getDataManager().registerCallback(this);
    }

    private void loadData() {
        ((BaseActivity) getActivity()).showProgress(R.string.loading, true);
        ModuleManager.getInstance().getInformationModule().loadCategories(this);
    }

    @Override
    public void onSuccess() {
        // Callbacks can arrive after the fragment is detached; when getActivity() is null, the
        // result is dropped.
        if (getActivity() != null) {
            List<String> images = new ArrayList<>();
            List<BannerModel> banners = ModuleManager.getInstance().getPlanningModule().getBanners();
            // The image list is built in the same order as the models, so page positions line up
            // in setBanners.
            for (int i = 0; i < banners.size(); i++) {
                images.add(banners.get(i).getmHPic());
            }
            planningContent.setBanners(images, banners);
        }
    }

    /**
     * A banner failure changes nothing on screen.
     */
    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onCategoriesLoaded(List<ArticleCategoryModel> categories) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
            // A null or empty category list leaves the pager without an adapter and with no tabs.
            if (categories != null && !categories.isEmpty()) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                pagerAdapter = new PlanningPagerAdapter(getChildFragmentManager());
                for (int i = 0; i < categories.size(); i++) {
                    ArticleCategoryModel category = categories.get(i);
                    // The loop index becomes the page position, so pages and tab titles follow the
                    // order of the categories.
                    pagerAdapter.addFragment(
                            category.getName(),
                            ArticleListFragment.newInstance(category, bannerHeight),
                            i
                    );
                }
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }
        }
    }

    @Override
    public void onCategoriesFailed(int code, String message) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void onRefresh() {
        planningContent.refreshFunctions();
    }
}
