/*
 * Tints a progress bar's parts with one color, using tint lists on API 21 and later and color
 * filters on older releases; a null bar is ignored.
 */
package com.pelnenex.lib.utils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.widget.ProgressBar;

public class ProgressBarUtils {
	public static void tintProgressBar(ProgressBar progressBar, int color) {
        if (progressBar != null) {
            final ColorStateList stateList = ColorStateList.valueOf(color);
            // Tint lists exist only from API 21, and this branch covers the primary, secondary and
            // indeterminate parts.
            if (Build.VERSION.SDK_INT >= 21) {
                progressBar.setProgressTintList(stateList);
                progressBar.setSecondaryProgressTintList(stateList);
                progressBar.setIndeterminateTintList(stateList);
            } else {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                // On API 10 and earlier, the filter multiplies the color into the drawable, while
                // SRC_IN replaces the drawable's visible pixels with the color.
                if (Build.VERSION.SDK_INT <= 10) {
                    mode = PorterDuff.Mode.MULTIPLY;
                }
                // Either drawable can be null, so each is checked before filtering; the secondary
                // progress is not tinted on this path.
                if (progressBar.getIndeterminateDrawable() != null) {
                    progressBar.getIndeterminateDrawable().setColorFilter(color, mode);
                }
                if (progressBar.getProgressDrawable() != null) {
                    progressBar.getProgressDrawable().setColorFilter(color, mode);
                }
            }
        }
    }
}
