/*
 * Draws a solid divider for each visible RecyclerView child, on top of the items. Orientation 1,
 * the default, puts a horizontal bar under each child across the list's padded width. Any other
 * value puts a vertical bar to the right of each child across the padded height. Size and colour
 * are set after construction; while dividerSize is 0 the bars have no thickness.
 */
package com.quametra.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private Paint paint;
    private int dividerSize;
    private int dividerColor;

    public RecyclerDividerDecoration() {
        this(1);

    }

    public RecyclerDividerDecoration(int orientation) {
        this.orientation=orientation;
        paint=new Paint();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // onDrawOver runs after the items are drawn, so the bars sit on top of item content.
        if (orientation == 1) {
            drawHorizontal(c,parent);
        } else {
            drawVertical(c,parent);
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor=dividerColor;
        paint.setColor(dividerColor);
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize=dividerSize;
    }

    protected void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int right = child.getRight() + params.rightMargin;
            // The rect starts at the child's right edge plus its margin and extends dividerSize
            // pixels further right.
            final int left = right + dividerSize;
            c.drawRect(right, top, left, bottom, paint);
        }
    }

    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For a child whose bottom is 200 with a 4px bottom margin and dividerSize 2, the bar
            // covers y 204 to 206.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
