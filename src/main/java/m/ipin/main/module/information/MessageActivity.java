/*
 * Shows the user's notifications in a list with pull-to-refresh and load-more. loadMessages starts
 * the spinner, resets page to 1 unless it is loading more, and asks the information module for
 * that page. onNotifyLoaded refreshes the adapter, advances page, turns off load-more when the
 * server reports no more, and attaches the empty view the first time. Failures stop the spinner,
 * and the retry layout appears only while page is 1. Tapping an item that has an article id, user
 * id and username opens ArticleDetailActivity in reply mode.
 */
package m.ipin.main.module.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.widgets.LoadMoreListView;
import m.ipin.main.R;
import m.ipin.main.manager.ModuleManager;
import m.ipin.main.module.information.callback.NotifyCallback;
import m.ipin.main.module.information.model.ArticleCommentModel;
import m.ipin.main.module.information.model.NotifyModel;
import m.ipin.main.module.information.model.NotifyResult;

public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener, NotifyCallback {
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private CommentAdapter adapter;
    private LinearLayout retryLayout;
    private ViewStub retryStub;
    /**
     * Next page to request. A refresh resets it to 1, and every success callback advances it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_message);
        initViews();
        bindListeners();
        loadMessages(false);
    }

    private void loadMessages(boolean isLoadMore) {
        // Posted to the layout's message queue, so it runs after the view has been attached and
        // laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        String uid = AppClient.getInstance().getAccountManager().getUserId();
        if (!isLoadMore) {
            page = 1;
        }
        ModuleManager.getInstance().getInformationModule().loadNotifications(uid, false, page,this);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(R.string.info_message_title);
        listView = (LoadMoreListView) findViewById(R.id.mListView);
        backButton = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onNotifyLoaded(NotifyResult result) {
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        // page advances on every success callback, even when the result is null.
        page++;
        if (result != null) {
            NotifyModel notifyModel = result.getNotifyModel();
            if (notifyModel != null ) {
                listView.loadFinished(true);
                if (!notifyModel.isHaseMore()) {
                    // Stops the list from asking for more pages once the server says there are
                    // none.
                    listView.setEnableLoadMore(false);
                }
                // The empty view is attached only after the first successful load, so the empty
                // message does not appear while the first page is loading.
                if (listView.getEmptyView() == null) {
                    listView.setEmptyView(findViewById(R.id.ll_message_empty));
                }
                hideRetry();
            }
        }
    }

    @Override
    public void onNotifyFailed(int code) {
        refreshLayout.setRefreshing(false);
        listView.loadFinished(false);
        // Retry is shown only when no page has loaded yet. A failed load-more just ends the list's
        // loading state with loadFinished(false).
        if(page == 1){
            showRetry();
        }
    }

    @Override
    public void onRefresh() {
        loadMessages(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter's items being ArticleCommentModel instances.
        ArticleCommentModel commentModel = (ArticleCommentModel) adapter.getItem(position);
        String articleId = commentModel.getArticleId();
        String userId = commentModel.getUserId();
        String userName = commentModel.getUsername();
        // All three values are required, and if any is missing the tap does nothing. Passing uid
        // and username makes the detail screen open its reply dialog for that user once the
        // article loads.
        if(!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)){
            Intent intent = new Intent(this,ArticleDetailActivity.class);
            intent.putExtra("article_id",articleId);
            intent.putExtra("username",userName);
            intent.putExtra("uid",userId);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        loadMessages(true);
    }

    private void showRetry() {
        if (retryStub == null) {
            // Same inflate-once pattern as the article screen: a non-null retryStub marks the stub
            // as already inflated.
            retryStub = (ViewStub) findViewById(R.id.vs_retry);
            retryStub.inflate();
            retryLayout = (LinearLayout) findViewById(R.id.ll_retry);
            findViewById(R.id.btn_fail_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads from page 1.
                    loadMessages(false);
                    hideRetry();
                }
            });
            retryLayout.setVisibility(View.VISIBLE);
        } else {
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideRetry() {
        if (retryLayout != null) {
            retryLayout.setVisibility(View.GONE);
        }
    }
}
