/*
 * A singleton holds three lookup tables. It fills them once, in init, from the batch.txt asset (a
 * JSON object of province groups) and from three string-array resources. The resources pair
 * R.array.batch_key by index with batch_value and batch_value2. Callers must call init with a
 * non-null Context before any lookup, because batchInfo and both maps stay null until then.
 * getBatchName chains three steps: it checks membership in BatchLists.firstList, turns the id into
 * a code with SubjectMapper.getBatchCode, and then looks that code up in batchValues2.
 */
package m.ipin.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m.ipin.common.R;
import m.ipin.common.model.ItemGroups;
import m.ipin.common.model.ItemGroups.NameValue;
import ipin.common.network.BatchLists;

public class BatchConfig {
    private static BatchConfig instance;
    private ItemGroups batchInfo;
    private HashMap<String, String> batchValues;
    private HashMap<String, String> batchValues2;

    public static synchronized BatchConfig getInstance(){
        if(instance == null){
            instance = new BatchConfig();
        }
        return instance;
    }

    /**
     * Returns the shared instance in every case, so it can be chained as
     * getInstance().init(ctx).getX(). If reading or parsing the asset fails, batchInfo stays null,
     * so a later call tries again and rebuilds both maps.
     */
    public BatchConfig init(Context context){
        if(context==null){
            return instance ;
        }
        // 已加载过 batch.txt 时不再重复初始化
        if(batchInfo == null){
            try {
                InputStream in = context.getAssets().open("batch.txt");
                String json = FileUtils.readStreamToString(in);
                if(!TextUtils.isEmpty(json)){
                    JSONObject groupsObj = JSON.parseObject(json);
                    if(groupsObj != null){
                        batchInfo = new ItemGroups();
                        batchInfo.parseGroups(groupsObj);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            String[] array = context.getResources().getStringArray(R.array.batch_key);
            String[] array2 = context.getResources().getStringArray(R.array.batch_value);
            batchValues = new HashMap<>();
            // Key j is paired with value j, so the batch_key and batch_value arrays are read as
            // aligned by index.
            for (int j=0; j<array.length; j++){
                batchValues.put(array[j], array2[j]);
            }

            String[] array3 = context.getResources().getStringArray(R.array.batch_value2);
            batchValues2 = new HashMap<>();
            for (int j=0; j<array.length; j++){
                batchValues2.put(array[j], array3[j]);
            }
        }
        return instance ;
    }

    /**
     * A trailing "省" is removed first, so "广东省" is looked up as "广东". An exact key match comes
     * first; failing that, the first key in map iteration order that contains the name is
     * returned; otherwise a new empty list is returned.
     */
    public List<NameValue> getCitiesByProvince(String province){
        if(TextUtils.isEmpty(province)){
            return new ArrayList<>();
        }
        if(province.endsWith("省")){
            province = province.substring(0, province.length()-1);
        }
        Map<String, List<NameValue>> groups = batchInfo.getGroups();
        List<NameValue> cities = groups.get(province);
        if(cities == null){
            Set<Map.Entry<String, List<NameValue>>> entries = groups.entrySet();
            for (Map.Entry<String, List<NameValue>> entry : entries) {
                String key = entry.getKey();
                if (key.contains(province)) {
                    return entry.getValue();
                }
            }
        } else {
            return cities;
        }
        return new ArrayList<>();
    }

    public String getBatchValue(String name){
        if(!TextUtils.isEmpty(name) && batchValues != null) {
            return batchValues.get(name);
        }
        return null;
    }

    public String getBatchValue2(String value){
        if(!TextUtils.isEmpty(value) && batchValues2 != null) {
            return batchValues2.get(value);
        }
        return null;
    }

    /**
     * Returns "" unless planBatch is in BatchLists.firstList. For example, if 2 is in that list,
     * getBatchCode(2) gives "bk2" and the result is batchValues2.get("bk2").
     */
    public String getBatchName(int planBatch){
        if(!isInFirstList(planBatch)){
            return "";
        }
        String batchCode = SubjectMapper.getBatchCode(planBatch);
        return TextUtils.isEmpty(batchCode) ? "":batchValues2.get(batchCode);
    }


    public static boolean isInFirstList(int planBatch){
        return BatchLists.firstList.contains(planBatch);
    }

    public static boolean isInSecondList(int planBatch){
        return BatchLists.secondList.contains(planBatch);
    }
}
