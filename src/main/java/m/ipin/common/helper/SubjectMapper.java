/*
 * Static lookup tables that turn numeric ids into short codes and display text: category, batch id
 * to batch code and back, degree type, subject ids to subject names, and grade ids. There is also
 * formatting that joins subject names such as "物/化/生". getBatchCode and getBatchIndex are inverses
 * over ids 1–9. BatchConfig relies on getBatchCode returning "" for ids it doesn't know.
 */
package m.ipin.common.helper;

import java.util.ArrayList;
import java.util.List;

public class SubjectMapper {
    public static int defaultLimit = 20;

    public static String getCategoryName(int categoryId){
        // 1 maps to "wen"; 2, and any other id, map to "li".
        switch (categoryId){
            case 1: return "wen";
            case 2: return "li";
        }
        return "li";
    }

    /**
     * A null id, or any id outside 1–9, gives "".
     */
    public static String getBatchCode(Integer batchId){
        if(batchId == null){
            return "";
        }
        else{
            switch(batchId){
                case 1: return "bk1";
                case 2: return "bk2";
                case 3: return "bk2a";
                case 4: return "bk2b";
                case 5: return "bk3";
                case 6: return "bk3a";
                case 7: return "bk3b";
                case 8: return "zk1";
                case 9: return "zk2";
            }
        }
        return "";
    }

    public static Integer getBatchIndex(String bathCode){
        // An empty or null code gives 0, while a non-empty code that is not listed falls to
        // default and gives 13.
        if(SignUtils.isEmpty(bathCode)){
            return 0;
        }
        String batch = bathCode;
        switch (batch){
            case "bk1" : return 1;
            case "bk2" : return 2;
            case "bk2a" : return 3;
            case "bk2b" : return 4;
            case "bk3" : return 5;
            case "bk3a" : return 6;
            case "bk3b" : return 7;
            case "zk1" : return 8;
            case "zk2" : return 9;
            default:return 13;
        }
    }

    /**
     * Batch ids 8 and 9 return 5, and every other id returns 7; the initial 4 is always replaced.
     */
    public static int  getDisplayType(int batch){
        int drawableId=4;
        switch (batch){
            case 8:
            case 9:
                drawableId=5;
                break;
            default:
                drawableId=7;
                break;
        }
        return drawableId;
    }


    /**
     * Only 5 gives "zk"; null, 7 and every other value give "bk".
     */
    public static String getDegreeType(Integer degree){
        if(degree == null){
            return "bk";//本科
        }
        switch (degree){
            case 5 : return "zk";//专科
            case 7 : return "bk";//本科
        }
        return "bk";
    }

    public static String getSubjectLabel(Integer subjectId){
        List<Integer> tmp = new ArrayList<>();
        tmp.add(subjectId);
        List<String> subjectNames = getSubjectNames(tmp);
        // An id with no known name yields an empty list, so the label falls back to "不限".
        if(subjectNames.isEmpty()){
            return "不限";
        } else {
            return subjectNames.get(0);
        }
    }

    /**
     * 根据选科id获取科目名称
     * @param subjectLabelList
     * @return
     */
    public static List<String> getSubjectNames(List<Integer> subjectLabelList){
        List<String> selectedSubjectNames = new ArrayList<>();
        if(subjectLabelList ==null || subjectLabelList.isEmpty()){
            return selectedSubjectNames;
        }
        List<Integer> subjectLabels=subjectLabelList;
        for (Integer id :subjectLabels){
            // Ids outside 1–10 are skipped, so the result can be shorter than the input and is no
            // longer aligned with it by index.
            switch (id){
                case 1:
                    selectedSubjectNames.add("语文");
                    break;
                case 2:
                    selectedSubjectNames.add("数学");
                    break;
                case 3:
                    selectedSubjectNames.add("英语");
                    break;
                case 4:
                    selectedSubjectNames.add("物理");
                    break;
                case 5:
                    selectedSubjectNames.add("化学");
                    break;
                case 6:
                    selectedSubjectNames.add("生物");
                    break;
                case 7:
                    selectedSubjectNames.add("政治");
                    break;
                case 8:
                    selectedSubjectNames.add("历史");
                    break;
                case 9:
                    selectedSubjectNames.add("地理");
                    break;
                case 10 :
                    selectedSubjectNames.add("技术");
                    break;
            }
        }
        return selectedSubjectNames;
    }

    public static String joinSubjects(List<Integer> subjectLabels){
        return formatSubjects(subjectLabels, true);
    }

    /**
     * 格式化为：物/化/生，物/化
     * @param subjectLabels
     * @return
     */
    public static String formatSubjects(List<Integer> subjectLabels, boolean isShort){
        // A 0 anywhere in the list makes the whole result "不限". An unknown id also becomes "不限"
        // through getSubjectLabel, and joinNames then turns that into "不限" for the whole list too.
        if(subjectLabels.contains(0)){
            return "不限";
        }
        else {
            List<String> subjectNames = new ArrayList<>();
            for (Integer label : subjectLabels) {
                subjectNames.add(getSubjectLabel(label));
            }
            return joinNames(subjectNames, isShort);
        }
    }

    public static String joinNames(List<String> subjectNames, boolean isShort){
        if(subjectNames.contains("不限")){
            return "不限";
        }
        else{
            String formatted = "";
            try {
                for (String str : subjectNames) {
                    // Each name gets a leading "/" and the first character is then cut off. For
                    // [物理, 化学, 生物] with isShort, "/物/化/生" becomes "物/化/生". An empty list makes
                    // substring(1, 0) throw, which is caught and returns "".
                    formatted += "/";
                    if (isShort) {
                        formatted += str.substring(0, 1);
                    } else {
                        formatted += str;
                    }
                }
                return formatted.substring(1, formatted.length());
            }
            catch (Exception e){}
            return "";
        }
    }

    /**
     * 根据专业代码获取级别名称
     * @param degreeType
     * @return
     */
    public static String getDegreeName(String degreeType){
        // null gives ""; any code other than "zk" is shown as "本科".
        if(degreeType==null){
            return "";
        }
        switch (degreeType){
            case "zk":
                return "专科";
            case "bk":
                return "本科";
        }
        return "本科";
    }

    /**
     * Only "61", "62" and "63" have names; any other id returns "".
     */
    public static String getGradeName(String gradeId){
        String name = "";
        switch (gradeId){
            case "61":
                name = "高一";
                break;
            case "62":
                name = "高二";
                break;
            case "63":
                name = "高三";
                break;
        }
        return name;
    }
}
