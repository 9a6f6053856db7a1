/*
 * Adds a hidden load-more footer to an ExpandableListView and reveals it when a load starts. A
 * load starts when the list sits at its last row and the scroll state becomes fling or idle, or
 * when the footer text is tapped. Either path sets isLoading and calls onLoadMore on the
 * registered listener. The caller must answer each onLoadMore with loadMoreComplete, since no
 * further load starts while isLoading is set.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quametra.R;

/**
 * 加载更多footview
 *
 */
public class LoadMoreExpandableListView extends ExpandableListView implements
        View.OnClickListener, AbsListView.OnScrollListener {
    /** 加载更多 */
    private OnLoadMoreListener loadMoreListener;
    /** 是否正在加载 */
    private boolean isLoading = false;
    /** listview滑动到底部 */
    private boolean atBottom = false;
    /** 底部foot高度 */
    private int footerHeight;
    /** 底部View */
    private View footerView;
    /** 底部View中的提示 */
    private TextView loadMoreText;
    /** 加载更多是否可用 */
    private boolean loadMoreEnabled = true;
    private final Context context;

    public LoadMoreExpandableListView(Context context) {
        this(context, null);
    }

    public LoadMoreExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreExpandableListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initFooterView();
        initListeners();
    }

    private void initListeners() {
        loadMoreText.setOnClickListener(this);
        this.setOnScrollListener(this);
    }

    private void initFooterView() {
        footerView = View.inflate(context, R.layout.layout_loadmore_listview_footview, null);
        loadMoreText = (TextView) footerView
                .findViewById(R.id.tv_loadmore_listview);
        loadMoreText.setText(R.string.load_more_tip);

        // Both specs are 0, which MeasureSpec reads as UNSPECIFIED, so the footer reports its
        // natural height before the list has laid it out.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();

        // A top padding of minus the full height pulls the footer's content out of sight while it
        // stays in the list; loadMoreComplete restores this value on success.
        footerView.setPadding(0, -footerHeight, 0, 0);

        addFooterView(footerView);
    }

    @Override
    public void onClick(View v) {
        // A tap on the footer text asks for more only when no load is running. It sets isLoading
        // until loadMoreComplete clears it.
        if (isLoading) {
            return;
        } else {
            if (loadMoreListener != null) {
                // 加载更多...
                isLoading = true;
                loadMoreText.setText(R.string.load_more_tip);
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (loadMoreEnabled && !isLoading && loadMoreListener != null) {
            // atBottom comes from the latest onScroll call, so a fling that reaches the last row
            // or a stop there both start the load.
            if (atBottom && (scrollState == OnScrollListener.SCROLL_STATE_FLING
                    || OnScrollListener.SCROLL_STATE_IDLE == scrollState)) {
                isLoading = true;
                loadMoreText.setText(R.string.load_more_tip);
                // Zero padding reveals the footer with its load tip while the listener works.
                footerView.setPadding(0, 0, 0, 0);
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Clears isLoading so the next scroll or tap can start another load. A false flag leaves the
     * footer showing the fail tip, which can be tapped to retry through onClick; a true flag hides
     * the footer again.
     */
    public void loadMoreComplete(boolean flag) {
        isLoading = true;
        // 加载完成
        isLoading = false;
        if (!flag) {
            loadMoreText.setText(R.string.load_more_fail_tip);
        } else {
            // 完成工作,隐藏底部
            footerView.setPadding(0, -footerHeight, 0, 0);

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Example: first 10, 5 visible, 15 total gives 15 == 15 and 15 > 5, so atBottom is true.
        // With 5 rows that all fit on screen, 5 is not greater than 5, so a list shorter than the
        // screen never loads by scrolling.
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount > visibleItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }

    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return loadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    /**
     * 加载更多是否可用，默认可用
     */
    public void setEnableLoadMore(boolean loadMoreEnabled) {
        // Only onScrollStateChanged reads this flag; a tap on the footer text still reaches
        // onClick.
        this.loadMoreEnabled = loadMoreEnabled;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            // errors while drawing are ignored
        }
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Exception e) {
            // errors while laying out children are ignored
        }
    }
}
