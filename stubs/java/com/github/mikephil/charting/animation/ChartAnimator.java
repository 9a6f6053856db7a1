// Stand-in for MPAndroidChart 2.x (not served): ChartAnimator. Charts are drawn at once, so both phases stay 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
	protected float phaseX = 1f;
	protected float phaseY = 1f;

	public float getPhaseY() {
		return phaseY;
	}

	public float getPhaseX() {
		return phaseX;
	}
}
