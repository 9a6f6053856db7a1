/*
 * Shows one article category as a scrolling list inside the planning pager and keeps it in step
 * with the collapsing app bar. newInstance packs the category, header layout and bar height into
 * arguments. onCreateView reads them and builds the list once, and that first build requests
 * articles for the city matching the account's province. The loaded result is handed to
 * ArticleAdapter on the UI thread. The RecyclerView is exposed as the scroll target so
 * SmoothAppBarLayout can sync its offset with it.
 */
package m.ipin.main.module.home.guihua.article;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;
import m.ipin.main.R;
import m.ipin.main.manager.ModuleManager;
import m.ipin.main.module.information.callback.ArticleListCallback;
import m.ipin.main.module.information.model.ArticleCategoryModel;
import m.ipin.main.module.information.model.ArticleListResult;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;
import me.henrytao.smoothappbarlayout.base.Utils;

public class ArticleListFragment extends Fragment implements ArticleListCallback,
        me.henrytao.smoothappbarlayout.base.ObservableFragment {

    private ArticleAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;
    private ArticleCategoryModel category;
    private int headerLayout;
    private boolean dataLoaded;
    private int barHeight;

    /**
     * Uses the default article-list header layout.
     */
    public static Fragment newInstance(ArticleCategoryModel category, int barHeight) {
        return newInstance(category, R.layout.header_article_list, barHeight);
    }

    /**
     * The arguments are the only way these values reach the fragment, and onCreateView reads them
     * without a null check, so instances must be created here.
     */
    public static Fragment newInstance(ArticleCategoryModel category, @LayoutRes int headerLayoutId, int barHeight) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("type", category);
        arg.putInt("barHeight", barHeight);
        arg.putInt("ARG_HEADER_LAYOUT", headerLayoutId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View getScrollTarget() {
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        category = (ArticleCategoryModel) getArguments().getSerializable("type");
        headerLayout = getArguments().getInt("ARG_HEADER_LAYOUT");
        barHeight = getArguments().getInt("barHeight");
        // The inflated view is kept when the fragment's view is recreated. A reused view must
        // first be removed from its old parent, since a view can have only one parent and adding
        // it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_article, container, false);
            initList();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initList() {
        recyclerView = rootView.findViewById(R.id.rv_article_list);
        adapter = new ArticleAdapter(getActivity(), headerLayout, barHeight);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The flag makes the article request run once per fragment instance.
        if (!dataLoaded) {
            String provinceId = AppClient.getInstance().getAccountManager().getProvinceId();
            // The city is looked up from the account's province id and sent with lastId 0 and the
            // category value.
            String city = LocationManager.getInstance().findCityName(provinceId);
            int lastId = 0;
            ModuleManager.getInstance().getInformationModule()
                    .loadArticles(city, lastId, category.getValue(), this);
            dataLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOffsetChanged(SmoothAppBarLayout smoothAppBarLayout, View view, int verticalOffset) {
        // Passes the adapter's item count, which includes the header row, to the offset sync.
        return Utils.syncOffset(smoothAppBarLayout, view, verticalOffset, getScrollTarget(), adapter.getItemCount());
    }

    @Override
    public void onArticleListLoaded(final ArticleListResult result) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
            // The adapter update is posted to the UI thread, so it runs there whatever thread
            // delivered the callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setArticles(result.getArticleListModel().getArticles());
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onArticleListFailed(int code) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }
}
