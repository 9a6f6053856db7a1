// Stand-in for MPAndroidChart 2.x (not served): ComponentBase (enabled flag, offsets, text style of a chart part).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
	private boolean enabled = true;
	protected float xOffset = com.github.mikephil.charting.utils.Utils.convertDpToPixel(5f);
	protected float yOffset = com.github.mikephil.charting.utils.Utils.convertDpToPixel(5f);
	/**
	 * This stub stays null here because it has no setTypeface, unlike the library.
	 */
	private Typeface typeface;
	private float textSize = com.github.mikephil.charting.utils.Utils.convertDpToPixel(10f);
	private int textColor = Color.BLACK;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** getXOffset (px) */
	public float getXOffset() {
		return xOffset;
	}

	public float getYOffset() {
		return yOffset;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	/** getTextSize (px) */
	public float getTextSize() {
		return textSize;
	}

	/** setTextSize (dp, 6 to 24) */
	public void setTextSize(float size) {
		textSize = com.github.mikephil.charting.utils.Utils.convertDpToPixel(Math.max(6f, Math.min(size, 24f)));
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int color) {
		textColor = color;
	}
}
