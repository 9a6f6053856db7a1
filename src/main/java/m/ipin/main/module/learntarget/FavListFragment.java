/*
 * Drives one favourites tab. The view is built once and reused across view recreations. A fetch
 * runs on resume only while the subclass's dirty flag is set, and otherwise the list is redrawn
 * from what the collector already holds. Results and errors come back through the collector
 * callbacks, which stop the spinner and show either the data, the empty view or a lazily inflated
 * retry view. A long press asks for confirmation and then hands removal to the subclass, and
 * onFlagChanged refreshes the rows afterwards.
 */
package m.ipin.main.module.learntarget;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import ipin.common.collect.ICollectManager;
import m.ipin.common.AppClient;
import m.ipin.common.collect.callback.OnCollectListener;
import m.ipin.common.collect.callback.OnFlagListener;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.global.BaseFragment;
import m.ipin.common.router.Router;
import m.ipin.main.R;

/**
 * One tab of the favourites screen: the collect list of one type, as FavMajorFragment does it for
 * majors (pull to refresh, tap to open, long press to remove, empty view leading to the search).
 */
public abstract class FavListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnCollectListener,
        OnFlagListener {

    /**
     * Kept across onDestroyView/onCreateView, so the list, adapter and listeners are set up only
     * on the first call.
     */
    private View rootView = null;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private BaseAdapter adapter;

    private View retryView;
    private View emptyView;

    /** the collect type: "sch", "schmaj" or "zhineng" */
    protected abstract String getType();

    protected abstract boolean isDirty();

    protected abstract void setDirty(boolean dirty);

    /** the route the empty view's button opens */
    protected abstract String getEmptyRoute();

    protected abstract void openItem(Object item);

    protected abstract void removeItem(Object item, int position);

    /**
     * Subclasses that override this skip ItemAdapter and with it getTexts.
     */
    protected BaseAdapter createAdapter() {
        return new ItemAdapter();
    }

    /** name, category and sub category of a row */
    protected String[] getTexts(Object item) {
        return new String[]{"", "", ""};
    }

    protected ICollectManager getCollector() {
        return AppClient.getInstance().getCollectManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == this.rootView) {
            this.rootView = inflater.inflate(R.layout.fragment_fav_major, container, false);
            // Each type needs string resources named fav_empty_<type> and fav_empty_<type>_btn.
            // getIdentifier returns 0 for a missing name, and setText(0) then throws.
            this.emptyView = this.rootView.findViewById(R.id.ll_fav_empty_parent);
            this.emptyView.findViewById(R.id.tv_fav_empty_btn).setOnClickListener(this);
            // the empty page names the tab's kind: fav_empty_sch, fav_empty_schmaj, fav_empty_zhineng
            String empty = "fav_empty_" + getType();
            ((TextView) this.emptyView.findViewById(R.id.tv_fav_empty_tip)).setText(getResources().getIdentifier(empty, "string", getActivity().getPackageName()));
            ((TextView) this.emptyView.findViewById(R.id.tv_fav_empty_btn)).setText(getResources().getIdentifier(empty + "_btn", "string", getActivity().getPackageName()));

            this.listView = (ListView) this.rootView.findViewById(R.id.lv_fav_major);
            this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.srl_fav_major);
            this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    load();
                }
            });
            this.listView.setOnItemClickListener(this);
            this.listView.setOnItemLongClickListener(this);
            this.adapter = createAdapter();
            this.listView.setAdapter(this.adapter);
            // the next onResume fetches the list
            setDirty(true);
        } else {
            // A View can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }
        return this.rootView;
    }

    /**
     * Hides the empty and retry views and starts the spinner before fetching. The collector then
     * calls back into onResult or onError.
     */
    private void load() {
        this.emptyView.setVisibility(View.GONE);
        if (null != this.retryView) {
            this.retryView.setVisibility(View.GONE);
        }
        this.refreshLayout.setRefreshing(true);
        getCollector().fetchCollectData(getType(), this);
    }

    /**
     * After onCreateView has set the flag, the first resume always fetches. Later resumes fetch
     * only if something else has marked the type dirty again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isDirty()) {
            load();
        } else {
            showData();
        }
    }

    /**
     * The adapter reads its count and items live from the collector, so notifying it is enough to
     * redraw. The null check covers a call before onCreateView has made the adapter.
     */
    private void showData() {
        if (null != this.adapter) {
            this.adapter.notifyDataSetChanged();
            this.emptyView.setVisibility(this.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The response body is not read here, because the rows come from the collector. The activity
     * check skips UI work when the callback arrives after the fragment is detached.
     */
    @Override
    public void onResult(JSONObject response) {
        if (null != this.getActivity()) {
            this.refreshLayout.setRefreshing(false);
            showData();
        }
    }

    /**
     * retryView doubles as the flag for whether the ViewStub has been inflated. A stub inflates
     * only once, and it is no longer found by its id afterwards.
     */
    @Override
    public void onError(int code, String message) {
        if (null != this.getActivity()) {
            this.refreshLayout.setRefreshing(false);
            if (this.retryView == null) {
                ((ViewStub) this.rootView.findViewById(R.id.vs_collect_fail)).inflate();
                this.retryView = this.rootView.findViewById(R.id.ll_retry);
                this.rootView.findViewById(R.id.btn_fail_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryView.setVisibility(View.GONE);
                        load();
                    }
                });
            }
            this.retryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_fav_empty_btn) {
            Router.build(getEmptyRoute()).navigate();
        }
    }

    /**
     * getItemAtPosition goes through the list's adapter, so the subclass receives the same object
     * the row shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openItem(parent.getItemAtPosition(position));
    }

    /**
     * position is captured final so the confirm button can pass it on to removeItem later.
     * Returning true consumes the long press, so no item click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final Object item = parent.getItemAtPosition(position);
        ((BaseActivity) this.getActivity()).showCommonAlert(
                R.string.dialog_title,
                R.string.collect_delete_confirm,
                R.string.ok,
                R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) getActivity()).showProgress(R.string.collect_deleting, true);
                        removeItem(item, position);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) getActivity()).hideCommonAlert();
                    }
                }
        );
        return true;
    }

    /**
     * Progress is hidden on success and on failure, but the rows are redrawn only on success.
     */
    @Override
    public void onFlagChanged(boolean isFlagSuccess) {
        if (this.getActivity() != null) {
            ((BaseActivity) this.getActivity()).hideProgress();
            if (isFlagSuccess) {
                showData();
            }
        }
    }

    /**
     * Rows of item_fav_major filled from getTexts.
     */
    private class ItemAdapter extends BaseAdapter {

        /**
         * The count and items both come from the collector, keyed by type, so the rows always
         * reflect its current list.
         */
        @Override
        public int getCount() {
            return getCollector().getCount(getType());
        }

        @Override
        public Object getItem(int position) {
            return getCollector().getItem(getType(), position);
        }

        @Override
        public long getItemId(int position) {
            // There are no stable ids; the row position is the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when the list offers one, and otherwise item_fav_major is
            // inflated. The three texts are set on every call, so recycled rows never show stale
            // text.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fav_major, parent, false);
            }
            String[] texts = getTexts(getItem(position));
            ((TextView) convertView.findViewById(R.id.tv_collect_major_name)).setText(texts[0]);
            ((TextView) convertView.findViewById(R.id.tv_search_major_category)).setText(texts[1]);
            ((TextView) convertView.findViewById(R.id.tv_search_major_type)).setText(texts[2]);
            return convertView;
        }
    }
}
