/*
 * Shows paged "sch" search results in a list, backed by the shared search data source obtained in
 * onCreate. search starts a new query at offset 0, and the data source answers through
 * onLoadSucceeded or onLoadFailed on this fragment. Those callbacks toggle the load-more footer,
 * the empty view, the loading view and a fail view that is inflated on first use. Later pages are
 * requested at the current offset from the footer tap, from scrolling to the last row, or from the
 * retry button. A row tap opens the school detail screen.
 */
package com.quametra.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.data.api.ApiMarker;
import com.quametra.module.school.base.SchoolDetailActivity;
import com.pelnenex.lib.utils.ProgressBarUtils;
import m.ipin.common.global.BaseFragment;

import java.util.HashMap;

public class SchoolSearchFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SearchResultView {
    private View rootView = null;
    private ListView listView;
    private TextView loadMoreView;
    private View contentView;
    private View emptyView;

    //绑定数据
    private SearchDataSource presenter;
    private BaseAdapter adapter;
    private String keyword;
    /**
     * Result type sent with every request from this fragment.
     */
    private String type = "sch";

    /**
     * Start of the next page: 0 after search, plus 10 after each successful load.
     */
    private int offset;

    private View loadingView;

    private ViewStub failViewStub;
    private View failView;

    /**
     * Holds at most the one keyword last searched, so repeating it is ignored.
     */
    private HashMap<String, Boolean> loadedKeywords = new HashMap<String, Boolean>();
    private ApiMarker listener = null;


    /**
     * Set in onCreateView before initViews builds the footer, and set again in onActivityCreated.
     */
    private Context activity;

    /**
     * The arguments may carry a "keyword" string, which onCreateView reads back.
     */
    public static SchoolSearchFragment newInstance(Bundle bundle) {
        SchoolSearchFragment fragment = new SchoolSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, which hands it to SchoolResultAdapter.
        this.presenter = ModuleClient.getInstance().getSearchModule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken before initViews, which needs this context to build the footer.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        initViews();
        initLoadingView();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keyword is only stored here; nothing is requested until search is called.
            keyword = bundle.getString("keyword");
        }

        adapter = new SchoolResultAdapter(presenter, inflater.getContext());
        listView.setAdapter(adapter);
        return rootView;
    }


    private void initViews() {
        emptyView = rootView.findViewById(R.id.ll_search_empty_parent);
        contentView = rootView.findViewById(R.id.rl_search_result_content);

        listView = (ListView)rootView.findViewById(R.id.lv_search_result);
        listView.setOnItemClickListener(this);
        loadMoreView = new TextView(activity);
        loadMoreView.setText(R.string.search_load_more);
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        loadMoreView.setPadding(0, 25, 0, 25);
        loadMoreView.setBackgroundResource(R.drawable.selector_list_item);
        loadMoreView.setOnClickListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * Can be called more than once: it looks up and tints the loading view only the first time,
     * and only after rootView exists.
     */
    private void initLoadingView() {
        if (loadingView == null) {
            if (rootView != null) {
                loadingView = rootView.findViewById(R.id.rl_search_loading);
                ProgressBar progressBar = (ProgressBar)loadingView.findViewById(android.R.id.progress);
                ProgressBarUtils.tintProgressBar(progressBar, this.getResources().getColor(R.color.progress_color));

                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void hideLoadingView() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when detached or when the keyword is null, blank or the one last searched.
     * Otherwise it resets paging and requests the first page.
     */
    public void search(String keyword) {
        if (getActivity() == null) {
            return ;
        }

        if (keyword == null || "".equals(keyword.trim())  || loadedKeywords.containsKey(keyword)) {
            return;
        }

        this.keyword = keyword;
        this.offset = 0;
        showLoading();
        // Unlike the null-safe paths in SchoolResultAdapter, this assumes onCreate has set the
        // data source.
        presenter.requestSearch(keyword, type, offset, this);
        // Recorded after sending, so the next call with the same keyword is ignored until a
        // different keyword is searched.
        this.loadedKeywords.clear();
        this.loadedKeywords.put(keyword, true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadSucceeded(boolean needDelayLoadMore) {
        if (getActivity() == null) {
            return ;
        }

        // The empty view is attached only after the first response, so it does not show before any
        // search has run.
        if (listView.getEmptyView() == null) {
            listView.setEmptyView(emptyView);
        }

        if (adapter != null) {

            // A count that is not a multiple of 10 means no more pages, so the footer is removed.
            // For example, 15 rows removes it, while 10 rows keeps or adds it, and so does 0.
            if(adapter.getCount() % 10 != 0){
                listView.removeFooterView(loadMoreView);
            } else if(listView.getFooterViewsCount() == 0) {
                // Below API 19, when the list's adapter is not yet a HeaderViewListAdapter,
                // setting it again after addFooterView makes ListView wrap it so that the footer
                // appears.
                if (Build.VERSION.SDK_INT < 19) {
                    if (!(listView.getAdapter() instanceof HeaderViewListAdapter)) {
                        listView.addFooterView(loadMoreView);
                        listView.setAdapter(adapter);
                    } else {
                        listView.addFooterView(loadMoreView);
                    }
                } else {
                    listView.addFooterView(loadMoreView);
                }
            }

            adapter.notifyDataSetChanged();

            // Added on every success, whatever number of rows arrived.
            offset += 10;
        }
        hideLoadingView();
    }

    @Override
    public void onLoadFailed() {
        // Unlike onLoadSucceeded there is no detached check here, so the fail view is inflated
        // whenever this is called.
        showFailView();
    }


    public void setListener(ApiMarker listener) {
        this.listener = listener;
    }


    /**
     * Kept opposite to showLoading: it shows the fail view and hides the loading view.
     */
    private void showFailView() {
        initFailView();
        if (failView.getVisibility() != View.VISIBLE) {
            failView.setVisibility(View.VISIBLE);
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (getActivity() == null) {
            return ;
        }

        // Makes sure the loading view exists before it is shown.
        initLoadingView();
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (failView != null && failView.getVisibility() == View.VISIBLE) {
            failView.setVisibility(View.GONE);
        }
    }

    /**
     * failViewStub doubles as the "already inflated" flag, because a ViewStub can be inflated only
     * once.
     */
    private void initFailView() {
        if (failViewStub == null) {
            failViewStub = (ViewStub)rootView.findViewById(R.id.vs_search_fail);
            failView = failViewStub.inflate();
            failView.findViewById(R.id.btn_fail_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading();
                    // offset grows only on success, so this re-requests the page that failed.
                    retry();
                }
            });
        }
    }

    private void retry() {
        presenter.requestSearch(keyword, type, offset, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            SchoolModel model = (SchoolModel) adapter.getItem(position);
            if (model != null) {
                String url = model.getmDetailUrl();
                Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                intent.setAction(Intent.ACTION_VIEW);

                Bundle bundle = new Bundle();
                // The extras carry the school id, name and diploma id to the detail screen.
                bundle.putString("sch_id", model.getSchId());
                bundle.putString("sch_name", model.getSchName());
                bundle.putInt("diploma_id", model.getmDiplomaId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the load-more footer registers this listener; it requests the page at the current
        // offset.
        presenter.requestSearch(keyword, type, offset, this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // States 2 and 0 are fling and idle. getCount includes the footer once it is added, so the
        // last visible position can be the footer.
        boolean isEnd = (scrollState == 2 || scrollState == 0) && view.getLastVisiblePosition() == view.getCount() - 1;
        // Only a full last page (a multiple of 10 rows) triggers the next request.
        if ((isEnd &&  (adapter.getCount() % 10) == 0)) {
            presenter.requestSearch(keyword, type, offset, this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
