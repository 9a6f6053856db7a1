/*
 * Draws one horizontal bar split into two adjoining coloured segments whose lengths follow the
 * proportion of maleRatio to femaleRatio. Callers pass the values through setRatios or the
 * single-value setters, and each of these invalidates the view. onDraw then reads the values
 * together with the current size and padding to lay out the segments. The male segment starts at
 * the left content edge and the female segment runs to the right content edge, and each outer end
 * gets a round cap drawn as a circle whose radius is half the content height.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quametra.R;

public class RatioView extends View {
	private Paint malePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint femalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * These defaults hold only until initColors runs in every constructor and replaces them with
	 * resource colours.
	 */
	private int maleColor = 0xffc8f0ff;
	private int femaleColor = 0xff00aaf0;
	private float femaleRatio;
	private float maleRatio;
	private RectF maleRect = new RectF();
	private RectF femaleRect = new RectF();

	public RatioView(Context context) {
		super(context);
		initColors();
	}

	public RatioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors();
	}

	public RatioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The segment geometry is read from the current width and height, so a size change forces
		// a redraw.
		invalidate();
	}

	private void initColors() {
		maleColor = getResources()
				.getColor(R.color.male_ratio_color);
		femaleColor = getResources().getColor(
				R.color.female_ratio_color);

		malePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		malePaint.setColor(maleColor);

		femalePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		femalePaint.setColor(femaleColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRatios(canvas);
	}

	private void drawRatios(Canvas canvas) {
		float sum = femaleRatio + maleRatio;
		// Nothing is drawn when the ratios sum to zero or less, which also keeps the split
		// calculation from dividing by zero.
		if (sum <= 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float radius = (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.5f;

		// This is the split point between the segments. For example, a content width of 200 with
		// male 1 and female 3 gives the left padding + 50.
		float maleRight = getPaddingLeft() + width * (maleRatio / sum) ;
		
		if (maleRatio > 0) {
			// When male takes the whole bar, both ends are rounded: the rectangle is inset by
			// radius on each side and a circle closes each end.
			if (maleRatio == sum) {
				maleRect.left = getPaddingLeft() + radius;
				maleRect.top = getPaddingTop();
				maleRect.right = maleRight - radius;
				maleRect.bottom = getHeight() - getPaddingBottom();
				
				canvas.save();
				canvas.drawCircle(getPaddingLeft() + radius, getPaddingTop() + radius, radius, malePaint);
				canvas.drawCircle(maleRect.right, getPaddingTop() + radius, radius, malePaint);
				canvas.drawRect(maleRect, malePaint);
				canvas.restore();
			} else {
				// Only the left end is rounded here, and the right edge stays square at the split
				// point where the female segment begins.
				maleRect.left = getPaddingLeft() + radius;
				maleRect.top = getPaddingTop();
				maleRect.right = maleRight;
				maleRect.bottom = getHeight() - getPaddingBottom() ;
				
				canvas.save();
				canvas.drawCircle(getPaddingLeft() + radius, getPaddingTop() + radius, radius, malePaint);
				canvas.drawRect(maleRect, malePaint);
				canvas.restore();
			}
		}

		if (femaleRatio > 0) {
			// When female fills the whole bar, it is drawn the same way as the full male case,
			// with caps at both content edges.
			if (femaleRatio == sum) {
				femaleRect.left = getPaddingLeft() + radius;
				femaleRect.top = getPaddingTop();
				femaleRect.right = getPaddingLeft() + width - radius ;
				femaleRect.bottom = getHeight() - getPaddingBottom();
				
				canvas.save();
				canvas.drawCircle(femaleRect.left, getPaddingTop() + radius, radius, femalePaint);
				canvas.drawCircle(femaleRect.right, getPaddingTop() + radius, radius, femalePaint);
				canvas.drawRect(femaleRect, femalePaint);
				canvas.restore();
			} else {
				// The female segment starts exactly at maleRight, so the two segments meet with no
				// gap, and only its right end gets a circle cap.
				femaleRect.left = maleRight;
				femaleRect.top = getPaddingTop();
				femaleRect.right = getWidth() - getPaddingRight() - radius;
				femaleRect.bottom = getHeight() - getPaddingBottom();
				
				canvas.save();
				canvas.drawCircle(femaleRect.right, getPaddingTop() + radius, radius, femalePaint);
				canvas.drawRect(femaleRect, femalePaint);
				canvas.restore();
			}
		}
	}

	public float getFemaleRatio() {
		return femaleRatio;
	}

	@Deprecated
	public void setFemaleRatio(float femaleRatio) {
		this.femaleRatio = femaleRatio;
		invalidate();
	}

	public float getMaleRatio() {
		return maleRatio;
	}

	@Deprecated
	public void setMaleRatio(float maleRatio) {
		this.maleRatio = maleRatio;
		invalidate();
	}

	/**
	 * Both values are updated before one invalidate. Only their proportion matters, so (30, 70)
	 * draws the same as (3, 7).
	 */
	public void setRatios(float femaleRatio, float maleRatio) {
		this.femaleRatio = femaleRatio;
		this.maleRatio = maleRatio;
		invalidate();
	}

}
