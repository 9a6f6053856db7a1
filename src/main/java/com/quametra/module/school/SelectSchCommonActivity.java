/*
 * Opens the school list screen and chooses its adapter by the account's isZhejiangOrShanghai
 * check. It sets that adapter on loadMoreListView, hides majorLayout, and then loads schools, all
 * through members inherited from SelectSchActivity.
 */
package com.quametra.module.school;

import android.os.Bundle;
import android.view.View;

import com.quametra.module.school.base.SelectSchActivity;

import m.ipin.common.AppClient;

public class SelectSchCommonActivity extends SelectSchActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            bindListeners();
        } else {
            initFilterParams();
        }
        // Runs after either branch has set listAdapter, so the loaded data goes to the adapter
        // chosen above.
        loadSchools(false);
    }

    private void initFilterParams() {
        listAdapter = new SchoolListAdapter(this,
                dataSource);
        loadMoreListView.setAdapter(listAdapter);
        majorLayout.setVisibility(View.GONE);
    }
    private void bindListeners() {
        listAdapter = new ZhejiangSchoolListAdapter(this, dataSource);
        loadMoreListView.setAdapter(listAdapter);
        majorLayout.setVisibility(View.GONE);
    }
}
