/*
 * Holds male and female counts and ratios read from one JSON object; decode fills all four fields,
 * and the getters read them back with no setters.
 */
package m.ipin.common.model.globle;

import com.alibaba.fastjson.JSONObject;

public class GenderStats {

    private float maleRatio;
    private int maleCount;
    private float femaleRatio;
    private int femaleCount;

    /**
     * A null object changes nothing, while a missing key resets its field to zero, because
     * fastjson's getFloatValue and getIntValue give 0 when the value is absent.
     */
    public void decode(JSONObject js) {
        if (js != null) {
            maleRatio = js.getFloatValue("male_ratio");
            maleCount = js.getIntValue("male_count");
            femaleRatio = js.getFloatValue("female_ratio");
            femaleCount = js.getIntValue("female_count");
        }
    }

    public float getMaleRatio() {
        return maleRatio;
    }


    public int getMaleCount() {
        return maleCount;
    }


    public float getFemaleRatio() {
        return femaleRatio;
    }


    public int getFemaleCount() {
        return femaleCount;
    }


}
