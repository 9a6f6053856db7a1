/*
 * Describes a location whose name and id come from JSON. Its province, city and district are
 * filled only through setters, and release does nothing.
 */
package m.ipin.common.location;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.ReleasableModel;

public class LocationModel implements ReleasableModel {
    private String name;
    private String province;
    private String city;
    private String district;
    private String id;

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getId() {
        return id;
    }

    /**
     * A null object leaves every field unchanged. Only name and id are read, from "loc_namecn" and
     * "loc_id". A key that is missing sets its field to null.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        name = jsonObject.getString("loc_namecn");
        id = jsonObject.getString("loc_id");
    }

    @Override
    public void release() {

    }

    /**
     * Returns the display name, which is null if parseJson never set it, so list adapters show the
     * name directly.
     */
    @Override
    public String toString() {
        return name;
    }
}
