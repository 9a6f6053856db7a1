/*
 * Screen with a back arrow and a grid of six tools, where each grid cell opens the screen for its
 * tool. The grid content comes from ToolsGridAdapter. onItemClick maps cell positions to
 * destinations in the same order as the adapter's arrays, so the two orderings must change
 * together. initViews looks up the views that bindListeners then uses.
 */
package com.quametra.module.home_v5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.ranking.MajEmploymentAnalyseActivity;
import com.quametra.module.ranking.MajorRankActivity;
import com.quametra.module.ranking.SchEmploymentAnalyseActivity;
import com.quametra.module.ranking.SchRankActivity;
import com.quametra.module.web.WebActivity;
import com.quametra.module.zhineng.ZhiNengHomeActivity;

import java.util.HashMap;
import java.util.Map;

import ipin.common.network.RequestUtils;
import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;

public class MoreToolsActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_tools);

        initViews();
        bindListeners();
    }

    /**
     * Must run after initViews, which assigns the views these calls use.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        toolsGrid.setOnItemClickListener(this);
    }

    private ImageView backButton;
    private TextView titleText;
    private GridView toolsGrid;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_topbar_title);
        toolsGrid = (GridView) findViewById(R.id.gv_more_tools);

        titleText.setText(R.string.home_v5_more_tools);

        ToolsGridAdapter adapter = new ToolsGridAdapter(this);
        toolsGrid.setAdapter(adapter);
    }

    /**
     * Only the back arrow registers this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {

        finish();
    }

    /**
     * Positions 0 to 4 start native screens; position 5 opens the score-line web page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        switch (position) {
            case 0:
                intent = new Intent(this, SchEmploymentAnalyseActivity.class);
                break;
            case 1:
                intent = new Intent(this, MajEmploymentAnalyseActivity.class);
                break;
            case 2: {
                intent = new Intent(this, ZhiNengHomeActivity.class);
                break;
            }
            case 3: {
                intent = new Intent(this, SchRankActivity.class);
                break;
            }
            case 4: {
                intent = new Intent(this, MajorRankActivity.class);
                break;
            }
            //批次线
            case 5: {
                // The account's province id is turned into a city name and sent as loc_name on the
                // score-line URL. The URL goes to WebActivity under key_url, with the title under
                // key_title.
                Map<String, String> parameters = new HashMap<>();
                String location = LocationManager.getInstance().findCityName(
                    AppClient.getInstance().getAccountManager().getProvinceId());
                parameters.put("loc_name", location);
                String url = RequestUtils.buildUrl(ApiUrls.PageUrls.scoreLineUrl, parameters);
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("key_url", url);
                intent.putExtra("key_title", getString(R.string.home_v5_batch_line));
                break;
            }
        }
        startActivity(intent);
    }
}
