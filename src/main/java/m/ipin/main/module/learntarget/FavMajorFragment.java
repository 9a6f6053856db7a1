/*
 * Shows the user's collected majors in a pull-to-refresh list whose data lives in the shared
 * collect manager. The fragment only asks the manager to fetch or remove entries and then redraws
 * through the adapter. Fetch results return through onResult and onError, and deletions return
 * through onFlagChanged. onResume starts a fetch when the manager reports majors as dirty,
 * otherwise it redraws. Tapping a row opens the major's page, a long press confirms and deletes,
 * and the empty view's button opens the major filter page.
 */
package m.ipin.main.module.learntarget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.AppClient;
import m.ipin.common.collect.callback.OnCollectListener;
import m.ipin.common.collect.callback.OnFlagListener;
import m.ipin.common.router.Router;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.global.BaseFragment;
import m.ipin.common.model.search.MajorModel;
import m.ipin.main.R;

/**
 * 收藏的专业列表
 */
public class FavMajorFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnCollectListener,
        OnFlagListener {
    /**
     * Cached across onCreateView calls so views, listeners and the adapter are set up once per
     * fragment instance.
     */
    private View rootView = null;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private MajorAdapter adapter;

    private View retryView;
    private View emptyView;
    private View emptyButton;
    private boolean loaded = false;

    private Context activity;

    /**
     * The params go through setArguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static FavMajorFragment newInstance(Bundle params) {
        FavMajorFragment fragment = new FavMajorFragment();
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the same rootView without re-running
        // setup.
        if (null == this.rootView) {
            this.activity = this.getActivity();
            this.rootView = inflater.inflate(R.layout.fragment_fav_major, container, false);

            // Must run before any loadMajors call, which hides emptyView.
            initEmptyView();
            this.initViews();
            // Marks majors dirty so the check in onResume leads to loadMajors on the first
            // showing.
            AppClient.getInstance().getCollectManager().setMajorDirty(true);
        }

        return this.rootView;
    }

    private void initViews() {
        this.listView = (ListView) this.rootView.findViewById(R.id.lv_fav_major);
        this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.srl_fav_major);
        this.refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads through the same path as the first load and the retry
                // button.
                loadMajors();
            }
        });

        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);

        //设置适配器
        this.adapter = new MajorAdapter(AppClient.getInstance().getCollectManager(), this.getActivity());
        // The adapter reads count and items from the collect manager on each call, so after a
        // fetch or delete only notifyDataSetChanged is needed.
        this.listView.setAdapter(this.adapter);
    }

    //显示刷新状态
    private void showRefreshing() {
        if (null != this.refreshLayout) {
            this.refreshLayout.setRefreshing(true);
        }
    }

    private void showRetryView() {
        // The retry layout is a ViewStub inflated on first failure only; this method never sets
        // visibility, so callers do.
        if (this.retryView == null) {
            ViewStub vs = (ViewStub) this.rootView.findViewById(R.id.vs_collect_fail);
            vs.inflate();

            retryView = this.rootView.findViewById(R.id.ll_retry);
            View btn = this.rootView.findViewById(R.id.btn_fail_retry);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hidden before reloading, since loadMajors only hides it again and onError
                    // will reshow it if the fetch fails.
                    retryView.setVisibility(View.GONE);
                    loadMajors();
                }
            });
        }
    }

    private void initEmptyView() {
        this.emptyView = this.rootView.findViewById(R.id.ll_fav_empty_parent);
        this.emptyButton = this.emptyView.findViewById(R.id.tv_fav_empty_btn);
        this.emptyButton.setOnClickListener(this);
    }

    //加载数据
    private void loadMajors() {
        // Clears the empty and retry states first so only the refresh spinner shows while the
        // request runs.
        this.emptyView.setVisibility(View.GONE);
        if (null != this.retryView) {
            this.retryView.setVisibility(View.GONE);
        }
        this.showRefreshing();

        // "major" selects the collection; the outcome comes back to this fragment through onResult
        // or onError.
        AppClient.getInstance().getCollectManager().fetchCollectData("major", this);
    }

    @Override
    public void onResult(JSONObject response) {
        // A null activity means the fragment is detached, so the reply is dropped without touching
        // views.
        if (null != this.getActivity()) {
            // The response body is not read; the adapter pulls fresh data from the manager, and a
            // count of 0 shows the empty view, which loadMajors hid earlier.
            if (null != this.adapter) {
                this.adapter.notifyDataSetChanged();
                if (this.adapter.getCount() == 0) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            }

            this.refreshLayout.setRefreshing(false);
            // The list may have been hidden, so it is made visible once data arrives.
            if (this.listView.getVisibility() != View.VISIBLE) {
                this.listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        if (null != this.getActivity()) {
            this.refreshLayout.setRefreshing(false);
            // showRetryView only inflates on the first failure, so visibility is set here for
            // every failure.
            this.showRetryView();
            this.retryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_fav_empty_btn) {
            //跳转到列表
            Router.build("/select/major/filter")
                    .navigate();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Captured as final for use inside the confirm listener below.
        final MajorModel major = (MajorModel) parent.getItemAtPosition(position);
        ((BaseActivity)this.getActivity()).showCommonAlert(
                R.string.dialog_title,
                R.string.collect_delete_confirm,
                R.string.ok,
                R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts removal; the progress shown there is hidden in onFlagChanged.
                        deleteMajor(major.getMajorId(), position, major.getmDiplomaId());
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity)getActivity()).hideCommonAlert();
                    }
                }
        );
        // Returning true consumes the long press so no item click follows it.
        return true;
    }

    /**
     * 删除专业
     * @param majorId 专业
     * @param position 位置
     * @param diplomaId 学历ID
     */
    private void deleteMajor(String majorId, int position, int diplomaId) {
        ((BaseActivity)this.getActivity()).showProgress(R.string.collect_deleting, true);
        // Passes this fragment as the listener, so the outcome arrives at onFlagChanged.
        AppClient.getInstance().getCollectManager().removeFavorite("major",
                position, null, majorId, null, null, diplomaId, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's MajorModel supplies the ids and names passed in the Bundle to the major page
        // route.
        MajorModel major = (MajorModel) parent.getItemAtPosition(position);
        Bundle params = new Bundle();
        params.putString("major_id", major.getMajorId());
        params.putInt("diploma_id", major.getmDiplomaId());
        params.putString("major_name", major.getMajorName());
        params.putString("major_code", major.getMajorCode());


        Router.build("/college/major")
                .with(params)
                .navigate();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dirty data means a full reload; otherwise the list redraws from what the manager already
        // holds, showing the empty view when that is nothing.
        if (AppClient.getInstance().getCollectManager().isMajorDirty()) {
            this.loadMajors();
        } else if (null != this.adapter) {
            this.adapter.notifyDataSetChanged();

            if(this.adapter.getCount() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 收藏标记发生变化
     * @param isFlagSuccess 是否成功
     */
    @Override
    public void onFlagChanged(boolean isFlagSuccess) {
        if(this.getActivity() != null) {
            ((BaseActivity)this.getActivity()).hideProgress();
            // On failure the list is left as it was and only the progress is hidden.
            if(isFlagSuccess) {
                this.adapter.notifyDataSetChanged();
                if(this.adapter.getCount() == 0) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
