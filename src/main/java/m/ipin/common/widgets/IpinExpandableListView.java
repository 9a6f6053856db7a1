/*
 * An ExpandableListView that measures itself at the full height of its content rather than a
 * scrollable window.
 */
package m.ipin.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class IpinExpandableListView extends ExpandableListView {

    public IpinExpandableListView(Context context) {
        super(context);
    }

    public IpinExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 按全部内容高度测量，便于嵌套在可滚动的父视图中
        int expandedSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Shifting by 2 keeps the size within MeasureSpec's 30-bit size field, because the top two
        // bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandedSpec);
    }
}
