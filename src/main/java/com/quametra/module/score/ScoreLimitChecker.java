/*
 * Decides whether score details passed in agree with those stored in the account. The constructor
 * reads the stored values once into fields. matches then requires equal score, grade and province,
 * checks rankType only where isSecondaryCode holds, and applies a rule that depends on the
 * province id.
 */
package com.quametra.module.score;

import android.text.TextUtils;

import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;

/**
 * 判断成绩信息是否与当前账号中保存的一致
 */
public class ScoreLimitChecker {

    private int scoreType;
    private int gradeType;
    private int batch;
    private int rankType;
    private String province;
    private List<String> subjects;

    private String subjectA;
    private String subjectB;
    private String subjectC;
    private String subjectD;

    public ScoreLimitChecker(){
        // The field names do not follow the getters: batch takes getWenLi, gradeType takes getRank
        // and rankType takes getBatch, and matches compares its arguments in the same mapping.
        AccountManager mAccountManager = AppClient.getInstance().getAccountManager();
        scoreType = mAccountManager.getScore();
        batch = mAccountManager.getWenLi();
        province = mAccountManager.getProvinceId();
        gradeType = mAccountManager.getRank();
        subjects = mAccountManager.getSelectCourseList();
        rankType = mAccountManager.getBatch();

        // A stored value of 0 or below counts as 2, so a caller passing batch 2 matches an account
        // that has none.
        if (batch <= 0){
            batch = 2;
        }

        subjectA = mAccountManager.getNecessarySubject();
        subjectB = mAccountManager.getNecessaryLevel();
        subjectC = mAccountManager.getUnnecessarySubject();
        subjectD = mAccountManager.getUnnecessaryLevel();
    }

    /**
     * 判断传入的成绩信息是否与账号中保存的一致
     * @param province 省份id
     * @param subject 选考科目
     */
    public boolean matches(int scoreType, int gradeType, int batch,int rankType, String province, List<String> subject,String subjectA,String subjectB,String subjectC,String subjectD){
        // The middle branch compares rankType only when isSecondaryCode is true for the stored
        // province.
        boolean ret = false;
        // A different score, grade or province leaves ret false. The batch (rankType) is compared
        // only when isBatchRequired is true for the stored province.
        if (this.scoreType != scoreType || this.gradeType != gradeType || !TextUtils.equals(this.province,province)) {

        } else if (AppClient.getInstance().getAccountManager().isSecondaryCode(this.province) && this.rankType != rankType) {

        } else {
            // For province 330000000000, batch is not compared. Every stored subject must be in
            // the list passed in, and extra subjects there are allowed: stored [A,B] with passed
            // [A,B,C] gives true, passed [A] gives false. No stored subjects means no match.
            if (TextUtils.equals(province, "330000000000")) {
                if (this.subjects == null || this.subjects.isEmpty()) {
                    return false;
                } else {
                    for (String s : this.subjects) {
                        if (!subject.contains(s)) {
                            return false;
                        }
                    }
                    ret = true;
                }
            } else if (TextUtils.equals("320000000000", province)) {
                // For 320000000000, batch must match as well as the four subject strings;
                // TextUtils.equals treats two nulls as equal.
                if (batch != this.batch) {
                    return false;
                }
                // 江苏省还需比较各科目及等级
                if (!TextUtils.equals(this.subjectA,subjectA) || !TextUtils.equals(this.subjectB,subjectB)
                        || !TextUtils.equals(this.subjectC,subjectC) || !TextUtils.equals(this.subjectD,subjectD)){
                    return false;
                }
            } else {
                // Any other province needs only the batch to match.
                if (batch != this.batch) {
                    return false;
                }
            }
            ret = true;
        }

        return ret;
    }
}
