/*
 * Rewrites a request parameter map in place, so that province, wenli, batch and diploma values
 * given as text codes become numeric ids. Each known key is checked in a fixed order. Values that
 * are already digits-only are written back unchanged, and text values are converted through
 * EnrollmentCodes or, for provinces, LocationManager's region lookup. Most batch and diploma
 * conversions are stored only when BatchConfig's first or second list accepts the id. Otherwise
 * the original text stays, except for batch, which falls back to 1.
 */
package com.quametra.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Pattern;

import m.ipin.common.helper.BatchConfig;
import m.ipin.common.location.LocationManager;

public class QueryParamNormalizer {
    
    /**
     * The map must be mutable, because entries are replaced with put while it is being read.
     */
    public static void normalizeParams(Map<String, String> params) {
        // A value matching the twelve-digit province pattern is kept; anything else is replaced by
        // whatever findRegion returns for it.
        if (params.containsKey("province_filter")) {
            String v = params.get("province_filter");
            if (isProvinceCode(v)) {
                params.put("province_filter", v);
            } else {
                params.put("province_filter", LocationManager.getInstance().findRegion(v));
            }
        }
        if (params.containsKey("province_id")) {
            String v = params.get("province_id");
            if (isProvinceCode(v)) {
                params.put("province_id", v);
            } else {
                params.put("province_id", LocationManager.getInstance().findRegion(v));
            }
        }
        // Wenli text goes through parseWenliId, so an unknown value becomes "2" rather than being
        // left as it is.
        if (params.containsKey("wenli")) {
            String value = params.get("wenli");
            if (TextUtils.isDigitsOnly(value)) {
                params.put("wenli", value);
            } else {
                params.put("wenli", String.valueOf(EnrollmentCodes.parseWenliId(value)));
            }
        }
        // Unlike the other batch keys, batch_filter is stored without a BatchConfig check, so an
        // unrecognized code becomes "13".
        if (params.containsKey("batch_filter")) {
            String value = params.get("batch_filter");
            if (TextUtils.isDigitsOnly(value)) {
                params.put("batch_filter", value);
            } else {
                params.put("batch_filter", String.valueOf(EnrollmentCodes.batchCodeToId(value)));
            }
        }
        if (params.containsKey("diploma_filter")) {
            String value = params.get("diploma_filter");
            if (TextUtils.isDigitsOnly(value)) {
                params.put("diploma_filter", value);
            } else {
                // degreeLevel returns 7 for unknown text, so only the second-list check decides
                // whether a converted value replaces the text.
                int id = EnrollmentCodes.degreeLevel(value);
                if (BatchConfig.isInSecondList(id)) {
                    params.put("diploma_filter", String.valueOf(id));
                }
            }
        }
        if (params.containsKey("select_batch")) {
            String value = params.get("select_batch");
            if (TextUtils.isDigitsOnly(value)) {
                params.put("select_batch", value);
            } else {
                int id = EnrollmentCodes.batchCodeToId(value);
                if (BatchConfig.isInFirstList(id)) {
                    params.put("select_batch", String.valueOf(id));
                }
            }
        }
        if (params.containsKey("diploma_id")) {
            String value = params.get("diploma_id");
            // A blank diploma_id ends the whole method, which leaves score_batch and batch
            // untouched; the order of these key checks matters.
            if (ZybFormatUtils.isBlank(value)) {
                return;
            }
            if (TextUtils.isDigitsOnly(value)) {
                params.put("diploma_id", value);
            } else {
                int id = EnrollmentCodes.degreeLevel(value);
                if (BatchConfig.isInSecondList(id)) {
                    params.put("diploma_id", String.valueOf(id));
                }
            }
        }
        if (params.containsKey("score_batch")) {
            String value = params.get("score_batch");
            if (TextUtils.isDigitsOnly(value)) {
                params.put("score_batch", value);
            } else {
                int id = EnrollmentCodes.batchCodeToId(value);
                if (BatchConfig.isInFirstList(id)) {
                    params.put("score_batch", String.valueOf(id));
                }
            }
        }
        if (params.containsKey("batch")) {
            String value = params.get("batch");
            if (TextUtils.isDigitsOnly(value)) {
                params.put("batch", value);
            } else {
                int id = EnrollmentCodes.batchCodeToId(value);
                if (BatchConfig.isInFirstList(id)) {
                    params.put("batch", String.valueOf(id));
                } else {
                    // Only batch gets a fallback: a code that the first list rejects is replaced
                    // with "1" instead of being kept.
                    params.put("batch", String.valueOf(1));
                }
            }
        }
    }

    /**
     * Requires two digits followed by ten zeros, twelve characters in all: 330000000000 matches
     * and 330100000000 doesn't. The pattern is compiled anew on each call.
     */
    public static boolean isProvinceCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        String regStr = "^[0-9]{2}0{10}$";
        return Pattern.compile(regStr).matcher(code).matches();
    }
}
