/*
 * Holds an application form as nested plain objects with getters and setters and no decoding of
 * its own. The top level carries the user id, province id, wl, score, its rank, score type, name,
 * remarks, diploma id and form id, plus a list of batches. Each BatchListEntity has a batch
 * number, a batch label and a list of groups; each GroupListEntity has zy_no, major_no and a list
 * of ZyListEntity; each ZyListEntity names a school id, an adjust value and a list of major
 * strings. All lists stay null until their setters are called, and getters return the stored list
 * itself, so changes made through a getter alter this form.
 */
package com.quametra.module.zyb.model;

import java.util.List;

import m.ipin.common.parse.BaseModel;

public class UploadAppFormModel extends BaseModel {
    public int getDiplomaId() {
        return diplomaId;
    }

    public void setDiplomaId(int diplomaId) {
        this.diplomaId = diplomaId;
    }


    /**
     * 用户id
     */
    private String uid;
    /**
     * 省
     */
    private String province_id;
    /**
     * 文理
     */
    private String wl;
    /**
     * 成绩
     */
    private int score;
    /**
     * 姓名
     */
    private String name;
    /**
     * 志愿表id
     */
    private String zyb_id;

    /**
     * Kept as a String here, whereas ScoreModel keeps its score type as a ScoreType.
     */
    private String scoreType;

    public String getScoreType() {
        return scoreType;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getWl() {
        return wl;
    }

    public void setWl(String wl) {
        this.wl = wl;
    }


    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * 备注
     */
    private String remarks;

    public void setBatch_list(List<BatchListEntity> batch_list) {
        this.batch_list = batch_list;
    }

    public String getZyb_id() {
        return zyb_id;
    }

    public void setZyb_id(String zyb_id) {
        this.zyb_id = zyb_id;
    }


    public List<BatchListEntity> getBatch_list() {
        return batch_list;
    }

    public int getScoreRank() {
        return scoreRank;
    }

    public void setScoreRank(int scoreRank) {
        this.scoreRank = scoreRank;
    }

    /**
     * scoreRank and diplomaId are plain ints that default to 0 until set.
     */
    private int scoreRank;
    private int diplomaId;
    private List<BatchListEntity> batch_list;


    /**
     * Second level of the form. The nested classes are static, so each entity can be built on its
     * own and attached through the parent's list setter.
     */
    public static class BatchListEntity extends BaseModel {
        /**
         * 批次
         */
        private int batch;

        public void setBatch_ex(String batch_ex) {
            this.batch_ex = batch_ex;
        }

        public String getBatch_ex() {
            return batch_ex;
        }

        /**
         * 批次名
         */
        private String batch_ex;

        public void setBatch(int batch) {
            this.batch = batch;
        }

        public void setGroup_list(List<GroupListEntity> group_list) {
            this.group_list = group_list;
        }

        public int getBatch() {
            return batch;
        }

        public List<GroupListEntity> getGroup_list() {
            return group_list;
        }

        private List<GroupListEntity> group_list;

        /**
         * Its zy_no and major_no share names with the zy_no and major_no keys that
         * ApplicationGroupListModel decodes, and its zy_list holds the entries of one group.
         */
        public static class GroupListEntity extends BaseModel {

            public void setZy_list(List<ZyListEntity> zy_list) {
                this.zy_list = zy_list;
            }

            public List<ZyListEntity> getZy_list() {
                return zy_list;
            }

            public int getZy_no() {
                return zy_no;
            }

            public void setZy_no(int zy_no) {
                this.zy_no = zy_no;
            }

            public int getMajor_no() {
                return major_no;
            }

            public void setMajor_no(int major_no) {
                this.major_no = major_no;
            }

            /**
             * 志愿个数
             */
            private int zy_no;

            private int major_no;
            private List<ZyListEntity> zy_list;

            /**
             * Lightest form of a school entry: major choices are kept as strings rather than
             * MajorModel objects, and adjust starts at 0.
             */
            public static class ZyListEntity extends BaseModel {
                /**
                 * 高校id
                 */
                private String sch_id;
                /**
                 * 调剂
                 */
                private int adjust = 0;

                public void setSch_id(String sch_id) {
                    this.sch_id = sch_id;
                }

                public void setAdjust(int adjust) {
                    this.adjust = adjust;
                }

                public void setMajor_list(List<String> major_list) {
                    this.major_list = major_list;
                }

                public String getSch_id() {
                    return sch_id;
                }

                public int getAdjust() {
                    return adjust;
                }

                public List<String> getMajor_list() {
                    return major_list;
                }

                /**
                 * Null until setMajor_list is called; getMajor_list returns this same list.
                 */
                private List<String> major_list;
            }
        }
    }
}
