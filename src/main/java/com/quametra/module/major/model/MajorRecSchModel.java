/*
 * Decodes one recommended school with its id, name, year and average scores, plus a list of
 * MajorRecItemModel rows taken from "major_list" and decoded in array order.
 */
package com.quametra.module.major.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MajorRecSchModel {
    private String schId;
    private String schName;
    private int year;
    private int avgScore;
    private int avgScoreLi;
    private int avgScoreWen;

    /**
     * Created empty and never reassigned, so getMajorItemList never returns null; the getter hands
     * out this same live list.
     */
    private List<MajorRecItemModel> majorItemList = new ArrayList<>();

    /**
     * A null object changes nothing. The list is cleared and refilled only when "major_list" is
     * present, so decoding a second object without that key keeps the rows from the first. When
     * the key is present, for example a two-element array decoded after a three-row one, the list
     * ends with exactly two rows.
     */
    public void decode(JSONObject data) {
        if (data != null) {
            schId = data.getString("sch_id");
            schName     = data.getString("sch_name");
            year        = data.getIntValue("year");
            avgScore    = data.getIntValue("avg_score");
            avgScoreLi  = data.getIntValue("avg_score_li");
            avgScoreWen = data.getIntValue("avg_score_wen");

            JSONArray majorListArray = data.getJSONArray("major_list");
            if (majorListArray != null){
                majorItemList.clear();
                for (int i = 0; i  < majorListArray.size(); i++){
                    JSONObject majorItem = majorListArray.getJSONObject(i);
                    MajorRecItemModel majorRecItemModel = new MajorRecItemModel();
                    majorRecItemModel.decode(majorItem);
                    majorItemList.add(majorRecItemModel);
                }
            }

        }

    }

    public String getSchId(){
        return schId;
    }

    public String getSchName(){
        return schName;
    }

    public int getYear(){
        return year;
    }

    public List<MajorRecItemModel> getMajorItemList(){
        return majorItemList;
    }

    @Override
    public String toString() {
        return "MajorRecSchModel{" +
                "schId='" + schId + '\'' +
                ", schName='" + schName + '\'' +
                ", year=" + year +
                ", avgScore=" + avgScore +
                ", avgScoreLi=" + avgScoreLi +
                ", avgScoreWen=" + avgScoreWen +
                ", majorItemList=" + majorItemList +
                '}';
    }


}
