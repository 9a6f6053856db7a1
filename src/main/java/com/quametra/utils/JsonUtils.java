/*
 * Serializes a list into a fastjson array string, returning an empty string instead of "[]" when
 * the list is null or empty.
 */
package com.quametra.utils;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class JsonUtils {

    public static <T> String toJsonString(List<T> list) {
        String result;
        if (list == null) {
            result = "";
        } else {
            JSONArray array = new JSONArray();
            for (T object : list) {
                array.add(object);
            }
            result = array.isEmpty() ? "" : array.toString();
        }

        return result;
    }

}
