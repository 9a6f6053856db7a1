/*
 * A linear layout that paints lines along its left, bottom and right edges over its children and
 * leaves the top edge open. The stroke width and colour are loaded from resources in the
 * constructors and reused on every draw.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quametra.R;

/**
 * 底部画线，左，右
 */
public class ReTopLineLinearLayout extends LinearLayout {
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lineColor;

	public ReTopLineLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public ReTopLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	/**
	 * The stroke width is a pixel dimension taken from resources, and the colour is stored in
	 * lineColor before it is applied to the paint.
	 */
	private void initPaint() {
		linePaint.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.half_list_divider_height));
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		lineColor = getResources().getColor(
				R.color.vip_card_shop_layout_line);
		linePaint.setColor(lineColor);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The lines are drawn after super.dispatchDraw so they appear above the child views.
		super.dispatchDraw(canvas);
		drawTopLine(canvas);
	}

	private void drawTopLine(Canvas canvas) {
		// Every endpoint is inset 1 px from the view bounds so each stroke is centred inside the
		// view.
		canvas.save();
		// 左侧
		canvas.drawLine(1, 1, 1, getHeight() - 1, linePaint);
		// 底部
		canvas.drawLine(1, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				linePaint);
		// 右侧
		canvas.drawLine(getWidth() - 1, 1, getWidth() - 1, getHeight() - 1,
				linePaint);
		canvas.restore();
	}
}
