/*
 * Lists the majors of one category. onCreate reads the category name, major count and request url
 * from the intent, sets up the collapsing toolbar header and a vertical RecyclerView, then asks
 * the major module for the list with this activity as the callback. onSuccess puts the returned
 * picture into the header and hands the majors to the adapter.
 */
package com.quametra.module.major;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.model.MajorListResult;
import com.quametra.module.search.MajorModel;

import java.util.ArrayList;

import m.ipin.common.global.BaseActivity;
import m.ipin.common.widgets.IpinImageView;

public class MajorListActivity extends BaseActivity implements MajorListCallback {

	private String url;

	private RecyclerView recyclerView;

	private RecyclerView.LayoutManager layoutManager;

	private MajorListAdapter adapter;

	private IpinImageView headerImage;

	private CollapsingToolbarLayout collapsingToolbar;

	private Toolbar toolbar;

	private String categoryName = null;

	private int categoryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_major_list);

		categoryName = getIntent().getStringExtra("category_name");
		categoryCount = getIntent().getIntExtra("category_count", 0);

		url = getIntent().getStringExtra("url");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The same title goes on both the toolbar and the collapsing layout; for name X and count
		// 12 it reads X(12个专业). A missing count extra defaults to 0.
		toolbar.setTitle(categoryName + "(" + categoryCount + "个专业)");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapsingToolbar.setTitle(categoryName + "(" + categoryCount + "个专业)");

		headerImage = (IpinImageView) findViewById(R.id.iiv_major_list_header);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MajorListAdapter(this);
		recyclerView.setAdapter(adapter);
		loadMajors();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			close();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void loadMajors() {
		ModuleClient.getInstance().getMajorModule()
				.loadMajorRecommend(url, categoryName, null, this);
	}

	@Override
	public void onSuccess(MajorListResult result) {
		// A result that arrives after the activity has finished or is finishing is dropped, and so
		// is a null result, so no view is touched after teardown. The header image changes only
		// when the result carries a non-empty picture url.
		if (!isFinished() && !isFinishing() && result != null) {

			String picUrl = result.getPicUrl();
			if (!TextUtils.isEmpty(picUrl)) {
				headerImage.setImageUrl(picUrl);
			}
			ArrayList<MajorModel> majorModels = result.getMajorModels();
			adapter.setMajors(majorModels);
		}
	}

	@Override
	public void onError(int errno, String errMsg) {

	}
}
