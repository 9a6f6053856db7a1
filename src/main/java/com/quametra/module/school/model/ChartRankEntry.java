/*
 * Extends the chart library's BarEntry with two integer fields; the protected constructor passes
 * 0.0f and 0 to BarEntry.
 */
package com.quametra.module.school.model;

public class ChartRankEntry extends com.github.mikephil.charting.data.BarEntry{
	private int rank;
	private int index;
	
	public int getRank() {
		return this.index;
	}
	
	public int getIndex() {
		return this.rank;
	}


	protected ChartRankEntry() {
		super(0.0f, 0);
	}

}
