/*
 * Turns a school enrollment JSON response into in-memory objects. decode hands the "data" object
 * to one DataEntity, which copies its scalar fields, groups the yearly score lines and the major
 * lists by integer batch, and keeps two lists of batch ids. The nested entity classes each decode
 * one JSON object, and both the score lines and the majors carry their yearly figures as
 * MajorScoreListEntity records decoded the same way. The entities are inner classes, so they are
 * created through an enclosing SchEnrollModel, as DataEntity does while it decodes. A missing key
 * reads as 0, false or null, and a second decode writes into the same DataEntity again.
 */
package com.quametra.module.school.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import m.ipin.common.parse.BaseModel;

public class SchEnrollModel extends BaseModel {

    /**
     * Created eagerly, so getData stays non-null unless setData is given null; decode writes into
     * whichever instance is held at that moment.
     */
    private DataEntity data = new DataEntity();

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    @Override
    public void decode(JSONObject object) {
        super.decode(object);
        // The base decoder sees the whole response first. The "data" object then goes to the
        // current DataEntity, which skips its own fields when that key is absent and so keeps the
        // values from any earlier decode.
        if (object != null) {
            data.decode(object.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        // Delegates to the held DataEntity, whose release empties only part of its collections.
        data.release();
    }

    /**
     * Decoded enrollment summary for one school. Scalar fields are overwritten on every decode,
     * but each collection is rebuilt only when its JSON key is present. A response without
     * "score_line_list", for example, leaves the score batches from the previous decode in place.
     */
    public class DataEntity extends BaseModel {

        public static final String KEY_SCH_ID = "sch_id";
        public static final String KEY_ENROLL_COUNT = "enroll_count";
        public static final String KEY_ENROLL_YEAR = "enroll_year";
        public static final String KEY_SAFE_RATIO = "safe_ratio";
        public static final String KEY_MAJOR_RATIO = "major_ratio";
        /**
         * batch_score is read from this "score" key, not from KEY_BATCH_SCORE_LIST.
         */
        public static final String KEY_SCORE = "score";
        public static final String KEY_MIN_SCORE = "min_score";
        public static final String KEY_MIN_SCORE_RANK = "min_score_rank";
        public static final String KEY_MIN_SCORE_BATCH = "min_score_batch";
        public static final String KEY_MIN_SCORE_BATCH_EX = "min_score_batch_ex";
        public static final String KEY_MIN_YEAR = "min_year";
        public static final String KEY_IS_PREDICT = "is_predict";
        public static final String KEY_SELECT_LEVEL = "select_level";
        public static final String KEY_BATCH_SCORE_LIST = "batch_score";
        public static final String KEY_BATCH_MAJOR_LIST = "batch_major_list";
        public static final String KEY_MERGE_BATCH_LIST = "merge_batch_list";
        public static final String KEY_MERGE_BATCH_SCH = "sch_merge_batch_list";
        public static final String KEY_SCORE_LINE_LIST = "score_line_list";
        public static final String KEY_BATCH = "batch";
        public static final String KEY_SCH_NAME = "sch_name";
        public static final String KEY_DIFFICULT_LEVEL = "difficult_level";
        public static final String KEY_PROVINCE_NAME = "province_name";
        public static final String KEY_PROVINCE_ID = "province_id";
        private String sch_id;
        private int enrollCount;
        private int enrollYear;
        private float safe_ratio;
        private float major_ratio;
        private int minScore;
        private int minScoreBatch;
        private int minYear;
        private boolean isPredict;
        private String selectLevel;
        private String batch;
        private String difficult_level;

        /**
         * Batch ids in the order the JSON array lists them, with duplicates kept; decode clears
         * and refills this same list object in place.
         */
        private List<Integer> mergeBatchList = new ArrayList<>();
        /**
         * Filled the same way from "sch_merge_batch_list", also in place.
         */
        private List<Integer> mergeBatchSch = new ArrayList<>();

        // 分数线列表
        private HashMap<Integer, List<MajorScoreListEntity>> scoreBatchMap = new HashMap<>();
        /**
         * Keys of scoreBatchMap in ascending order. When "score_line_list" is present, decode
         * assigns a new list object here, so a reference taken earlier from getScoreBatchList no
         * longer tracks the data.
         */
        private List<Integer> scoreBatchList = new ArrayList<>();
        // 按批次分类的专业信息
        private HashMap<Integer, List<MajorListEntity>> majorBatchMap = new HashMap<>();
        /**
         * Keys of majorBatchMap in ascending order; it is replaced by a new list object on decode
         * in the same way.
         */
        private List<Integer> majorBatchList = new ArrayList<>();

        /**
         * Read from the "score" key; 0 when absent.
         */
        private int batch_score;


        public String getSch_id() {
            return sch_id;
        }

        public void setSch_id(String sch_id) {
            this.sch_id = sch_id;
        }

        public float getSafe_ratio() {
            return safe_ratio;
        }

        public void setSafe_ratio(float safe_ratio) {
            this.safe_ratio = safe_ratio;
        }

        public float getMajor_ratio() {
            return major_ratio;
        }

        public void setMajor_ratio(float major_ratio) {
            this.major_ratio = major_ratio;
        }

        public int getBatch_score() {
            return batch_score;
        }

        public void setBatch_score(int batch_score) {
            this.batch_score = batch_score;
        }

        /**
         * Returns the live map, which decode empties and refills in place.
         */
        public HashMap<Integer, List<MajorListEntity>> getMajorBatchMap() {
            return majorBatchMap;
        }

        public void setMajorBatchMap(HashMap<Integer, List<MajorListEntity>> majorBatchMap) {
            this.majorBatchMap = majorBatchMap;
        }

        public int getMinScore() {
            return minScore;
        }

        public void setMinScore(int minScore) {
            this.minScore = minScore;
        }

        public int getMinScoreBatch() {
            return minScoreBatch;
        }

        public void setMinScoreBatch(int minScoreBatch) {
            this.minScoreBatch = minScoreBatch;
        }

        public int getMinYear() {
            return minYear;
        }

        public void setMinYear(int minYear) {
            this.minYear = minYear;
        }

        public boolean isPredict() {
            return isPredict;
        }

        public void setIsPredict(boolean isPredict) {
            this.isPredict = isPredict;
        }

        public String getSelectLevel() {
            return selectLevel;
        }

        public void setSelectLevel(String selectLevel) {
            this.selectLevel = selectLevel;
        }

        public String getBatch() {
            return batch;
        }

        public void setBatch(String batch) {
            this.batch = batch;
        }

        public int getEnrollCount() {
            return enrollCount;
        }

        public void setEnrollCount(int enrollCount) {
            this.enrollCount = enrollCount;
        }

        public int getEnrollYear() {
            return enrollYear;
        }

        public void setEnrollYear(int enrollYear) {
            this.enrollYear = enrollYear;
        }

        public String getDifficult_level() {
            return difficult_level;
        }

        public void setDifficult_level(String difficult_level) {
            this.difficult_level = difficult_level;
        }

        public List<Integer> getMajorBatchList() {
            return majorBatchList;
        }

        public void setMajorBatchList(List<Integer> majorBatchList) {
            this.majorBatchList = majorBatchList;
        }

        /**
         * Live map, emptied and refilled in place by decode when "score_line_list" is present.
         */
        public HashMap<Integer, List<MajorScoreListEntity>> getScoreBatchMap() {
            return scoreBatchMap;
        }

        public void setScoreBatchMap(HashMap<Integer, List<MajorScoreListEntity>> scoreBatchMap) {
            this.scoreBatchMap = scoreBatchMap;
        }

        public List<Integer> getScoreBatchList() {
            return scoreBatchList;
        }

        public void setScoreBatchList(List<Integer> scoreBatchList) {
            this.scoreBatchList = scoreBatchList;
        }

        public List<Integer> getMergeBatchList() {
            return mergeBatchList;
        }

        public void setMergeBatchList(List<Integer> mergeBatchList) {
            this.mergeBatchList = mergeBatchList;
        }

        public List<Integer> getMergeBatchSch() {
            return mergeBatchSch;
        }

        public void setMergeBatchSch(List<Integer> mergeBatchSch) {
            this.mergeBatchSch = mergeBatchSch;
        }

        @Override
        public void decode(JSONObject object) {
            super.decode(object);
            if (object != null) {
                // getString gives null for an absent key, and the number and boolean getters give
                // 0, 0f or false, so a missing value cannot be told apart from a real zero here.
                sch_id = object.getString(KEY_SCH_ID);
                enrollCount = object.getIntValue(KEY_ENROLL_COUNT);
                enrollYear = object.getIntValue(KEY_ENROLL_YEAR);
                safe_ratio = object.getFloatValue(KEY_SAFE_RATIO);
                major_ratio = object.getFloatValue(KEY_MAJOR_RATIO);
                minScore = object.getIntValue(KEY_MIN_SCORE);
                minScoreBatch = object.getIntValue(KEY_MIN_SCORE_BATCH);
                minYear = object.getIntValue(KEY_MIN_YEAR);
                isPredict = object.getBooleanValue(KEY_IS_PREDICT);
                selectLevel = object.getString(KEY_SELECT_LEVEL);
                batch_score = object.getIntValue(KEY_SCORE);
                batch = object.getString(KEY_BATCH);
                difficult_level = object.getString(KEY_DIFFICULT_LEVEL);

                // Each element is one batch with its list of yearly scores. Example: elements with
                // batch 2, 1 and 2 give map keys 1 and 2, with the second batch-2 entry's scores
                // stored under key 2, and scoreBatchList becomes [1, 2].
                JSONArray scoreListArray = object.getJSONArray(KEY_SCORE_LINE_LIST);
                if (null != scoreListArray) {
                    scoreBatchList.clear();
                    scoreBatchMap.clear();
                    for (int i = 0; i < scoreListArray.size(); i++) {
                        // A fresh entity for every element, so no two map entries share a score
                        // list. An element without "batch", or a null element, is stored under key
                        // 0 because the batch field defaults to 0.
                        ScoreLineEntity scoreLine = new ScoreLineEntity();
                        scoreLine.decode2(scoreListArray.getJSONObject(i));
                        // A later entry with the same batch replaces the list stored by an earlier
                        // one. The map is emptied beforehand, so batches from an earlier decode
                        // are dropped from it and from the rebuilt key list.
                        scoreBatchMap.put(Integer.valueOf(scoreLine.getBatch2()), scoreLine.getScoreList());
                    }
                    // The key list is built from the map rather than from the array, which drops
                    // duplicate batches. The sort is needed because HashMap key order is
                    // unspecified; the comparator is plain ascending integer order.
                    scoreBatchList = new ArrayList<>(scoreBatchMap.keySet());
                    Collections.sort(scoreBatchList, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return o1.compareTo(o2);
                        }
                    });
                }

                // Unlike the score lines, this is a JSON object whose keys are batches written as
                // text, each holding an array of majors. Example: {"7": [...], "5": [...]} gives
                // majorBatchList [5, 7] whatever the key order in the JSON.
                JSONObject batchObj = object.getJSONObject(KEY_BATCH_MAJOR_LIST);
                if (batchObj != null) {
                    majorBatchMap.clear();
                    Set<String> bacthSet = batchObj.keySet();
                    // Each key must be a decimal integer. Otherwise Integer.parseInt throws
                    // NumberFormatException out of decode, leaving the map with only the batches
                    // stored before that key and majorBatchList not rebuilt.
                    for (String c : bacthSet) {
                        JSONArray majorListArray = batchObj.getJSONArray(c);
                        // A key whose value is null gets no map entry.
                        if (majorListArray != null) {
                            List<MajorListEntity> majorList = new ArrayList<>();
                            for (int i = 0; i < majorListArray.size(); i++) {
                                MajorListEntity major = new MajorListEntity();
                                major.decode(majorListArray.getJSONObject(i));
                                majorList.add(major);
                            }
                            majorBatchMap.put(Integer.parseInt(c), majorList);
                        }
                    }
                    // Rebuilt and sorted in the same way as scoreBatchList.
                    majorBatchList = new ArrayList<>(majorBatchMap.keySet());
                    Collections.sort(majorBatchList, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return o1.compareTo(o2);
                        }
                    });
                }


                // Elements are copied in array order with duplicates kept. getInteger returns null
                // for a null element, and that null is added as is.
                JSONArray mergeBatchArray = object.getJSONArray(KEY_MERGE_BATCH_LIST);
                if (mergeBatchArray != null) {
                    mergeBatchList.clear();
                    for (int j = 0; j < mergeBatchArray.size(); j++) {
                        Integer batchId = mergeBatchArray.getInteger(j);
                        mergeBatchList.add(batchId);
                    }
                }

                // Same handling for the school-level list under "sch_merge_batch_list".
                JSONArray schMergeBatchArray = object.getJSONArray(KEY_MERGE_BATCH_SCH);
                if (schMergeBatchArray != null) {
                    mergeBatchSch.clear();
                    for (int j = 0; j < schMergeBatchArray.size(); j++) {
                        Integer batchId = schMergeBatchArray.getInteger(j);
                        mergeBatchSch.add(batchId);
                    }
                }
            }
        }

        @Override
        public void release() {
            // Empties only the score key list and the major map. scoreBatchMap, majorBatchList,
            // both merge lists and the scalar fields keep their values.
            scoreBatchList.clear();
            majorBatchMap.clear();
        }
    }

    /**
     * Short-lived holder for one element of "score_line_list". DataEntity keeps only its batch and
     * its score list, as map key and value. It does not extend BaseModel and is read through
     * decode2.
     */
    public class ScoreLineEntity {
        private int batch; // 批次
        private String batchView;
        private List<MajorScoreListEntity> scoreList = new ArrayList<>(); // 历年分数

        /**
         * A null object leaves batch at 0 and the score list empty. Each element of "score_list"
         * becomes a new MajorScoreListEntity, kept in array order.
         */
        public void decode2(JSONObject object) {
            if (object != null) {
                batch = object.getIntValue("batch");
                batchView = object.getString("batch_view");
                JSONArray scoreJSONArray = object.getJSONArray("score_list");
                if (scoreJSONArray != null) {
                    scoreList.clear();
                    for (int i = 0; i < scoreJSONArray.size(); i++) {
                        MajorScoreListEntity majorPrepInfo = new MajorScoreListEntity();
                        majorPrepInfo.decode(scoreJSONArray.getJSONObject(i));
                        scoreList.add(majorPrepInfo);
                    }
                }
            }
        }

        /**
         * Returns the live list, which DataEntity stores directly as a map value.
         */
        public List<MajorScoreListEntity> getScoreList() {
            return scoreList;
        }

        public int getBatch2() {
            return batch;
        }
    }

    /**
     * One major offered under a batch, with its yearly scores in score_list.
     */
    public class MajorListEntity extends BaseModel {

        public static final String KEY_MAJOR_ID = "major_id";
        public static final String KEY_MAJOR_NAME = "major_name";
        public static final String KEY_CNT = "cnt";
        public static final String KEY_DIPLOMA = "diploma";
        public static final String KEY_DIPLOMA_ID = "diploma_id";
        public static final String KEY_IS_STANDARD = "is_standard";
        public static final String KEY_SCORE_LIST = "score_list";
        private String major_id;
        private String major_name;
        private int cnt;
        private String diploma;
        private int diplomaId;
        private boolean isStandard;
        private List<MajorScoreListEntity> score_list = new ArrayList<>();

        public void setMajor_id(String major_id) {
            this.major_id = major_id;
        }

        public void setMajor_name(String major_name) {
            this.major_name = major_name;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public void setDiploma(String diploma) {
            this.diploma = diploma;
        }

        public void setScore_list(List<MajorScoreListEntity> score_list) {
            this.score_list = score_list;
        }

        public String getMajor_id() {
            return major_id;
        }

        public String getMajor_name() {
            return major_name;
        }

        public int getCnt() {
            return cnt;
        }

        public String getDiploma() {
            return diploma;
        }

        public int getDiplomaId() {
            return diplomaId;
        }

        public void setDiplomaId(int diplomaId) {
            this.diplomaId = diplomaId;
        }

        public List<MajorScoreListEntity> getScore_list() {
            return score_list;
        }

        public boolean isStandard() {
            return isStandard;
        }

        public void setIsStandard(boolean isStandard) {
            this.isStandard = isStandard;
        }


        @Override
        public void decode(JSONObject object) {
            super.decode(object);
            if (object != null) {
                major_id = object.getString(KEY_MAJOR_ID);
                major_name = object.getString(KEY_MAJOR_NAME);
                cnt = object.getIntValue(KEY_CNT);
                diploma = object.getString(KEY_DIPLOMA);
                // getIntValue gives 0 for an absent "diploma_id", and the fallback below treats 0
                // or less as no id. Example: with no id, diploma "zk" gives 5, while "bk" or any
                // other non-empty text gives 7. A positive id is kept as sent, and no id with an
                // empty or missing diploma stays 0.
                diplomaId = object.getIntValue(KEY_DIPLOMA_ID);

                // 如果没有学历id，则查找学历字段
                if (diplomaId <= 0 && !TextUtils.isEmpty(diploma)) {
                    // bk：本科、zk：专科，其他默认为本科
                    if (TextUtils.equals(diploma, "bk")) {
                        diplomaId = 7; // 本科
                    } else if (TextUtils.equals(diploma, "zk")) {
                        diplomaId = 5; // 专科
                    } else {
                        diplomaId = 7; // 本科
                    }
                }

                isStandard = object.getBooleanValue(KEY_IS_STANDARD);
                // Replaced only when "score_list" is present; otherwise entries from an earlier
                // decode of this instance remain.
                JSONArray scoreJSONArray = object.getJSONArray(KEY_SCORE_LIST);
                if (scoreJSONArray != null) {
                    score_list.clear();
                    for (int i = 0; i < scoreJSONArray.size(); i++) {
                        MajorScoreListEntity majorPrepInfo = new MajorScoreListEntity();
                        majorPrepInfo.decode(scoreJSONArray.getJSONObject(i));
                        score_list.add(majorPrepInfo);
                    }
                }
            }
        }

        @Override
        public void release() {
            super.release();
            // Clears the score list after the base release; the other fields keep their values.
            score_list.clear();
        }
    }

    /**
     * One year's score figures for a batch or a major. Every field is an int.
     */
    public class MajorScoreListEntity extends BaseModel {

        public static final String KEY_AVG_SCORE = "avg_score";
        public static final String KEY_YEAR = "year";
        public static final String KEY_MAX_SCORE = "max_score";
        public static final String KEY_PROV_TOUDANG_SCORE = "prov_toudang_score";
        public static final String KEY_MIN_SCORE = "min_score";
        public static final String KEY_DIFF_SCORE = "diff_score";
        private int avg_score;
        private int year;
        private int max_score;
        private int prov_toudang_score;
        private int min_score;
        private int diff_score;

        public void setYear(int year) {
            this.year = year;
        }

        public void setAvg_score(int avg_score) {
            this.avg_score = avg_score;
        }

        public void setMax_score(int max_score) {
            this.max_score = max_score;
        }

        public void setProv_toudang_score(int prov_toudang_score) {
            this.prov_toudang_score = prov_toudang_score;
        }

        public void setMin_score(int min_score) {
            this.min_score = min_score;
        }

        public void setDiff_score(int diff_score) {
            this.diff_score = diff_score;
        }

        public int getYear() {
            return year;
        }

        public int getAvg_score() {
            return avg_score;
        }

        public int getMax_score() {
            return max_score;
        }

        public int getProv_toudang_score() {
            return prov_toudang_score;
        }

        public int getMin_score() {
            return min_score;
        }

        public int getDiff_score() {
            return diff_score;
        }

        @Override
        public void decode(JSONObject object) {
            // The year and every score read 0 when absent, so a missing diff_score looks the same
            // as a zero difference.
            super.decode(object);
            if (object != null) {
                year = object.getIntValue(KEY_YEAR);
                avg_score = object.getIntValue(KEY_AVG_SCORE);
                max_score = object.getIntValue(KEY_MAX_SCORE);
                prov_toudang_score = object.getIntValue(KEY_PROV_TOUDANG_SCORE);
                min_score = object.getIntValue(KEY_MIN_SCORE);
                diff_score = object.getIntValue(KEY_DIFF_SCORE);
            }
        }

        @Override
        public void release() {
            super.release();
        }
    }

    /**
     * One int for each batch code, read from the keys "bk1" through "zk2"; an absent key reads as
     * 0.
     */
    public class BatchScoreEntity extends BaseModel {

        public static final String KEY_BK1 = "bk1";
        public static final String KEY_BK2 = "bk2";
        public static final String KEY_BK2A = "bk2a";
        public static final String KEY_BK2B = "bk2b";
        public static final String KEY_BK3 = "bk3";
        public static final String KEY_BK3A = "bk3a";
        public static final String KEY_BK3B = "bk3b";
        public static final String KEY_ZK1 = "zk1";
        public static final String KEY_ZK2 = "zk2";

        private int bk1; // 本科一批
        private int bk2; // 本科二批
        private int bk2a; // 本科二批A段
        private int bk2b; // 本科二批B段
        private int bk3; // 本科3批
        private int bk3a; // 本科3批A段
        private int bk3b; // 本科3批B段
        private int zk1; // 专科1批
        private int zk2; // 专科2批

        public void setBk1(int bk1) {
            this.bk1 = bk1;
        }

        public void setBk2(int bk2) {
            this.bk2 = bk2;
        }

        public void setBk2a(int bk2a) {
            this.bk2a = bk2a;
        }

        public void setBk2b(int bk2b) {
            this.bk2b = bk2b;
        }

        public void setBk3(int bk3) {
            this.bk3 = bk3;
        }

        public void setBk3a(int bk3a) {
            this.bk3a = bk3a;
        }

        public void setBk3b(int bk3b) {
            this.bk3b = bk3b;
        }

        public void setZk1(int zk1) {
            this.zk1 = zk1;
        }

        public void setZk2(int zk2) {
            this.zk2 = zk2;
        }

        public int getBk1() {
            return bk1;
        }

        public int getBk2() {
            return bk2;
        }

        public int getBk2a() {
            return bk2a;
        }

        public int getBk2b() {
            return bk2b;
        }

        public int getBk3() {
            return bk3;
        }

        public int getBk3a() {
            return bk3a;
        }

        public int getBk3b() {
            return bk3b;
        }

        public int getZk1() {
            return zk1;
        }

        public int getZk2() {
            return zk2;
        }

        @Override
        public void decode(JSONObject object) {
            super.decode(object);
            if (object != null) {
                bk1 = object.getIntValue(KEY_BK1);
                bk2 = object.getIntValue(KEY_BK2);
                bk2a = object.getIntValue(KEY_BK2A);
                bk2b = object.getIntValue(KEY_BK2B);
                bk3 = object.getIntValue(KEY_BK3);
                bk3a = object.getIntValue(KEY_BK3A);
                bk3b = object.getIntValue(KEY_BK3B);
                zk1 = object.getIntValue(KEY_ZK1);
                zk2 = object.getIntValue(KEY_ZK2);
            }
        }

        @Override
        public void release() {
            super.release();
        }
    }
}
