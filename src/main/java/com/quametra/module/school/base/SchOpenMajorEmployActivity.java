/*
 * Lists each major of one school with its category, salary figure and main industry, and opens a
 * major's detail screen when a row is tapped. onCreate reads the school and score details from the
 * intent and sets up the views. It then calls loadMajors, which shows the refresh spinner and asks
 * the school module for the data, with this activity as the callback. onMajorEmployLoaded stores
 * the list in majors, which the inner adapter reads on every call, so replacing the field and
 * notifying the adapter redraws the rows. Pulling down to refresh repeats the same request.
 */
package com.quametra.module.school.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.ranking.MajorEmployModel;
import com.quametra.module.schmaj.SchMajActivity;
import com.quametra.module.school.model.MajorEmployCallback;

import java.util.List;

import m.ipin.common.global.BaseActivity;

public class SchOpenMajorEmployActivity extends BaseActivity implements View.OnClickListener,
                AdapterView.OnItemClickListener, MajorEmployCallback {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private String schName;
    private String schId;
    /**
     * Current rows; the adapter reads this field directly rather than holding its own copy, and it
     * stays null until the first successful load.
     */
    private List<MajorEmployModel> majors;
    private MajorEmployAdapter adapter;
    /**
     * The score details are not used on this screen; a row tap passes them on unchanged to the
     * major detail screen.
     */
    private int score;
    private int scoreRank;
    private String scoreType;
    private int batch;
    /**
     * Sent with the school id in the employment request.
     */
    private int diplomaId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maj_employ_analyse);
        this.loadExtras();
        this.initViews();
        this.bindListeners();
        this.loadMajors();
    }

    private void bindListeners() {
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                SchOpenMajorEmployActivity.this.loadMajors();
            }
        });
        this.listView.setOnItemClickListener(this);
    }

    private void loadExtras() {
        // Missing integer extras read as 0 and missing strings as null.
        if (this.getIntent() != null) {
            final Bundle extras = getIntent().getExtras();
            this.schName = extras.getString("sch_name");
            this.schId = extras.getString("sch_id");
            this.score = extras.getInt("score");
            this.scoreRank = extras.getInt("score_rank");
            this.scoreType = extras.getString("score_type");
            this.batch = extras.getInt("batch");
            diplomaId = extras.getInt("diploma_id");
        }
    }

    /**
     * The title is the school name plus the analysis suffix, or empty when no name was passed.
     */
    private void initViews() {
        ((TextView) this.findViewById(R.id.tv_topbar_title)).setText(TextUtils
            .isEmpty(this.schName) ? "" : (this.schName + this.getString(R.string.employ_maj_analyse)));
        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.mSwipeRefreshLayout);
        this.listView = (ListView) this.findViewById(R.id.lv_maj_employ_analyse);
        this.refreshLayout.setColorSchemeColors(this.getResources().getColor(
            R.color.primary_color));
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.iv_back) {
            this.finish();
        }
    }

    private void loadMajors() {
        // Posted rather than called directly, so the spinner is turned on after the layout has
        // been laid out.
        this.refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                SchOpenMajorEmployActivity.this.refreshLayout.setRefreshing(true);
            }
        });
        // The answer arrives through onMajorEmployLoaded or onError, and both stop the spinner.
        ModuleClient.getInstance().getSchoolModule().loadMajorEmploy(this.schId, diplomaId, this);
    }

    @Override
    public void onMajorEmployLoaded(final List<MajorEmployModel> result) {
        if (null != result) {
            this.majors = result;
            // The adapter is created on the first successful load only; later loads, such as a
            // refresh, reuse it and just notify it of the new list.
            if (adapter == null) {
                this.adapter = new MajorEmployAdapter(this);
                this.listView.setAdapter(this.adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            this.refreshLayout.setRefreshing(false);
        }

    }

    /**
     * Rows already shown are kept; only the spinner stops.
     */
    @Override
    public void onError(final int count, final String msg) {
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
        // Opens the detail screen for the tapped major, passing the school, the major and the
        // score details read in loadExtras, plus a fixed 1 under "position".
        final Intent intent = new Intent(SchOpenMajorEmployActivity.this, SchMajActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("sch_name", this.schName);
        bundle.putString("sch_id", this.schId);
        // The row position indexes majors directly, because getItemId gives 0 for every row and
        // the id argument carries nothing.
        bundle.putString("major_name", this.majors.get(position).getmMajorName());
        bundle.putString("major_id", this.majors.get(position).getmMajorId());
        bundle.putInt("score", this.score);
        bundle.putInt("score_rank", this.scoreRank);
        bundle.putString("score_type", this.scoreType);
        bundle.putInt("batch", this.batch);
        bundle.putInt("position", 1);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    class MajorEmployAdapter extends BaseAdapter {

        Context context;

        public MajorEmployAdapter(final Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports no rows while majors is null, so the list is empty before the first load.
            return SchOpenMajorEmployActivity.this.majors == null ? 0
                            : SchOpenMajorEmployActivity.this.majors.size();
        }

        @Override
        public Object getItem(final int position) {
            return SchOpenMajorEmployActivity.this.majors.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Every row has id 0; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // A recycled row is reused when the list offers one, so each row view looks up its
            // child views once and keeps them in its tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.adapter_maj_employ_analyse, parent, false);
                holder = new ViewHolder();
                holder.majorNameView = (TextView) convertView
                    .findViewById(R.id.tv_maj_employ_maj_name);
                holder.categoryView = (TextView) convertView
                    .findViewById(R.id.tv_maj_employ_category);
                holder.salaryView = (TextView) convertView
                    .findViewById(R.id.tv_major_salary);
                holder.whereGoneView = (TextView) convertView
                    .findViewById(R.id.tv_major_where_gone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            this.bindItem(holder, position);
            return convertView;

        }

        private void bindItem(final ViewHolder holder, final int position) {
            final MajorEmployModel item = (MajorEmployModel) getItem(position);
            holder.majorNameView.setText(item.getmMajorName());
            // Categories "A" and "B" are shown as "A - B".
            holder.categoryView.setText(item.getmMajorCategory() + " - "
                            + item.getmMajorSecondCategory());
            // -1 marks a missing salary figure and is shown as "--"; any other value, for example
            // 3, is shown as "3".
            if (item.getmSalaryFactor() != -1) {
                holder.salaryView.setText(String.valueOf(item.getmSalaryFactor()));
            } else {
                holder.salaryView.setText("--");
            }

            // A null or empty main industry gives a blank line.
            holder.whereGoneView.setText(TextUtils.isEmpty(item.getMainIndustry()) ? ""
                            : item.getMainIndustry());
        }

        /**
         * Holds the four text views of one row so bindItem can fill them without searching the row
         * again.
         */
        public class ViewHolder {
            TextView majorNameView;
            TextView categoryView;
            TextView salaryView;
            TextView whereGoneView;
        }

    }

}
