/*
 * Builds LocationModel rows from the "location" array of a JSON object and gives each one search
 * and sorting keys derived from its name.
 */
package m.ipin.common.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.CommonUtils;
import m.ipin.common.parse.ReleasableModel;

import java.util.ArrayList;

/**
 * city and province names parser from json
 */
public class LocationParser implements ReleasableModel {
    /**
     * Accumulates across calls to parseCities; nothing here clears it.
     */
    private ArrayList<LocationModel> cities;

    public LocationParser() {
        this.cities = new ArrayList<LocationModel>();
    }

    /**
     * Null input, a missing "location" array and null entries are skipped. district gets the
     * name's initials, or "C" for the name equal to LocationManager.chongqingName; province gets
     * the full transliteration; city gets the uppercased first initial, which LocationManager uses
     * as the section letter.
     */
    public void parseCities(JSONObject jsonData) {
        if (jsonData != null) {
            JSONArray provincesJson = jsonData.getJSONArray("location");
            if (provincesJson != null) {
                for (int i = 0; i < provincesJson.size(); i++) {
                    JSONObject provinceJson = provincesJson.getJSONObject(i);
                    if (provinceJson != null) {
                        LocationModel province = new LocationModel();
                        province.parseJson(provinceJson);
                        String initials = "";
                        if(LocationManager.chongqingName.equals(province.getName())){
                            initials="C";
                        }else {
                            String name = province.getName();
                            initials = CommonUtils.transliterateInitials(name);
                        }
                        province.setDistrict(initials);
                        String provinceTopName = CommonUtils.transliterate(province.getName());
                        // city is left unset when the full transliteration is empty.
                        if(!TextUtils.isEmpty(provinceTopName)) {
                            province.setProvince(provinceTopName);
                            initials = initials.substring(0, 1);
                            initials = initials.toUpperCase();
                            province.setCity(initials);
                        }
                        cities.add(province);
                    }
                }
            }
        }
    }

    @Override
    public void release() {
    }

    /**
     * Returns the live list, which LocationManager sorts in place.
     */
    public ArrayList<LocationModel> getCities() {
        return cities;
    }
}
