/*
 * Static helpers that turn app values into display text and colour resources. They cover
 * credibility tiers, dash placeholders for missing numbers, percentages with optional
 * highlighting, touch-ratio and analysis categories, and option index labels. Several of them read
 * shared app state, such as the user's selected courses, the batch configuration and string
 * resources.
 */
package com.quametra.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.quametra.R;
import com.pelnenex.lib.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import m.ipin.common.AppClient;
import m.ipin.common.helper.BatchConfig;

public class ZybFormatUtils {

    /**
     * Thresholds run from highest to lowest, because the tier checks test index 0 first.
     */
    private static final int[] credibilityLimits = {100, 50, 30};
    private static final int[] credibilityLimitsWide = {5000, 1000, 300};
    private static final int[] touchRatioColors = {R.color.touch_ratio_nan_color, R.color.touch_ratio_chong_color,
            R.color.touch_ratio_wen_color, R.color.touch_ratio_bao_color};
    private static final int[] analysisColors = {R.color.zyb_analysis_best, R.color.zyb_analysis_well,
            R.color.zyb_analysis_unreasonable, R.color.zyb_analysis_undo};

    /**
     * Values of 100 or more are rounded down to a multiple of 100, so 257 gives 200. Values from
     * 50 to 99 show 50, values from 30 to 49 show 30, and anything lower uses the low text with
     * 30.
     */
    public static String getCredibilityText(int value, Context context) {
        String exp = "";
        if (value >= credibilityLimits[0]) {
            exp = context.getString(R.string.credibility_height, credibilityLimits[0] * (value / credibilityLimits[0]));
        } else if (value >= credibilityLimits[1]) {
            exp = context.getString(R.string.credibility_relative_height, credibilityLimits[1]);
        } else if (value >= credibilityLimits[2]) {
            exp = context.getString(R.string.credibility_general, credibilityLimits[2]);
        } else {
            exp = context.getString(R.string.credibility_low, credibilityLimits[2]);
        }
        return exp;
    }

    /**
     * Here the top tier is capped at 5000, and the middle tier is rounded down to a multiple of
     * 1000, so 3456 gives 3000. Values from 300 to 999 show 300, and lower values use the low text
     * with 300.
     */
    public static String getCredibilityTextWide(int value, Context context) {
        String exp = "";
        if (value >= credibilityLimitsWide[0]) {
            exp = context.getString(R.string.credibility_height, credibilityLimitsWide[0]);
        } else if (value >= credibilityLimitsWide[1]) {
            value = credibilityLimitsWide[1] * (value / credibilityLimitsWide[1]);
            exp = context.getString(R.string.credibility_relative_height, value);
        } else if (value >= credibilityLimitsWide[2]) {
            exp = context.getString(R.string.credibility_general, credibilityLimitsWide[2]);
        } else {
            exp = context.getString(R.string.credibility_low, credibilityLimitsWide[2]);
        }
        return exp;
    }

    public static boolean isBlank(String string) {
        return string == null || string.length() == 0;
    }

    public static String trimToPath(String url) {

        // Masking the double slash stops the scheme separator from being taken as the start of the
        // path.
        String processedUrl = url.replace("//", "**");

        int slashIndex = processedUrl.indexOf("/");
        int queryIndex = processedUrl.indexOf("?");

        String trimmedUrl = "";

        if (slashIndex == -1 && queryIndex == -1) {
            trimmedUrl = processedUrl.replace("**", "//");

        } else {
            // When only one of the two characters is present, both indexes take its position, so
            // the minimum below is that position.
            if (slashIndex == -1) {
                slashIndex = queryIndex;
            }

            if (queryIndex == -1) {
                queryIndex = slashIndex;
            }

            int endIndex = Math.min(slashIndex, queryIndex);

            trimmedUrl = processedUrl.substring(0, endIndex).replace("**", "//");
        }

        return trimmedUrl;
    }

    public static String formatOrDash(int v) {
        return v <= 0 ? "--" : (v > Integer.MAX_VALUE ? "--" : String.valueOf(v));
    }

    public static String formatOrDashString(int v) {
        return String.valueOf(v <= 0 ? "--" : v);
    }

    public static String formatOrDashLabel(int v) {
        return String.valueOf(v <= 0 ? "--" : v);
    }

    public static String formatYearOrDash(int v) {
        return formatYearOption(v, true);
    }

    public static String formatYearOption(int v, boolean isTwoDigit) {
        // The two-digit form keeps v % 2000, so 2019 gives "19" and 2005 gives "5"; zero or a
        // negative value gives "--".
        return String.valueOf(v <= 0 ? "--" : isTwoDigit ? v % 2000 : v);
    }

    /**
     * The ratio text comes from formatPercent, with "--" replaced by the no-difficulty string; a
     * textId of -1 means the ratio stands alone.
     */
    public static SpannableString highlightRatio(int textId, float ratio, Context context) {
        if (context == null) {
            throw new NullPointerException("");
        }

        String ratioText = formatPercent(ratio, context);
        if (TextUtils.equals(ratioText, "--")) {
            ratioText = context.getString(R.string.schmaj_difficult_level_no);
        }

        String text = ratioText;
        if (textId != -1) {
            text = context.getString(textId, ratioText);
        }

        // The span covers the last ratioText.length() characters, so the ratio is coloured only
        // when the format string puts it at the end.
        return CommonUtils.createSpan(text, new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                text.length() - ratioText.length(), text.length());
    }

    public static String formatPercent(float percent, Context context) {
        if (context == null) {
            throw new NullPointerException("");
        }

        String text;
        // A negative value means no data, and values under 0.1 show a fixed below-10 string. Other
        // values are scaled to a percent and capped at 99, so 0.456 gives "46%" and 1.0 gives
        // "99%".
        if (percent < 0f) {
            text = "--";
        } else if (percent >= 0f && percent < 0.1) {
            text = context.getString(R.string.home_v5_below_10);
        } else {
            int p = Math.min(99, Math.round(percent * 100));
            text = p + "%";
        }

        return text;
    }

    public static SpannableString formatHighlightedPercent(float percent, Context context) {
        return highlightRatio(-1, percent, context);
    }

    /**
     * Needs the touch_ratio_desc array to have at least five entries: index 0 for "impossible", 1
     * to 3 for chong, wen and bao, and 4 for empty or unknown values. A null context gives "".
     */
    public static String touchRatioDesc(String desc, Context context) {
        String str = "";
        if (context != null) {
            String[] strings = context.getResources().getStringArray(R.array.touch_ratio_desc);

            if (TextUtils.isEmpty(desc)) {
                str = strings[4];
            } else {
                switch (desc) {
                    case "chong":
                        str = strings[1];
                        break;
                    case "wen":
                        str = strings[2];
                        break;
                    case "bao":
                        str = strings[3];
                        break;
                    case "impossible":
                        str = strings[0];
                        break;
                    default:
                        str = strings[4];
                        break;
                }
            }
        }

        return str;
    }

    /**
     * Uses the same keys as touchRatioDesc, but empty, unknown and "impossible" all share the
     * first colour.
     */
    public static int touchRatioColor(String desc) {
        int color;

        if (TextUtils.isEmpty(desc)) {
            color = touchRatioColors[0];
        } else {
            switch (desc) {
                case "chong":
                    color = touchRatioColors[1];
                    break;
                case "wen":
                    color = touchRatioColors[2];
                    break;
                case "bao":
                    color = touchRatioColors[3];
                    break;
                case "impossible":
                    color = touchRatioColors[0];
                    break;
                default:
                    color = touchRatioColors[0];
                    break;
            }
        }

        return color;

    }

    public static String currentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String lookupName(int key) {
        // Keys outside BatchConfig's first list give an empty name.
        return BatchConfig.isInFirstList(key) ? BatchConfig.getInstance().getBatchName(key) : "";
    }

    public static boolean isInUserSet(List<Integer> subjects) {
        List<Integer> userSubjects = AppClient.getInstance().getAccountManager().getSelectCourse();
        return containsAny(userSubjects, subjects);
    }

    /**
     * Returns false if either list is null or empty. A 0 in the parent matches everything;
     * otherwise one shared element is enough.
     */
    public static boolean containsAny(List<Integer> parent, List<Integer> child) {
        boolean result = false;
        if (parent != null && !parent.isEmpty() && child != null && !child.isEmpty()) {
            if (parent.contains(0)) {
                result = true;
            } else {
                for (Integer c : child) {
                    if (parent.contains(c)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Shows a long toast explaining why an empty or malformed number was rejected, and returns
     * false in those cases.
     */
    public static boolean validatePhone(Context context, String phone) {
        boolean result = false;
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, R.string.signup_please_iput_phone, Toast.LENGTH_LONG).show();
        } else if (!CommonUtils.isMobileNumber(phone)) {
            Toast.makeText(context, R.string.signup_phone_format_error, Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Maps 1, 2 and 3 to the first three analysis colours; 0 and every other value fall back to
     * the fourth.
     */
    public static int getAnalysisColor(int analysis) {
        int color = analysisColors[3];
        switch (analysis) {
            case 0:
                color = analysisColors[3];
                break;
            case 1:
                color = analysisColors[0];
                break;
            case 2:
                color = analysisColors[1];
                break;
            case 3:
                color = analysisColors[2];
                break;
        }
        return color;
    }

    private static final AtomicInteger id = new AtomicInteger(1);

    /**
     * 返回序号, 如 A B C
     */
    public static String indexLabel(String opt_numeric, int idx) {
        // 65 is the character code of 'A', so idx 0 gives "A" and idx 2 gives "C".
        if (TextUtils.isEmpty(opt_numeric)) {
            return String.valueOf((char)(65 + idx));
        } else {
            if (TextUtils.equals(opt_numeric, "letter")) {
                char l = (char)(65 + idx);
                String num = "";
                // From idx 26 on, the letter wraps and the wrapped index is appended, so idx 27
                // gives "B1".
                if(idx >= 26) {
                    num = String.valueOf(idx % 26);
                    l = (char) (65 + idx % 26);
                }
                return l + num;

            } else if (TextUtils.equals(opt_numeric, "digit")) {
                return String.valueOf(idx + 1);

            } else if (TextUtils.equals(opt_numeric, "cn_digit")) {
                // Only indexes 0 to 4 have Chinese numerals; larger indexes return an empty
                // string.
                switch (idx) {
                    case 0:
                        return "一";
                    case 1:
                        return "二";
                    case 2:
                        return "三";
                    case 3:
                        return "四";
                    case 4:
                        return "五";
                    default:
                        return "";
                }
            } else {
                return String.valueOf((char)(65 + idx));
            }
        }
    }

}
