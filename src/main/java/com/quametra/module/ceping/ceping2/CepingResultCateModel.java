/*
 * Reads one job category result from a JSON object: the category name, a list of position names
 * and a nested salary object. toString gives a readable dump of all three.
 */
package com.quametra.module.ceping.ceping2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CepingResultCateModel {

    private final String jobcateKey = "jobcate";
    private final String posListKey = "posList";
    private final String salaryKey = "salary";

    private String jobcate;
    private List<String> posList;
    private SalaryModel salaryModel;

    public CepingResultCateModel() {
        posList = new ArrayList<>();
    }

    public void fromJson(JSONObject json) {
        // A null json leaves every field as it was.
        if (null != json) {
            jobcate = json.getString(jobcateKey);
            salaryModel = new SalaryModel();
            // A new SalaryModel is made on each call, and if the salary object is missing, its
            // fields stay at 0.
            salaryModel.fromJson(json.getJSONObject(salaryKey));

            JSONArray array = json.getJSONArray(posListKey);
            // The position list is cleared only when a posList array is present, so a response
            // without it keeps the earlier names.
            if (null != array) {
                posList.clear();
                for (int i = 0; i < array.size(); i++) {
                    posList.add(array.getString(i));
                }
            }
        }
    }

    public static class SalaryModel {

        private final String salaryKey = "salary";
        private final String workAgeKey = "workAge";

        private double salary;
        private int workAge;

        public void fromJson(JSONObject json) {
            if (null != json) {
                // The inner keys sit inside the outer salary object, as in
                // {"salary":{"salary":8000,"workAge":3}}, and a missing key reads as 0.
                salary = json.getDoubleValue(salaryKey);
                workAge = json.getIntValue(workAgeKey);
            }
        }

        @Override
        public String toString() {
            return "SalaryModel{" +
                    "salary=" + salary +
                    ", workAge=" + workAge +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CepingResultCateModel{" +
                "jobcate='" + jobcate + '\'' +
                ", posList=" + posList +
                ", salaryModel=" + salaryModel +
                '}';
    }
}
