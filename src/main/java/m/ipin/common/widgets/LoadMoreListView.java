/*
 * A ListView with a footer that asks a listener for the next page. A request fires when a fling or
 * scroll ends at the bottom, or when the footer text is tapped. The footer is hidden by a negative
 * top padding equal to its own height and shown with zero padding. The loading flag is set when a
 * request starts, and the caller must clear it through loadFinished, loadFailed or resetLoading
 * before another request can fire. onScroll keeps atBottom current for onScrollStateChanged to
 * read.
 */
package m.ipin.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import m.ipin.common.R;

/**
 * 
 * 加载更多的ListView
 *
 */
public class LoadMoreListView extends ListView implements View.OnClickListener,
        AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * This is the footer's natural height; its negation is the top padding that hides the footer.
     */
    private int footerHeight;
    private View footerView;
    private TextView footerText;
    private boolean loading = false;
    private boolean atBottom = false;
    private boolean enableLoadMore = true;

    private final Context context;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreListView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        context = ctx;
        initFooter();
        setListeners();
    }

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setListeners() {
        footerText.setOnClickListener(this);
        setOnScrollListener(this);
    }

    private void initFooter() {
        footerView = View.inflate(context, R.layout.layout_loadmore_listview_footview, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_loadmore_listview);
        footerText.setText(R.string.load_more_tip);
        // Passing 0 for both specs means UNSPECIFIED, so the footer reports its natural height
        // before it is attached.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        // For a 60 px footer the padding is -60, so the row's measured height becomes -60 + 60 = 0
        // and nothing shows.
        footerView.setPadding(0, -0 - footerHeight, 0, 0);
        addFooterView(footerView);
    }

    @Override
    public void onClick(View v) {
        // A tap retries whenever nothing is loading, ignoring enableLoadMore, and sets loading
        // until loadFinished, loadFailed or resetLoading clears it.
        boolean can = !loading;
        if (can && null != loadMoreListener) {
            loading = true;
            footerText.setText(R.string.load_more_tip);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        boolean can = enableLoadMore && !loading;
        if (can && loadMoreListener != null && atBottom) {
            // TOUCH_SCROLL is excluded, so a request fires only once the finger lifts and the list
            // flings or comes to rest.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
                    scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                loading = true;
                footerText.setText(R.string.load_more_tip);
                // Zero padding reveals the footer while the page loads.
                footerView.setPadding(0, 0, 0, 0);
                loadMoreListener.onLoadMore();
            }
        }
    }

    public void loadFinished(boolean enableLoadMore){
        loading = true ;
        loading = false ;
        // The parameter shadows the field, so enableLoadMore as set by setEnableLoadMore is
        // unchanged. With false, the footer stays visible and shows load_more_fail_tip.
        if(!enableLoadMore){
            footerText.setText(R.string.load_more_fail_tip);
        } else {
            footerView.setPadding(0, -0 - footerHeight, 0, 0);
        }
    }

    public void loadFailed(boolean delByFailed, int resId){
        loading = true ;
        loading = false ;
        // With false, the footer stays visible and shows the caller's resId text, which the user
        // can tap to retry; with true, it is hidden.
        if(!delByFailed){
            footerText.setText(resId);
        }
        else
        {
            footerView.setPadding(0, -0 - footerHeight, 0, 0);
        }
    }

    /**
     * The footer text is left as it was; only the flag and the visibility change.
     */
    public void resetLoading(){
        loading = false ;
        footerView.setPadding(0, -0 - footerHeight, 0, 0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        int nlastItemIndex = firstVisibleItem + visibleItemCount;

        // Example: first 5, visible 5, total 10 gives 10 == 10 and 10 > 5, so atBottom is true.
        // First 0, visible 8, total 8 gives false, so a list that fits on screen never loads more
        // by itself.
        if (nlastItemIndex == totalItemCount && totalItemCount > visibleItemCount) {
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

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    @Override
    public void draw(final Canvas canvas) {
        // An exception thrown while drawing is dropped, and that frame is left as far as it got.
        try {
            super.draw(canvas);
        } catch (final Exception ignored) {}
    }

    @Override
    protected void layoutChildren() {
        // An exception thrown during layout is dropped in the same way, leaving the children as
        // the partial pass placed them.
        try {
            super.layoutChildren();
        } catch (final Exception ignored) {}
    }
}
