/*
 * Holds one major's search-result data and fills it from a fastjson JSONObject in decode, after
 * the base class's own decode has run. Most fields are copied only when their key is present, so a
 * missing key leaves the earlier value in place. Three fields, diploma_id, enroll_count and
 * is_standard, are read with no such check and fall back to 0 or false. Two fields try a second
 * key when the first leaves them empty, and several key names come from the constants in
 * SchoolModel.
 */
package m.ipin.common.model.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.helper.SignUtils;
import m.ipin.common.parse.BaseModel;

public class MajorModel extends BaseModel {
    private String mMajorCode;
    private String mMajorName;
    private int mAvgScore;
    private int mAvgYear;
    private int mPeopleYear;
    private int mPeopleCount;
    private int mDiplomaId;
    private int mEnrollCount;
    private String mMajorId;
    private String mMajorCategory;
    /**
     * Filled from major_second_category, or from major_second_cate when that leaves it empty; see
     * decode.
     */
    private String mMajorSecondCate;
    private int mEnrollYear;
    private String mDetailUrl;
    /**
     * Read from the key "salary", while mMajorSalary5 below comes from "salary5"
     * (SchoolModel.KEY_SALARY).
     */
    private int mMajorSalary;
    private int mMajorSalary5;

    private float mMajorRatio;
    private String mMajorJob; //此专业宽度
    private String mMajorStability;
    /**
     * Taken from "diploma", with "diploma_type" used only when that leaves it null or empty.
     */
    private String mDiploma;
    private boolean isStandard;
    private boolean isRecommend;
    public boolean isStandard() {
        return isStandard;
    }
    public void setIsStandard(boolean isStandard){
        this.isStandard = isStandard;
    }
    public int getmAvgScore(){
        return mAvgScore;
    }
    public void setmAvgScore(int mAvgScore){
        this.mAvgScore = mAvgScore;
    }
    public int getmAvgYear(){
        return mAvgYear;
    }
    public void setmAvgYear(int mAvgYear){
        this.mAvgYear = mAvgYear;
    }
    public int getmPeopleYear(){
        return mPeopleYear;
    }
    public void setmPeopleYear(int mPeopleYear){
        this.mPeopleYear = mPeopleYear;
    }
    public int getmPeopleCount(){
        return mPeopleCount;
    }
    public void setmPeopleCount(int mPeopleCount){
        this.mPeopleCount = mPeopleCount;
    }
    public String getMajorCode(){
        return mMajorCode;
    }
    public void setMajorCode(String mMajorCode){
        this.mMajorCode = mMajorCode;
    }
    public int getMajorSalary() { return mMajorSalary; }

    public void setMajorSalary(int mMajorSalary) { this.mMajorSalary = mMajorSalary; }

    public String getMajorJob() { return mMajorJob; }

    public void setMajorJob(String mMajorJob) { this.mMajorJob = mMajorJob; }

    public String getMajorStability() { return mMajorStability; }

    public void setMajorStability(String mMajorStability) { this.mMajorStability = mMajorStability; }

    public String getmDetailUrl() {
        return mDetailUrl;
    }

    public void setmDetailUrl(String mDetailUrl) {
        this.mDetailUrl = mDetailUrl;
    }

    public String getMajorId() {
        return mMajorId;
    }

    public void setMajorId(String majorId) {
        mMajorId = majorId;
    }

    public String getMajorName() {
        return mMajorName;
    }

    public void setMajorName(String majorName) {
        mMajorName = majorName;
    }

    public String getMajorCategory() {
        return mMajorCategory;
    }

    public void setMajorCategory(String majorCategory) {
        mMajorCategory = majorCategory;
    }

    public String getMajorDiploma() {
        return mDiploma;
    }

    public void setMajorDiploma(String majorDiploma) {
        mDiploma = majorDiploma;
    }

    public String getMajorSecondCategory() {
        return mMajorSecondCate;
    }

    public void setMajorSecondCategory(String majorSecondCategory) {
        mMajorSecondCate = majorSecondCategory;
    }

    public float getMajorRatio() { return mMajorRatio; }

    public void setMajorRatio(float majorRatio) { mMajorRatio = majorRatio; }

    public int getmEnrollYear() {
        return mEnrollYear;
    }

    public void setmEnrollYear(int year) {
        this.mEnrollYear = year;
    }

    public int getmMajorSalary5() {
        return mMajorSalary5;
    }

    public void setmMajorSalary5(int mMajorSalary5) {
        this.mMajorSalary5 = mMajorSalary5;
    }

    public boolean getIsRecommend(){
        return isRecommend;
    }
    public void setIsRecommend(boolean recommend){
        isRecommend = recommend;
    }
    public int getmEnrollCount() { return mEnrollCount; }

    public void setmEnrollCount(int mEnrollCount) { this.mEnrollCount = mEnrollCount; }

    public int getmDiplomaId() {
        return mDiplomaId;
    }

    public void setmDiplomaId(int mDiplomaId) {
        this.mDiplomaId = mDiplomaId;
    }

    /**
     * With null data only super.decode runs and no field here changes. Decoding a second object
     * into the same instance merges the two: keys the second object lacks keep the values from the
     * first, except for the three unguarded fields.
     */
    @Override
    public void decode(JSONObject data) {
        super.decode(data);
        if (data != null) {
            // No containsKey check here, so an absent or null diploma_id sets mDiplomaId to 0,
            // since getIntValue yields 0 for a missing key.
            mDiplomaId = data.getIntValue("diploma_id");
            if(data.containsKey("major_category")){
                mMajorCategory = data.getString("major_category");
            }
            if(data.containsKey("major_second_category")){
                mMajorSecondCate = data.getString("major_second_category");
            }
            // Runs even when major_second_category was present. If SignUtils.isEmpty reports the
            // value empty, the other key is tried. When that key is also absent, getString returns
            // null and the field ends as null.
            if(SignUtils.isEmpty(mMajorSecondCate)){
                mMajorSecondCate = data.getString("major_second_cate");
            }
            if(data.containsKey(SchoolModel.KEY_DIPLOMA)) { mDiploma = data.getString(SchoolModel.KEY_DIPLOMA); }
            // TextUtils.isEmpty is true for null and "", so {"diploma":"","diploma_type":"X"}
            // gives "X", while {"diploma":"Y","diploma_type":"X"} keeps "Y".
            if(data.containsKey("diploma_type") && TextUtils.isEmpty(mDiploma)){
                mDiploma = data.getString("diploma_type");
            }
            if(data.containsKey("major_id")) { mMajorId = data.getString("major_id"); }
            if(data.containsKey("major_name")) { mMajorName = data.getString("major_name"); }
            if(data.containsKey(SchoolModel.KEY_DETAIL_URL)) mDetailUrl = data.getString(SchoolModel.KEY_DETAIL_URL);
            if(data.containsKey("salary")) { mMajorSalary = data.getIntValue("salary"); }
            if(data.containsKey("job_wide")) { mMajorJob = data.getString("job_wide"); }
            if(data.containsKey("stability")) { mMajorStability = data.getString("stability"); }

            // Any exception thrown while reading major_code is caught and discarded. mMajorCode
            // keeps its earlier value and the remaining keys still decode.
            try {
                if(data.containsKey("major_code")) { mMajorCode = data.getString("major_code"); }
            }
            catch (Exception ex){

            }

            if(data.containsKey("major_ratio")){
                mMajorRatio = data.getFloatValue("major_ratio");
            }

            if(data.containsKey("people_year")){
                mPeopleYear = data.getIntValue("people_year");
            }
            if(data.containsKey("people_cnt")){
                mPeopleCount = data.getIntValue("people_cnt");
            }
            // Uses the key "avg_year" (KEY_AVG_YEAR2), not "year", which SchoolModel reads for its
            // own year fields.
            if(data.containsKey(SchoolModel.KEY_AVG_YEAR2)) { mAvgYear = data.getIntValue(SchoolModel.KEY_AVG_YEAR2); }
            if(data.containsKey(SchoolModel.KEY_AVG_SCORE)) { mAvgScore = data.getIntValue(SchoolModel.KEY_AVG_SCORE); }

            if(data.containsKey(SchoolModel.KEY_SALARY)) {mMajorSalary5 = data.getIntValue(SchoolModel.KEY_SALARY); }

            if(data.containsKey("enroll_year")) { mEnrollYear = data.getIntValue("enroll_year"); }
            if(data.containsKey("is_recommend")) { isRecommend = data.getBooleanValue("is_recommend"); }
            // Like diploma_id, enroll_count and is_standard have no guard, so an object without
            // them resets these fields to 0 and false.
            mEnrollCount = data.getIntValue("enroll_count");
            isStandard = data.getBooleanValue("is_standard");
        }
    }
}
