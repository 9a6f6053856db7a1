/*
 * Shows the user's score or rank, lets them choose a batch from a popup list, and shows how many
 * schools fall into each of three difficulty groups for that batch. onCreate builds the views and
 * popup, resolves the batch list from the user's province, and asks the recommend loader for
 * counts, which onSuccess writes back. The batch and difficulty level are written onto a
 * RecommendParamModel taken from the cache manager; openSchoolList depends on this because its
 * intent carries no extras. Between bindListeners and onDestroy the activity is registered with
 * the data manager, which calls onRefresh when account data changes.
 */
package com.quametra.module.home_v6.accecesch.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.module.home_v6.accecesch.AccessSchCommonActivity;
import com.quametra.module.score.AddScoreActivity;
import com.quametra.widgets.dialogs.ProvinceLimitDialog;
import com.quametra.widgets.select.OptionListAdapter;
import com.pelnenex.lib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.RefreshCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.recommend.RecommendAccessApi;
import m.ipin.common.recommend.RecommendAccessManager.RecommendCallback;
import m.ipin.common.location.LocationManager;
import m.ipin.common.helper.BatchConfig;
import m.ipin.common.helper.SubjectMapper;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.model.ItemGroups.NameValue;
import m.ipin.common.model.accesssch.RecommendParamModel;
import m.ipin.common.widgets.dialog.FinishActivityDialog;

@Route(path = "/access/cwb")
public class AccessCWBSchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshCallback, RecommendCallback {
    private TextView scoreText;
    private LinearLayout modifyScoreLayout;
    private TextView tipText;
    private TextView batchText;
    private View popupView;
    private PopupWindow popupWindow;
    private ListView listView;
    private OptionListAdapter batchAdapter;
    /**
     * Position in batchList of the batch now applied; onItemClick compares against it so tapping
     * the current row again does not reload.
     */
    private int selectedBatchIndex;
    /**
     * Name of the applied batch; onSuccess appends the school total to it, so it must be set
     * before results arrive.
     */
    private String batchName;
    private List<NameValue> batchList;
    private TextView chongCountText;
    private TextView wenCountText;
    private TextView baoCountText;
    private RecommendAccessApi schLoader;
    private AccountManager userProfile;
    /**
     * Shared parameter object; its batch, filter type, start offset and difficulty level are
     * changed in place before each load or navigation.
     */
    private RecommendParamModel recommendParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_cyb_sch);
        // initPopup must run before initData and bindListeners, because both use listView, which
        // exists only after the popup layout is inflated. loadSchools runs last so recommendParams
        // already holds the resolved batch.
        bindViews();
        initPopup();
        initData();
        bindListeners();
        loadSchools();
    }

    private void bindViews() {
        scoreText = findViewById(R.id.tv_access_sch_score);
        modifyScoreLayout = findViewById(R.id.ll_access_cwb_modify_score);
        tipText = findViewById(R.id.tv_access_cwb_tip);
        batchText = findViewById(R.id.tv_access_sch_batch);

        // Bounds are set explicitly because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws nothing for a drawable without bounds. The selector's selected state is
        // toggled when the popup opens and closes.
        Drawable drawable = getResources().getDrawable(R.drawable.selector_arrow_blue);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        batchText.setCompoundDrawables(null, null, drawable, null);
        batchText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_min));

        chongCountText = findViewById(R.id.tv_cwb_chong_count);
        wenCountText = findViewById(R.id.tv_cwb_wen_count);
        baoCountText = findViewById(R.id.tv_cwb_bao_count);
    }


    private void initData() {
        schLoader = AppClient.getInstance().getCacheManager();
        recommendParams = AppClient.getInstance().getCacheManager().getRecommendParam();
        userProfile = AppClient.getInstance().getAccountManager();

        TextView titleText = (TextView) findViewById(R.id.tv_topbar_title);
        titleText.setText(getString(R.string.home_v6_cwb_title));

        batchAdapter = new OptionListAdapter(this, new ArrayList<>());
        listView.setAdapter(batchAdapter);

        loadBatches();
    }

    /**
     * Maps the province id to a name, fetches that province's batches, and picks the entry whose
     * mapped index equals the account's batch. For example, with entries A and B where only B's
     * value maps to the account batch, defIndex becomes 1 and B is shown. If several entries
     * match, the last one wins because the loop keeps overwriting. When batchList is null, the
     * adapter gets an empty list and batchName keeps its previous value.
     */
    private void loadBatches() {
        String provinceId = userProfile.getProvinceId();
        String province = LocationManager.getInstance().findCityName(provinceId);
        batchList = BatchConfig.getInstance().init(this).getCitiesByProvince(province);

        int batch = userProfile.getBatch();
        // The account's batch is applied first, so an empty list, which skips both the loop and
        // the fallback, still loads with it.
        recommendParams.setBatch(batch);
        List<String> batchNames = new ArrayList<>();
        int defIndex = 0;
        if (batchList != null) {
            batchName = null;
            int index = 0;
            for (NameValue item : batchList) {
                batchNames.add(item.getName());
                if (SubjectMapper.getBatchIndex(item.getValue()) == batch) {
                    defIndex = index;
                    batchName = item.getName();
                }
                index++;
            }
        }

        // This fallback only runs while batchName is null. batchName is cleared before a list is
        // scanned, so when no entry matches, the first entry's name and batch are used.
        if (batchName == null && batchList != null && batchList.size() > 0) {
            batchName = batchList.get(0).getName();
            String batch2 = batchList.get(0).getValue();
            recommendParams.setBatch(SubjectMapper.getBatchIndex(batch2));
            defIndex = 0;
        }

        batchAdapter.setItems(batchNames);
        batchAdapter.setSelectedPosition(defIndex);
        selectedBatchIndex = defIndex;
        batchText.setText(batchName);
    }

    private void bindListeners() {
        AppClient.getInstance().getDataManager().addListener(this);

        findViewById(R.id.ll_access_sch_batch).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.rl_access_chong).setOnClickListener(this);
        findViewById(R.id.rl_access_wen).setOnClickListener(this);
        findViewById(R.id.rl_access_bao).setOnClickListener(this);

        listView.setOnItemClickListener(this);
        modifyScoreLayout.setOnClickListener(this);
    }

    /**
     * Builds the score line from the province name, a subject label (getWenLi of 1 picks one
     * string, any other value picks the other), and either the score or, when isNotZhejiang is
     * false, the rank. The highlight runs from just after the first space to two characters before
     * the end; with no space, indexOf returns -1 and the span starts at 0.
     */
    private void refreshScoreText() {
        int str;
        int score;
        if (AppClient.getInstance().getAccountManager().isNotZhejiang()) {
            str = R.string.home_v6_cwb_my_score;
            score = userProfile.getScore();
        } else {
            str = R.string.home_v6_cwb_my_rank;
            score = userProfile.getRank();
        }
        String provinceId = userProfile.getProvinceId();
        String province = LocationManager.getInstance().findCityName(provinceId);
        String subject = userProfile.getWenLi() == 1 ? getString(R.string.home_v2_subject_wen) : getString(R.string.home_v2_subject_li);
        String text = getString(str, province, subject, score);
        SpannableString span = CommonUtils.createSpan(text, new ForegroundColorSpan(getResources().getColor(R.color.text_content_color)), text.indexOf(" ") + 1, text.length() - 2);
        scoreText.setText(span);
    }

    /**
     * Restarts from offset 0 with filter type "sch"; results come back through onSuccess or
     * onError on this activity.
     */
    private void loadSchools() {
        recommendParams.setFilterType("sch");
        recommendParams.setStart(0);
        schLoader.loadRecommend(this);
    }

    private void showBatchPopup(View view) {
        popupWindow.showAsDropDown(view);
    }

    /**
     * The transparent background, together with the outside-touchable and focusable settings, lets
     * a tap outside the list or the back key dismiss the popup. The dismiss listener then clears
     * the selected state set in onClick.
     */
    private void initPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.view_popupwindow_career, null);
        listView = (ListView) popupView.findViewById(R.id.listview_career);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                batchText.setSelected(false);
            }
        });

        popupWindow.update();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_access_sch_batch) {
            showBatchPopup(v);
            batchText.setSelected(true);
        } else if (id == R.id.rl_access_chong) {
            // Each of the three rows writes its level onto recommendParams, logs its own event and
            // opens the same list screen.
            recommendParams.setDifficultLevel("chong");
            EventTracker.track(this, "access_cwb_sch_chong");
            openSchoolList();
        } else if (id == R.id.rl_access_wen) {
            recommendParams.setDifficultLevel("wen");
            EventTracker.track(this, "access_cwb_sch_wen");
            openSchoolList();
        } else if (id == R.id.rl_access_bao) {
            recommendParams.setDifficultLevel("bao");
            EventTracker.track(this, "access_cwb_sch_bao");
            openSchoolList();
        } else if (id == R.id.ll_access_cwb_modify_score) {
            modifyScore();
        }
    }

    /**
     * A batch of zero or less means none was resolved, so the account's own batch is used before
     * navigating.
     */
    private void openSchoolList() {
        if (recommendParams.getBatch() <= 0) {
            recommendParams.setBatch(userProfile.getBatch());
        }
        Intent intent = new Intent(this, AccessSchCommonActivity.class);
        startActivity(intent);
    }

    /**
     * Requires a ready account and then a non-zero modify count. Either failure returns before
     * AddScoreActivity is started, and the event is logged only after it starts.
     */
    private void modifyScore() {
        if (!AppClient.getInstance().getAccountInfoManager().isReady()) {
            showLoginAlert();
            return;
        }

        if (AppClient.getInstance().getAccountManager().getModifyCount() == 0) {
            Toast.makeText(this, getString(R.string.score_can_not_update_warn), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, AddScoreActivity.class);
        intent.putExtra("add_score_type", 0);
        startActivity(intent);
        EventTracker.track(this, "access_cwb_sch_modify_score");
    }

    @Override
    public void onSuccess(int loadedCount) {
        // loadedCount is not read; the counts come from the loader's own state. For example,
        // counts of 3, 5 and 2 put a total of 10 next to the batch name.
        int chongCount = schLoader.getChongCount2();
        int wenCount = schLoader.getWenCount2();
        int baoCount = schLoader.getBaoCount2();
        chongCountText.setText(getString(R.string.home_v6_cwb_count, chongCount));
        wenCountText.setText(getString(R.string.home_v6_cwb_count, wenCount));
        baoCountText.setText(getString(R.string.home_v6_cwb_count, baoCount));
        batchText.setText(getString(R.string.home_v6_cwb_batch_count, batchName, chongCount + wenCount + baoCount));

        // The two tips are mutually exclusive: the plain tip shows only when the third count is
        // zero.
        if(baoCount == 0){
            tipText.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_access_cwb_tip_replace).setVisibility(View.GONE);
        }
        else{
            tipText.setVisibility(View.GONE);
            findViewById(R.id.tv_access_cwb_tip_replace).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes and the event is logged on every tap. Only a different position changes
        // the batch and reloads: tapping position 1 while selectedBatchIndex is 1 does nothing
        // more.
        EventTracker.track(this, "access_cwb_sch_modify_batch");
        popupWindow.dismiss();

        if (selectedBatchIndex != position) {
            selectedBatchIndex = position;
            NameValue item = batchList.get(position);
            int batch = SubjectMapper.getBatchIndex(item.getValue());
            recommendParams.setBatch(batch);

            batchName = item.getName();
            batchText.setText(batchName);
            batchAdapter.setSelectedPosition(position);
            loadSchools();
        }
    }

    private void showLoginAlert() {
        showNeedLoginAlert(R.string.dialog_use_tip2, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rebuilt whatever the request or result code, so a score changed in AddScoreActivity
        // shows at once; onResume repeats this on every return.
        refreshScoreText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshScoreText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener added in bindListeners is removed here, so the data manager stops calling
        // onRefresh on a destroyed activity.
        schLoader.clearBatch();
        AppClient.getInstance().getDataManager().removeListener(this);
    }

    @Override
    public void onRefresh() {
        // Shanghai accounts get a dialog and nothing reloads. For other accounts,
        // isZhejiangOrShanghai being true sends the user to AccessSchCommonActivity and finishes
        // this activity. finish does not return early, so the province check and both reloads
        // below still run.
        if (AppClient.getInstance().getAccountManager().isShanghai()) {
            FinishActivityDialog dialog = new FinishActivityDialog(this, true);
            dialog.show();
        } else {
            if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
                Intent intent = new Intent(this, AccessSchCommonActivity.class);
                startActivity(intent);
                finish();
            }

            if (!AppClient.getInstance().getPayManager().isProvinceEnabled(AppClient.getInstance().getAccountManager().getProvinceId())) {
                ProvinceLimitDialog dialog = new ProvinceLimitDialog(this, "", null);
                dialog.show();
            }

            // Batches are resolved again before loading, because the province or batch on the
            // account may have changed.
            loadBatches();
            loadSchools();
        }
    }
}
