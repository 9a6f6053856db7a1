/*
 * Serialises lists into fastjson array text, and returns "" both for null input and for an empty
 * result.
 */
package m.ipin.common.helper;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JsonListUtils {

    public static <T> String toJsonString(List<T> orgList){
        if(orgList == null){
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (T str : orgList) {
            jsonArray.add(str);
        }
        return jsonArray.isEmpty() ? "" : jsonArray.toString();
    }

    /**
     * Copies orgList and then toAdd into one new list without removing duplicates, so merging [a]
     * with [a, b] gives ["a","a","b"].
     */
    public static <T> String mergeToJsonString(List<String> orgList, List<String> toAdd){
        List<String> merge = new ArrayList<>();
        if(orgList != null){
            merge.addAll(orgList);
        }
        if(toAdd != null){
            merge.addAll(toAdd);
        }
        return toJsonString(merge);
    }

}
