/*
 * A ScrollView that never scrolls by itself to bring a focused child into view.
 */
package m.ipin.common.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class IpinScrollView extends ScrollView {
    public IpinScrollView(Context context) {
        super(context);
    }

    public IpinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 子视图获取焦点时不自动滚动
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A zero delta makes focus changes and child rectangle requests leave the scroll position
        // where it is.
        return 0;
    }
}
