/*
 * Converts between enrollment codes and numeric ids or Chinese labels for the wenli track,
 * admission batch, degree level and subject, and derives page numbers from offsets. Every method
 * is static and stateless, and most map unknown input to a fixed fallback rather than failing. The
 * subject lookups build on each other: subjectQueryWith resolves each id through subjectNameOf,
 * which reuses subjectIdsToNames, and joinSubjectNamesMode then joins the names. Degree levels and
 * batch groups share the numbers 7 and 5, so a batchGroup result can be passed to levelCodeOf.
 */
package com.quametra.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文理、批次、学历、科目等业务编码的转换，以及分页计算。
 */
public class EnrollmentCodes {

    /** 默认页大小。 */
    public static int defaultPageSize = 20;

    // -------------------- Wenli --------------------

    /** {@code 1}=文 / {@code 2}=理。 */
    public static int parseWenliId(String wenli) {
        // Blank and unrecognized input both fall back to 2, so callers can't tell a missing value
        // from an explicit "li".
        if (ZybFormatUtils.isBlank(wenli)) {
            return 2;
        }
        switch (wenli) {
            case "wen": return 1;
            case "li":  return 2;
            default:    return 2;
        }
    }

    /**
     * Any id other than 1 yields "li", so getWenliName(0) returns 理科.
     */
    public static String toWenliCode(int wenliId) {
        switch (wenliId) {
            case 1: return "wen";
            case 2: return "li";
            default: return "li";
        }
    }

    public static String getWenliName(int wenliId) {
        return wenliLabel(toWenliCode(wenliId));
    }

    /**
     * Only the exact code "li" gives 理科; every other non-null string gives 文科.
     */
    public static String wenliLabel(String code) {
        if (code == null) return "";
        return code.equals("li") ? "理科" : "文科";
    }

    // -------------------- Batch --------------------

    public static String batchToCode(Integer id) {
        // Ids 1 through 9 map to the nine batch codes. Null and any other id give an empty string,
        // which batchCodeToId turns into 0 rather than back into the original id.
        if (id == null) return "";
        switch (id) {
            case 1: return "bk1";
            case 2: return "bk2";
            case 3: return "bk2a";
            case 4: return "bk2b";
            case 5: return "bk3";
            case 6: return "bk3a";
            case 7: return "bk3b";
            case 8: return "zk1";
            case 9: return "zk2";
            default: return "";
        }
    }

    /**
     * Keeps one entry per input id, in order, so unknown ids appear as empty strings; null input
     * yields an empty list.
     */
    public static List<String> toBatchCodes(List<Integer> ids) {
        List<String> out = ids == null ? new ArrayList<>() : new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) out.add(batchToCode(id));
        }
        return out;
    }

    /**
     * Batch code → id；空串返回 {@code 0}，未识别返回 {@code 13}。
     */
    public static Integer batchCodeToId(String code) {
        // Two-step lookup: the code first becomes a zero-based index, then shifts to ids 1–9, the
        // inverse of batchToCode. Example: "bk2a" → index 2 → id 3.
        if (ZybFormatUtils.isBlank(code)) {
            return 0;
        }
        int n;
        switch (code) {
            case "bk1": n = 0; break;
            case "bk2": n = 1; break;
            case "bk2a": n = 2; break;
            case "bk2b": n = 3; break;
            case "bk3": n = 4; break;
            case "bk3a": n = 5; break;
            case "bk3b": n = 6; break;
            case "zk1": n = 7; break;
            case "zk2": n = 8; break;
            default: n = -1; break;
        }
        switch (n) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            case 4: return 5;
            case 5: return 6;
            case 6: return 7;
            case 7: return 8;
            case 8: return 9;
            default: return 13;
        }
    }

    /**
     * Batches 8 and 9 (zk1, zk2) give 5 and all others give 7, the same values degreeLevel assigns
     * to zk and bk.
     */
    public static int batchGroup(int batchId) {
        switch (batchId) {
            case 8:
            case 9: return 5;
            default: return 7;
        }
    }

    // -------------------- Degree --------------------

    public static String degreeName(String degree) {
        // Only "zk" gives 专科; any other non-null code, known or not, gives 本科.
        if (degree == null) {
            return "";
        }
        switch (degree) {
            case "bk": return "本科";
            case "zk": return "专科";
            default: return "本科";
        }
    }

    /** {@code bk/本科=7}, {@code zk/专科=5}。 */
    public static int degreeLevel(String d) {
        // Accepts both the code and the Chinese label. Null gives 0, but an unknown string gives
        // 7, the same as bk, so only null is distinguishable from the bachelor level.
        if (d == null) {
            return 0;
        }
        int tmp;
        switch (d) {
            case "bk":
            case "本科": tmp = 1; break;
            case "zk":
            case "专科": tmp = 2; break;
            default: tmp = -1; break;
        }
        switch (tmp) {
            case 1: tmp = 7; break;
            case 2: tmp = 5; break;
            default: tmp = 7; break;
        }
        return tmp;
    }

    /**
     * Inverse of degreeLevel: only 5 gives "zk", while null, 7 and any other value give "bk".
     */
    public static String levelCodeOf(Integer level) {
        if (level == null) return "bk";
        switch (level) {
            case 7: return "bk";
            case 5: return "zk";
            default: return "bk";
        }
    }

    // -------------------- Subject --------------------

    public static String subjectNameOf(Integer subjectId) {
        // Wraps the id in a one-element list to reuse subjectIdsToNames. An id outside 1–10 yields
        // an empty list and so 不限.
        List<Integer> l = new ArrayList<>();
        l.add(subjectId);
        List<String> s = subjectIdsToNames(l);
        if (s.isEmpty()) {
            return "不限";
        }
        return s.get(0);
    }

    /**
     * Unknown names are dropped and duplicates are kept, so the output can be shorter than the
     * input but is never reordered.
     */
    public static List<Integer> subjectNamesToIds(List<String> subjectNames) {
        List<Integer> out = new ArrayList<>();
        if (subjectNames == null || subjectNames.isEmpty()) {
            return out;
        }
        for (String s : subjectNames) {
            switch (s) {
                case "数学": out.add(2); break;
                case "政治": out.add(7); break;
                case "历史": out.add(8); break;
                case "地理": out.add(9); break;
                case "生物": out.add(6); break;
                case "化学": out.add(5); break;
                case "物理": out.add(4); break;
                case "英语": out.add(3); break;
                case "语文": out.add(1); break;
                case "技术": out.add(10); break;
                default: break;
            }
        }
        return out;
    }

    /**
     * Mirror of subjectNamesToIds; ids outside 1–10 are skipped without a placeholder.
     */
    public static List<String> subjectIdsToNames(List<Integer> ids) {
        List<String> out = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return out;
        }
        for (Integer id : ids) {
            switch (id) {
                case 1: out.add("语文"); break;
                case 2: out.add("数学"); break;
                case 3: out.add("英语"); break;
                case 4: out.add("物理"); break;
                case 5: out.add("化学"); break;
                case 6: out.add("生物"); break;
                case 7: out.add("政治"); break;
                case 8: out.add("历史"); break;
                case 9: out.add("地理"); break;
                case 10: out.add("技术"); break;
                default: break;
            }
        }
        return out;
    }

    public static String subjectQuery(List<Integer> ids) {
        return subjectQueryWith(ids, true);
    }

    public static String subjectQueryWith(List<Integer> ids, boolean showFirst) {
        // An id of 0 anywhere in the list short-circuits to 不限 and overrides every other id.
        if (ids.contains(0)) {
            return "不限";
        }
        List<String> out = new ArrayList<>();
        for (Integer id : ids) {
            out.add(subjectNameOf(id));
        }
        return joinSubjectNamesMode(out, showFirst);
    }

    public static String joinSubjectNames(List<String> names) {
        return joinSubjectNamesMode(names, true);
    }

    /**
     * With showFirst each name is cut to its first character, so [物理, 化学] becomes 物/化; otherwise
     * full names are joined with slashes. substring(1) drops the leading slash. An empty list
     * makes that substring throw, and the empty catch leaves the result empty.
     */
    public static String joinSubjectNamesMode(List<String> names, boolean showFirst) {
        if (names.contains("不限")) {
            return "不限";
        }
        String ret = "";
        try {
            String strQuery = "";
            for (String item : names) {
                strQuery += "/";
                strQuery += showFirst ? item.substring(0, 1) : item;
            }
            ret = strQuery.substring(1, strQuery.length());
        } catch (Exception e) {
        }
        return ret;
    }

    /** 英文 slug → 中文科名。 */
    public static String subjectEnglishToChinese(String key) {
        // Only these six slugs are recognized; any other key gives an empty string.
        switch (key) {
            case "physics": return "物理";
            case "history": return "历史";
            case "biology": return "生物";
            case "chemistry": return "化学";
            case "geography": return "地理";
            case "politics": return "政治";
            default: return "";
        }
    }

    // -------------------- Pagination --------------------

    /** 由偏移量和每页行数计算页码（从 1 开始）；每页行数非正时按 20 计。 */
    public static int pageOf(int offset, int maxRows) {
        // Negative offsets clamp to 0 and non-positive row counts to 20. Example: offset 45 with
        // 20 rows gives 45/20 + 1 = 3, and offset 40 also lands on page 3.
        int o = offset < 0 ? 0 : offset;
        int rows = maxRows <= 0 ? 20 : maxRows;
        return o / rows + 1;
    }

    /** 负数或 0 视为默认值 20。 */
    public static int normalizePageSize(int pageSize) {
        return pageSize <= 0 ? 20 : pageSize;
    }
}
