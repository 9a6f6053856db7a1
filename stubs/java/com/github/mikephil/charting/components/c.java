// Stand-in for MPAndroidChart 2.x (not served): MarkerView by its obfuscated name (the same thing).
package com.github.mikephil.charting.components;

import android.content.Context;

public abstract class c extends MarkerView {
	public c(Context context, int layoutResource) {
		super(context, layoutResource);
	}
}
