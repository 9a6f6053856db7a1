// Stand-in for MPAndroidChart 2.x (not served): BarDataSet (bars' colours, spacing, shadow and highlight).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class b extends DataSet<c> {
	private float barSpace = 0.15f;
	private int barShadowColor = Color.rgb(215, 215, 215);
	private int highLightAlpha = 120;
	private int stackSize = 1;

	public b(List<? extends c> yVals, String label) {
		super(yVals, label);
		for (c e : this.yVals) {
			if (e.c() != null && e.c().length > stackSize) {
				stackSize = e.c().length;
			}
		}
	}

	/** isStacked */
	public boolean b() {
		return stackSize > 1;
	}

	/** getStackSize */
	public int e_() {
		return stackSize;
	}

	/** getBarSpace (part of the slot left empty) */
	public float c() {
		return barSpace;
	}

	/** setBarSpacePercent */
	public void a(float percent) {
		barSpace = percent / 100f;
	}

	/** getEntryForXIndex */
	public c c(int xIndex) {
		return entryForXIndex(xIndex);
	}

	/** getEntryCount */
	public int j() {
		return o();
	}

	/** setColor */
	public void a(int color) {
		setSingleColor(color);
	}

	/** getBarShadowColor */
	public int v() {
		return barShadowColor;
	}

	/** setBarShadowColor */
	public void d(int color) {
		barShadowColor = color;
	}

	/** getHighLightAlpha */
	public int e() {
		return highLightAlpha;
	}
}
