/*
 * Holds one school and major pairing decoded from a flat JSON object. It carries school and major
 * ids and names, an enroll year and count, an admit year and score, and a diploma id. decode is
 * the only parser here; the setters and toString serve callers and logging.
 */
package m.ipin.common.collect.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class CollectSchMajModel extends BaseModel {

    private String schId;
    private String majorId;
    private String schName;
    private String majorName;
    private int enrollYear;
    private int enrollCount;
    private int admitYear;
    private int admitScore;
    private int diplomaId;

    /**
     * Does not call super.decode, unlike the list wrappers, so only these nine keys are read. A
     * null object leaves every field as it was, which for a new instance means null strings and
     * zero ints.
     */
    @Override
    public void decode(JSONObject json) {
        if (null != json) {
            // getString returns null for an absent key, so any id or name may be null after
            // decoding.
            schId = json.getString("sch_id");
            majorId = json.getString("major_id");
            schName = json.getString("sch_name");
            majorName = json.getString("major_name");
            // getIntValue returns 0 for an absent or null key, so a missing year, count, score or
            // diploma id cannot be told apart from a real 0.
            enrollYear = json.getIntValue("enroll_year");
            enrollCount = json.getIntValue("enroll_count");
            admitYear = json.getIntValue("admit_year");
            admitScore = json.getIntValue("admit_score");
            diplomaId = json.getIntValue("diploma_id");
        }
    }

    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public String getSchName() {
        return schName;
    }

    public void setSchName(String schName) {
        this.schName = schName;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public int getEnrollYear() {
        return enrollYear;
    }

    public void setEnrollYear(int enrollYear) {
        this.enrollYear = enrollYear;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    public int getAdmitYear() {
        return admitYear;
    }

    public void setAdmitYear(int admitYear) {
        this.admitYear = admitYear;
    }

    public int getAdmitScore() {
        return admitScore;
    }

    public void setAdmitScore(int admitScore) {
        this.admitScore = admitScore;
    }

    public int getDiplomaId() {
        return diplomaId;
    }

    public void setDiplomaId(int diplomaId) {
        this.diplomaId = diplomaId;
    }

    @Override
    public String toString() {
        return "CollectSchMajModel{" +
                "schId='" + schId + '\'' +
                ", majorId='" + majorId + '\'' +
                ", schName='" + schName + '\'' +
                ", majorName='" + majorName + '\'' +
                ", enrollYear=" + enrollYear +
                ", enrollCount=" + enrollCount +
                ", admitYear=" + admitYear +
                ", admitScore=" + admitScore +
                ", diplomaId=" + diplomaId +
                '}';
    }
}
