// Stand-in for MPAndroidChart 2.x (not served): Utils (text measuring, dp, number formatting).
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

	public static int calcTextWidth(Paint paint, String text) {
		// A null text measures as empty here and gives 0, whereas the library hands it straight to
		// Paint.measureText, which throws on null.
		return (int) paint.measureText(text == null ? "" : text);
	}

	public static int calcTextHeight(Paint paint, String text) {
		Rect r = new Rect();
		String s = text == null ? "" : text;
		paint.getTextBounds(s, 0, s.length(), r);
		return r.height();
	}

	public static float convertDpToPixel(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	/** formatNumber: rounds half up to the given digits; thousands separated by "," if asked. */
	public static String formatNumber(float number, int digits, boolean separateThousands) {
		BigDecimal value = new BigDecimal(Float.toString(number)).setScale(Math.max(digits, 0), RoundingMode.HALF_UP);
		String plain = value.toPlainString();
		if (!separateThousands) {
			return plain;
		}
		boolean negative = plain.startsWith("-");
		String digitsPart = negative ? plain.substring(1) : plain;
		int dot = digitsPart.indexOf('.');
		String whole = dot < 0 ? digitsPart : digitsPart.substring(0, dot);
		String fraction = dot < 0 ? "" : digitsPart.substring(dot);
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < whole.length(); n++) {
			if (n > 0 && (whole.length() - n) % 3 == 0) {
				sb.append(',');
			}
			sb.append(whole.charAt(n));
		}
		return (negative ? "-" : "") + sb + fraction;
	}
}
