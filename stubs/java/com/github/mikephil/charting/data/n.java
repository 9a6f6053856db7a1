// Stand-in for MPAndroidChart 2.x (not served): LineDataSet by its obfuscated name (the same thing).
package com.github.mikephil.charting.data;

import java.util.List;

public class n extends LineDataSet {
	public n(List<? extends Entry> yVals, String label) {
		super(yVals, label);
	}
}
