/*
 * A relative layout that paints a border along its left, top and right edges after its children
 * are drawn, with no line along the bottom. Stroke width and colour come from resources once, in
 * the constructors.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quametra.R;

public class ReBottomRelativeLayout extends RelativeLayout {
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lineColor;

	public ReBottomRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public ReBottomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		linePaint.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.half_list_divider_height));
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The colour resource used here differs from the one in the linear-layout variant, while
		// the stroke width uses the same dimension.
		lineColor = getResources().getColor(
				R.color.select_category_view_text_gray);
		linePaint.setColor(lineColor);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn by super first, so the border is painted over any child that
		// reaches the edges.
		super.dispatchDraw(canvas);
		drawBottomLine(canvas);
	}

	private void drawBottomLine(Canvas canvas) {
		canvas.save();
		// The coordinates sit 1 px inside the view so each stroke is centred within the bounds.
		canvas.drawLine(1, 1, 1, getHeight() - 1, linePaint);
		canvas.drawLine(1, 1, getWidth() - 1, 1, linePaint);
		canvas.drawLine(getWidth() - 1, 1, getWidth() - 1, getHeight() - 1,
				linePaint);
		canvas.restore();
	}
}
