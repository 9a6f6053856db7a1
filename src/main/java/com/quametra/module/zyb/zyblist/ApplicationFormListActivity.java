/*
 * Lists the user's saved application forms, with paging, a delete mode and an add dialog. Every
 * onResume reloads page 1 through the shared zyb module, and scrolling to the end requests the
 * following page until the module reports no more. onDone then refreshes the adapter and a title
 * that carries the total count. A delete goes from the row's delete action to a confirmation
 * alert, then to a module delete call using the stored id, and onRetry removes the selected rows.
 * The add dialog opens either a web auto-fill page or a hand-filled form screen picked by the
 * account's province. A cached form found at startup is saved again, and onProgress removes that
 * cache.
 */
package com.quametra.module.zyb.zyblist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.web.WebActivity;
import com.quametra.module.zyb.ApplicationFormDetailActivity;
import com.quametra.module.zyb.ApplicationFormManager;
import com.quametra.module.zyb.ZybDetailForZjActivity;
import com.quametra.module.zyb.callback.FinishListener;
import com.quametra.module.zyb.callback.ProgressListener;
import com.quametra.module.zyb.callback.ResultListener;
import com.quametra.module.zyb.callback.RetryListener;
import com.quametra.module.zyb.model.AppFormCacheModel;
import com.quametra.module.zyb.model.ApplicationFormModel;

import java.util.HashMap;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.DeviceIdHelper;
import ipin.common.network.RequestUtils;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.widgets.LoadMoreListView;
import m.ipin.common.widgets.dialog.AddScoreDialog;
import m.ipin.common.widgets.dialog.SlidingUpDialog;

@Route(path = "/zyb/list")
public class ApplicationFormListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ResultListener, FinishListener,
        RetryListener, ProgressListener, ApplicationFormAdapter.OnDeleteListener {

    /**
     * 列表
     */
    private LoadMoreListView listView;

    /**
     * 列表标题
     */
    private TextView titleView;
    /**
     * Holds editButton; a click on it toggles delete mode.
     */
    private FrameLayout topBarRight;
    private TextView editButton;

    /**
     * Only the very first loadForms call shows the loading indicator; later reloads run without
     * it.
     */
    private boolean firstLoad = true;

    private ApplicationFormAdapter formAdapter;

    private Dialog selectDialog;
    private ImageView addButton;
    /**
     * Created on first need and shown when auto fill is chosen while the account has no score.
     */
    private AddScoreDialog autoFillDialog;

    /**
     * Row id from onDelete, held across the confirmation alert until doDelete sends it.
     */
    private String pendingDeleteId;

    /**
     * 表单缓存
     */
    private AppFormCacheModel cacheModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_form_list);
        initViews();
        bindEvents();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, including the return from the form screens started below, and asks
        // for page 1 again.
        loadForms(false);
    }

    private void initData() {
        ApplicationFormManager formManager = ModuleClient.getInstance()
                .getZybModule();
        // A non-null cache is submitted again with the account's current token, diploma and
        // subject levels.
        cacheModel = formManager.recoverCache();
        if (cacheModel != null) {
            AccountManager accountManager = AppClient.getInstance()
                    .getAccountManager();
            // Passes empty strings in two slots alongside the cached name, type and zy info, with
            // this activity as the callback.
            formManager.saveForm(cacheModel.getProvinceId(),
                    cacheModel.getWl(),
                    accountManager.getToken(),
                    cacheModel.getScore(), cacheModel.getScoreType(),
                    cacheModel.getScoreRank(), accountManager.getDiplomaId(),
                    accountManager.getReqSelectLevel(),
                    accountManager.getOptSelectLevel(), "",
                    cacheModel.getZybName(),
                    "", cacheModel.getZybType(),
                    cacheModel.getZyInfo(), this);
        }
    }

    private void bindEvents() {
        topBarRight.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        addButton.setOnClickListener(this);
        formAdapter.setOnDeleteListener(this);
        // Each time the list reaches its end it asks loadForms for the next page.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadForms(true);
            }
        });
    }

    private void initViews() {
        listView = findViewById(R.id.mListView);
        // Load more starts enabled; loadForms turns it off once the module has no more pages.
        listView.setEnableLoadMore(true);
        topBarRight = findViewById(R.id.fl_topbar_right);
        editButton = new TextView(this);
        editButton.setText(R.string.collect_top_edit);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.sp_14));
        editButton.setTextColor(getResources().getColor(
                R.color.first_title_color));
        editButton.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editButton.setGravity(Gravity.CENTER);
        topBarRight.addView(editButton);

        titleView = findViewById(R.id.tv_topbar_title);
        titleView.setText(R.string.application_form);
        addButton = findViewById(R.id.iv_add);
        formAdapter = new ApplicationFormAdapter(this);
        listView.setAdapter(formAdapter);
    }

    private void toggleEditMode() {
        // The label is read back from the adapter after the toggle, so it shows finish while
        // deleting and edit otherwise.
        formAdapter.setDeleteMode(!formAdapter.isDeleteMode());
        editButton
                .setText(formAdapter.isDeleteMode() ? R.string.finish
                        : R.string.collect_top_edit);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fl_topbar_right) {
            toggleEditMode();
        } else if (viewId == R.id.iv_back) {
            onBack();
        } else if (viewId == R.id.iv_add) {
            showSelectDialog();
        } else if (viewId == R.id.ll_application_atuo_fill) {
            // Without a score on the account, the score dialog opens instead of the web page.
            AccountManager account = AppClient.getInstance().getAccountManager();
            if (!account.hasScore()) {
                showAutoFillDialog();
            } else {
                // The web page receives a cookie carrying only the device id, plus a
                // hidden-toolbar flag, inside a nested bundle extra.
                Map<String, String> cookieParams = new HashMap<>();
                cookieParams.put("device_id", DeviceIdHelper.getDeviceId(this));
                String cookie = RequestUtils.buildCookie(cookieParams);

                Intent intent = new Intent(this, WebActivity.class);
                String url = ApiUrls.PageUrls.autoRecommendZhiyuanUrl;
                intent.putExtra("key_url", url);
                intent.putExtra("key_title", getString(R.string.update_card_auto_fill_title));

                Bundle extras = new Bundle();
                intent.putExtra("bundle", extras);
                extras.putBoolean("hidden_tool_bar", true);
                extras.putString("key_cookies", cookie);
                startActivity(intent);
            }
        } else if (viewId == R.id.ll_application_hand_fill) {
            selectDialog.dismiss();
            // When isZhejiangOrShanghai holds, ZybDetailForZjActivity opens with a generated name;
            // otherwise ApplicationFormDetailActivity opens for a result.
            if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
                Intent intent = new Intent(this, ZybDetailForZjActivity.class);
                // The name uses the stored total plus one. For example, 4 saved forms give the
                // number 5.
                String zybName = getString(R.string.application_my_form,
                        GlobalPrefs.getZybTotalCount(getApplicationContext()) + 1);
                intent.putExtra("zyb_name", zybName);
                intent.putExtra("province_id", AppClient.getInstance().getAccountManager().getProvinceId());
                intent.putExtra("wenli", AppClient.getInstance().getAccountManager().getWenLi());
                intent.putExtra("isDisplay", false);
                intent.putExtra("application_form_type", 0);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ApplicationFormDetailActivity.class);
                Bundle extras = new Bundle();
                // Form type 0 is sent with no id on this add path; rows opened from the list send
                // type 1 with their id.
                extras.putInt("application_form_type", 0);
                intent.putExtras(extras);
                startActivityForResult(intent, 0);
            }
            EventTracker.onEvent(ApplicationFormListActivity.this, "application_list_add_personal");
        } else if (viewId == R.id.tv_application_cancel) {
            selectDialog.dismiss();
        }
    }

    /**
     * 显示选择对话框
     */
    private void showSelectDialog() {
        // Created and wired only once; later taps reuse the same dialog, and its buttons route
        // back through onClick by view id.
        if (selectDialog == null) {
            selectDialog = new SlidingUpDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_select_dialog, null);
            selectDialog.setContentView(dialogView);
            bindDialogButtons(dialogView);
        }

        selectDialog.show();
        EventTracker.onEvent(ApplicationFormListActivity.this, "application_list_add");
    }

    private void bindDialogButtons(View dialogView) {
        LinearLayout autoBtn = dialogView.findViewById(R.id.ll_application_atuo_fill);
        LinearLayout handBtn = dialogView.findViewById(R.id.ll_application_hand_fill);
        TextView cancelBtn = dialogView.findViewById(R.id.tv_application_cancel);
        autoBtn.setOnClickListener(this);
        handBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Taps are ignored while in delete mode.
        if (!formAdapter.isDeleteMode()) {
            ApplicationFormModel form = (ApplicationFormModel) formAdapter.getItem(position);
            // Show type 1 opens ZybDetailForZjActivity with the form's title and id; any other
            // value opens the regular form screen by id.
            if (form.getShowType() == 1) {
                openFormDetail(form);
            } else {
                String formId = form.getApplicationId();
                Intent intent = new Intent(this, ApplicationFormDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("application_form_type", 1);
                bundle.putString("application_form_id", formId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * 打开表单详情
     */
    private void openFormDetail(ApplicationFormModel form) {
        Intent intent = new Intent(this, ZybDetailForZjActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("isDisplay", true);
        intent.putExtra("zyb_name", form.getTitle());
        intent.putExtra("zyb_id", form.getApplicationId());
        intent.putExtra("show_type", form.getShowType());
        intent.putExtra(
                "application_form_type",
                1);
        startActivity(intent);
    }

    private void showAutoFillDialog() {
        // Built lazily and reused on later taps.
        if (autoFillDialog == null) {
            autoFillDialog = new AddScoreDialog(
                    this, 0);
        }

        autoFillDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the whole shared zyb module when the list goes away, whereas the detail screen
        // releases only its model.
        ModuleClient.getInstance().getZybModule().release();
    }

    /**
     * 请求志愿列表
     */
    private void loadForms(boolean isLoadMore) {

        // Page 1 is requested unless loading more, which requests the page after the current one.
        int page = 1;
        ApplicationFormManager formManager = ModuleClient.getInstance().getZybModule();
        // The first call always requests page 1 with progress, even when it comes from load more.
        // For example, with current page 2 and more pages available, the request is for page 3.
        // With no more pages, load more is turned off and the footer is reset without a request.
        if (firstLoad) {
            showProgress(R.string.loading, true);
            firstLoad = false;
        } else if (isLoadMore) {
            boolean hasMore = formManager.hasMorePages();

            if (!hasMore) {
                listView.setEnableLoadMore(false);
                listView.resetLoading();
                return;
            } else {
                // hasMorePages has checked the page count, so the next page exists.
                page = formManager.getCurrentPage() + 1;
            }
        }

        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        formManager.loadFormList(
                accountManager.getProvinceId(),
                accountManager.getWenLi(),
                page,
                accountManager.getToken(),
                this);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onDone() {
        // Skips UI updates when the activity has already finished.
        if (isFinished())
            return;
        hideProgress();
        listView.loadFinished(true);
        formAdapter.notifyDataSetChanged();
        int formTotal = ModuleClient.getInstance().getZybModule()
                .getTotalCount2();
        // A positive total appears in the title, so 3 forms fill the count string with "3"; a
        // total of zero or less falls back to the plain title.
        if (formTotal > 0) {
            titleView.setText(getString(R.string.application_form_count,
                    String.valueOf(formTotal)));
        } else {
            titleView.setText(R.string.application_form);
        }
    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onFailed(int code, String message) {
        hideProgress();
    }

    @Override
    public void onDelete(String formId) {
        // Kept in a field because the alert callback runs later.
        pendingDeleteId = formId;
        confirmDelete();
    }

    private void confirmDelete() {
        // Only the confirm button triggers doDelete; the cancel button has no listener.
        showCommonAlert(R.string.dialog_title,
                R.string.application_delete_form_hint,
                R.string.application_comfirm_delete,
                R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doDelete();
                    }
                },
                null);
    }

    private void doDelete() {
        // The progress stays up until a module callback hides it.
        showProgress(R.string.loading, true);
        AccountManager accountManager = AppClient.getInstance()
                .getAccountManager();
        ModuleClient
                .getInstance()
                .getZybModule()
                .deleteForm(
                        accountManager.getProvinceId(),
                        accountManager.getWenLi(),
                        accountManager.getToken(),
                        pendingDeleteId, this);
    }

    @Override
    public void onRetry() {
        hideProgress();
        // Drops the adapter's selected rows in place rather than reloading the list.
        formAdapter.removeSelected();
    }

    @Override
    public void onRetryFail(int code, String message) {
        hideProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onProgress(int progress) {
        // Deletes the recovered form cache. cacheModel is non-null only when initData found one.
        cacheModel.remove();
    }

    @Override
    public void onProgressFail(int code, String message) {

    }

    @Override
    protected boolean onBack() {
        // Back first leaves delete mode and consumes the event; only outside delete mode does it
        // close the screen.
        if (formAdapter.isDeleteMode()) {
            toggleEditMode();
            return true;
        } else {
            return super.onBack();
        }
    }
}
