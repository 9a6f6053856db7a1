/*
 * Holds one city's row of an employment distribution, filled by decode() from a JSON object with
 * city_code, city_name, ratio and sample_count.
 */
package m.ipin.common.model.globle;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * One city of an employment city distribution: its share of the graduates and the sample size.
 */
public class CityDistributionModel extends BaseModel {
    private String cityCode;
    private String cityName;
    private float ratio;
    private int sampleCount;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    @Override
    public void decode(JSONObject json) {
        // decode() does not call super.decode(), so code stays -1 and msg stays null. A null
        // object leaves every field unchanged. A missing ratio or sample_count reads as 0 through
        // getFloatValue and getIntValue.
        if (json != null) {
            cityCode = json.getString("city_code");
            cityName = json.getString("city_name");
            ratio = json.getFloatValue("ratio");
            sampleCount = json.getIntValue("sample_count");
        }
    }
}
