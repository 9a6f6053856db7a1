/*
 * Static helpers for profile forms: a fixed list of selectable ages and a lookup from a numeric
 * gender code to its display string.
 */
package m.ipin.main.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import m.ipin.main.R;

public class DataUtils {
    public static List<Integer> getAgeRange() {
        List<Integer> ages = new ArrayList<>();
        // Inclusive on both ends: 14 to 22 gives nine values, in ascending order.
        for (int i = 14; i <= 22; i++) {
            ages.add(i);
        }
        return ages;
    }

    public static String getGenderText(int gender, Context ctx) {
        // Without a context no string can be loaded, so null is returned.
        if (ctx == null)
            return null;

        String genderText;
        // Code 1 maps to male and 2 to female; any other value, such as 0 or -1, maps to the unset
        // text.
        if (gender == 1) {
            genderText = ctx.getString(R.string.gender_male);
        } else if (gender == 2) {
            genderText = ctx.getString(R.string.gender_female);
        } else {
            genderText = ctx.getString(R.string.unset);
        }
        return genderText;
    }

}
