/*
 * Shows a school's picture album as a grid that loads more pages when the user pulls up at its
 * end. initAdapter attaches the picture adapter and requests the first page from the school
 * module. Each pull-up then requests the next page, starting at the number of pictures already
 * shown. The module reports back through onResult or onFailure, which both end the pull indicator,
 * and a short page turns pulling off. Tapping a picture opens the full-screen preview at the same
 * position, and the module's picture model is released when this screen is destroyed.
 */
package com.quametra.module.school.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.adapter.SchPicAdapter;
import com.quametra.module.school.model.SchPicsModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;

public class SchoolAlbumActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
                View.OnDragListener, AdapterView.OnItemClickListener, SchoolListSource.PageLoadListener {
    private PullToRefreshGridView gridView;
    private View backButton;
    private SchPicAdapter adapter;
    /**
     * Sent with every page request.
     */
    private String schId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_school_album);
        this.readSchId();
        this.initViews();
        this.initAdapter();
        this.bindListeners();
    }

    private void readSchId() {
        this.schId = this.getIntent().getStringExtra("sch_id");
    }

    private void initAdapter() {
        this.adapter = new SchPicAdapter(this);
        this.gridView.getRefreshableView().setAdapter(this.adapter);
        // The first page is requested only after the adapter is attached, so the result can be
        // shown through it.
        this.loadAlbums(true);

    }

    /**
     * Later pages start at the adapter's current count: after a first page of 20 pictures, the
     * next request starts at 20.
     */
    private void loadAlbums(final boolean isFirst) {
        final String token = AppClient.getInstance().getAccountManager().getToken();
        final int fromTerminal = AppClient.getInstance().getAccountManager().getWenLi();
        if (isFirst) {
            ModuleClient.getInstance().getSchoolModule().loadPics(token, fromTerminal, this.schId, 0, this);
        } else {
            ModuleClient.getInstance().getSchoolModule()
                .loadPics(token, fromTerminal, this.schId, this.adapter.getCount(), this);
        }

    }

    private void bindListeners() {
        this.gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {
                SchoolAlbumActivity.this.loadAlbums(false);
            }
        });
        this.backButton.setOnClickListener(this);
        this.gridView.setOnItemClickListener(this);
    }

    private void initViews() {
        this.backButton = this.findViewById(R.id.iv_back);
        ((TextView) this.findViewById(R.id.tv_topbar_title))
            .setText(R.string.select_sch_album);
        this.gridView = (PullToRefreshGridView) this.findViewById(R.id.pullToRefreshGridView);
        // Only the pull-up gesture is offered, and it drives paging; there is no pull-down reload.
        this.gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void onRefresh() {
        // Starts again from offset 0.
        this.loadAlbums(true);
    }

    @Override
    public boolean onDrag(final View v, final DragEvent event) {
        return false;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.iv_back) {
            this.finish();
        }

    }

    @Override
    public void onResult(final int count) {
        this.gridView.onRefreshComplete();
        // Redraws the grid with what the module now holds.
        this.adapter.notifyDataSetChanged();
        // a short page means there are no more pictures to load
        if (count < 20) {
            // A page of 12, for example, switches pulling off for the rest of this screen's life,
            // since nothing here turns it back on.
            this.gridView.setPullToRefreshEnabled(false);
        }
    }

    @Override
    public void onFailure(int count, String msg) {
        // Loaded pictures and paging state stay as they are; only the indicator is cleared, so the
        // user can pull again.
        this.gridView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview screen reads this same shared model, which is released only here, when the
        // album screen is destroyed.
        final SchPicsModel picsModel = ModuleClient.getInstance().getSchoolModule().getSchPics();
        if (null != picsModel) {
            picsModel.release();
        }

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
        Intent intent = new Intent(this, SchAlbumPreviewAcitvity.class);
        // The preview uses this index into the module's shared picture list.
        intent.putExtra("position", position);
        this.startActivity(intent);

    }

}
