/*
 * Pairs a school with one of its majors, holding ids, names, the school location and a version
 * string decoded from a fastjson JSONObject.
 */
package m.ipin.common.model.search;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class SchMajorModel extends BaseModel {
    private String mSchName;
    private String mSchId;
    private String mMajorId;
    private String mSchLoc;
    private String mMajorName;
    private String mVersion;

    public String getSchName() {
        return mSchName;
    }

    public void setSchName(String schName) {
        this.mSchName = schName;
    }

    public String getSchId() {
        return mSchId;
    }

    public void setSchId(String schId) {
        this.mSchId = schId;
    }

    public String getMajorId() {
        return mMajorId;
    }

    public void setMajorId(String majorId) {
        this.mMajorId = majorId;
    }

    public String getSchLoc() {
        return mSchLoc;
    }

    public void setSchLoc(String schLoc) {
        this.mSchLoc = schLoc;
    }

    public String getMajorName() {
        return mMajorName;
    }

    public void setMajorName(String majorName) {
        this.mMajorName = majorName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * Every field is assigned with no containsKey check, so a missing key sets its field to null
     * and a reused instance keeps nothing from earlier decodes. Null data changes no field here.
     */
    @Override
    public void decode(JSONObject data) {
        super.decode(data);
        if (data != null) {
            mMajorId = data.getString("major_id");
            mMajorName = data.getString("major_name");
            mSchId = data.getString(SchoolModel.KEY_SCH_ID);
            mSchLoc = data.getString("sch_loc");
            mSchName = data.getString(SchoolModel.KEY_SCH_NAME);
            // The version comes from the underscore-prefixed key "_version".
            mVersion = data.getString("_version");
        }
    }
}
