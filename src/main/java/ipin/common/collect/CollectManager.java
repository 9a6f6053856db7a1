/*
 * Keeps an in-memory copy of the user's favorites in four lists (schools, majors, school-major
 * pairs, zhineng entries) and keeps them in step with the server through the IRequest object
 * looked up from AppClient. fetchCollectData clears one type's list, loads it from the collect
 * list endpoint, fills it through the parse methods and clears that type's dirty flag; getCount
 * and getItem then read the lists by type string. addFavorite and removeFavorite post to the
 * server and, on code 0, change the list and call updateCount. updateCount rewrites the
 * comma-separated per-type counts kept in AccountPrefs and then notifies the OnDoneListeners.
 * applyChange maps a CollectInfo to the right id arguments for either path.
 */
package ipin.common.collect;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.R;
import m.ipin.common.collect.model.CollectMajorResult;
import m.ipin.common.collect.model.CollectSchMajList;
import m.ipin.common.collect.model.CollectSchMajModel;
import m.ipin.common.collect.model.CollectZnList;
import m.ipin.common.collect.model.CollectZnModel;
import m.ipin.common.collect.model.CollectInfo;
import m.ipin.common.prefs.AccountPrefs;
import m.ipin.common.model.search.MajorModel;
import m.ipin.common.model.search.SchoolModel;
import m.ipin.common.collect.callback.OnCollectListener;
import m.ipin.common.collect.callback.OnDoneListener;
import m.ipin.common.collect.callback.OnFlagListener;
import m.ipin.common.collect.callback.OnSwitchListener;
import ipin.common.network.IRequest;
import ipin.common.network.ResponseCallback;
import com.pelnenex.lib.utils.log.Logger;

/**
 * Behavior is keyed on the type strings "sch", "major", "schmaj" and "zhineng", plus "exam" for
 * requests and "volunteer" for counts; other strings match no branch.
 */
public class CollectManager implements ICollectManager {

    /**
     * Each flag starts true, so a type counts as stale until fetchCollectData loads it.
     * applyChange sets the flag again as soon as an add request is sent, without waiting for the
     * reply.
     */
    private boolean schDirty = true;
    private boolean majorDirty = true;
    private boolean schMajDirty = true;
    private boolean znDirty = true;
    private boolean examDirty = true;

    private Context context;

    /**
     * 专业list，ArrayList<MajorModel>类型
     */
    private ArrayList<MajorModel> majors = new ArrayList<>();

    /**
     * Pairs are matched on both schId and majorId when looking up an entry to remove.
     */
    private ArrayList<CollectSchMajModel> schMajors = new ArrayList<>();

    /**
     * Entries added locally hold only a schId until the next fetch replaces the list.
     */
    private ArrayList<SchoolModel> schools = new ArrayList<>();

    private ArrayList<CollectZnModel> znList = new ArrayList<>();


    /**
     * Called by updateCount after each saved count change.
     */
    private List<OnDoneListener> listeners = new ArrayList<>();

    public CollectManager(Context context) {
        this.context = context;
    }


    private void notifyListeners() {
        for (OnDoneListener listener : listeners) {
            listener.onDone();
        }
    }

    /**
     * 新增收藏
     */
    public void addFavorite(final String type, final String schId, final String majorId,
                            final String zhinengId,
                            final String examBankId,
                            final int diplomaId,
                            final OnSwitchListener listener) {
        // Every id key is sent even when null; applyChange fills only the slot that matches the
        // type.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", AppClient.getInstance().getAccountManager().getToken());
        map.put("type", type);
        map.put("sch_id", schId);
        map.put("major_id", majorId);
        map.put("zhineng_id", zhinengId);
        map.put("exam_bank_id", examBankId);
        map.put("diploma_id", String.valueOf(diplomaId));
        // The reply arrives in the callback below, so this method returns before any list or count
        // changes.
        IRequest request = (IRequest) AppClient.getInstance().getParser("httpRequest");
        request.postJson(ApiUrls.CollectUrls.addCollectUrl, map, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                // The whole success path sits inside this check, so the local list and stored
                // count are only updated when a listener is given.
                if (listener != null) {

                    if (response == null) {
                        listener.onSwitchChanged(false);
                    } else {
                        // Only code 0 counts as success here, while fetchCollectData also accepts
                        // 200.
                        if (0 == response.getIntValue("code")) {

                            // The new entry goes in at index 0 and carries only its id, so getItem
                            // returns a sparse model for it until a fetch reloads the type.
                            if ("sch".equals(type)) {
                                //更新数据
                                SchoolModel school = new SchoolModel();
                                school.setSchId(schId);
                                schools.add(0, school);
                            } else if ("major".equals(type)) {
                                MajorModel major = new MajorModel();
                                major.setMajorId(majorId);
                                majors.add(0, major);
                            } else if ("schmaj".equals(type)) {
                                CollectSchMajModel schMajModel = new CollectSchMajModel();
                                schMajModel.setSchId(schId);
                                schMajModel.setMajorId(majorId);
                                schMajors.add(0, schMajModel);
                            } else if ("zhineng".equals(type)) {
                                CollectZnModel znModel = new CollectZnModel();
                                znModel.setZhinengId(zhinengId);
                                znList.add(0, znModel);
                            }
                            // Runs for every successful type, including "exam", which has no local
                            // list.
                            updateCount(type, "add");
                            listener.onSwitchChanged(true);
                        } else {
                            listener.onSwitchChanged(false);
                        }
                    }

                }
            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(int e) {

                if (listener != null) {
                    listener.onSwitchChanged(false);
                }
            }
        });
    }

    /**
     * 删除收藏
     */
    public void removeFavoriteByKey(String type, String schId, String majorId, String zhinengId, String zsZtId, final int diplomaId, final OnFlagListener listener) {
        // -1 means not found. The loops do not break, so with duplicates the last match wins:
        // schIds [a, b, a] searched for a give index 2.
        int index = -1;

        // Types without a list, such as "exam", keep index -1, so removeFavorite still sends the
        // request but removes nothing locally.
        switch (type) {

            case "sch":
                for (int i = 0; i < schools.size(); i++) {
                    if (schools.get(i).getSchId().equals(schId)) {
                        index = i;
                    }
                }

                break;

            case "major":
                for (int i = 0; i < majors.size(); i++) {
                    if (majors.get(i).getMajorId().equals(majorId)) {
                        index = i;
                    }
                }
                break;


            case "schmaj":
                for (int i = 0; i < schMajors.size(); i++) {
                    if (schMajors.get(i).getMajorId().equals(majorId)
                            && schMajors.get(i).getSchId().equals(schId)) {
                        index = i;
                    }
                }
                break;

            case "zhineng":
                for (int i = 0; i < znList.size(); i++) {
                    if (znList.get(i).getZhinengId().equals(zhinengId)) {
                        index = i;
                    }
                }
                break;
        }
        // zsZtId is passed through in the examBankId slot and is sent as exam_bank_id.
        removeFavorite(type, index, schId, majorId, zhinengId, zsZtId, diplomaId, listener);
    }

    @Override
    public void removeFavorite(final String type, final int index,
                               final String schId,
                               final String majorId,
                               final String zhinengId,
                               final String examBankId,
                               final int diplomaId,
                               final OnFlagListener listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", AppClient.getInstance().getAccountManager().getToken());
        map.put("type", type);
        map.put("sch_id", schId);
        map.put("major_id", majorId);
        map.put("zhineng_id", zhinengId);
        map.put("exam_bank_id", examBankId);
        map.put("diploma_id", String.valueOf(diplomaId));

        IRequest request = (IRequest) AppClient.getInstance().getParser("httpRequest");
        request.postJson(ApiUrls.CollectUrls.removeCollectUrl, map, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                if (listener != null) {

                    if (response == null) {
                        listener.onFlagChanged(false);
                    } else {
                        // On code 0 the stored count is decremented first. Then the entry at the
                        // index captured when the call was made is dropped; index -1 skips that
                        // step.
                        if (0 == response.getIntValue("code")) {

                            updateCount(type, "remove");

                            if (index >= 0) {
                                //move item
                                switch (type) {
                                    case "sch":
                                        schools.remove(index);
                                        break;
                                    case "major":
                                        majors.remove(index);
                                        break;
                                    case "schmaj":
                                        schMajors.remove(index);
                                        break;
                                    case "zhineng":
                                        znList.remove(index);
                                        break;
                                }
                            }
                            listener.onFlagChanged(true);
                        } else {
                            listener.onFlagChanged(false);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(int e) {
                if (listener != null) {
                    listener.onFlagChanged(false);
                }
            }
        });
    }

    @Override
    public void applyChange(String type, String action, CollectInfo info,
                            OnSwitchListener switchListener,
                            OnFlagListener flagListener) {
        // Each type reads its id from a different CollectInfo field: label for the school id,
        // value for the major id, extra for the zhineng id and remark for the exam bank id.
        switch (type) {
            case "sch":
                // Any action other than "add" is treated as a removal.
                if (action.equals("add")) {
                    addFavorite(type, info.getLabel(), null, null, null, 0, switchListener);
                    // Set right after the request is sent, so the flag is true whether or not the
                    // add succeeds; removals leave the flags unchanged.
                    setSchDirty(true);
                } else {
                    removeFavoriteByKey(type, info.getLabel(), null, null, null, 0, flagListener);
                }
                break;
            case "major":
                if (action.equals("add")) {
                    // For majors and school-major pairs, CollectInfo's count supplies the diploma
                    // id.
                    addFavorite(type, null, info.getValue(), null, null, info.getCount(), switchListener);
                    setMajorDirty(true);
                } else {
                    removeFavoriteByKey(type, null, info.getValue(), null, null, info.getCount(), flagListener);
                }
                break;
            case "schmaj":
                if (action.equals("add")) {
                    addFavorite(type, info.getLabel(), info.getValue(), null, null, info.getCount(), switchListener);
                    setSchMajDirty(true);
                } else {
                    removeFavoriteByKey(type, info.getLabel(), info.getValue(), null, null, info.getCount(), flagListener);
                }
                break;
            case "zhineng":
                if (action.equals("add")) {
                    addFavorite(type, null, null, info.getExtra(), null, 0, switchListener);
                    setZnDirty(true);
                } else {
                    removeFavoriteByKey(type, null, null, info.getExtra(), null, 0, flagListener);
                }
                break;
            case "exam":
                if (action.equals("add")) {
                    addFavorite(type, null, null, null, info.getRemark(), 0, switchListener);
                    setExamDirty(true);
                } else {
                    // In removeFavoriteByKey the remark lands in the zsZtId slot, which is sent as
                    // exam_bank_id.
                    removeFavoriteByKey(type, null, null, null, info.getRemark(), 0, flagListener);
                }
                break;
        }
    }

    @Override
    public void fetchCollectData(final String type, final OnCollectListener listener) {

        // A null or empty type returns at once without calling the listener.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // The list is cleared before the request, so getCount returns 0 for this type until the
        // reply is parsed, and stays 0 if the fetch fails.
        clearCollection(type);

        IRequest request = (IRequest) AppClient.getInstance().getParser("httpRequest");

        // If no request object is registered, nothing is sent and the listener is never called.
        if (request != null) {
            String token = AppClient.getInstance().getAccountManager().getToken();
            HashMap<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("token", token);
            request.get(ApiUrls.CollectUrls.collectListUrl, map, false,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {


                            // A null reply reaches the listener neither as a result nor as an
                            // error.
                            if (null != response) {

                                // Both 0 and 200 count as success. The dirty flag is cleared only
                                // after the parse has run.
                                if (0 == response.getIntValue("code") || 200 == response.getIntValue("code")) {
                                    if ("schmaj".equals(type)) {
                                        parseSchMajors(response, listener);
                                        setSchMajDirty(false);
                                    } else if ("major".equals(type)) {
                                        //专业模型
                                        parseMajors(response, listener);
                                        setMajorDirty(false);
                                    } else if ("sch".equals(type)) {
                                        //学校模型
                                        parseSchools(response, listener);
                                        setSchDirty(false);
                                    } else if ("zhineng".equals(type)) {
                                        parseZhinengs(response, listener);
                                        setZnDirty(false);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onError(-1, response.getString("msg"));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onSuccess(String response) {

                        }

                        @Override
                        public void onError(int errorCode) {
                            // Transport errors are logged and reported with code -1 and the
                            // localized server error text, not a server message.
                            Logger.log("collect", "CollectManager#fetchCollectData#onResponseError code = " + errorCode);
                            if (null != listener) {
                                listener.onError(-1, context.getString(R.string.server_error));
                            }
                        }
                    }
                    , false);
        }
    }

    @Override
    public int getCount(String type) {

        // "exam", "volunteer" and unknown types have no list and give 0.
        return "major".equals(type) ? majors.size() :
                "schmaj".equals(type) ? schMajors.size() :
                "sch".equals(type) ? schools.size() :
                "zhineng".equals(type) ? znList.size() : 0;
    }

    @Override
    public Object getItem(String type, int index) {

        // Unknown types give null; an index outside the list makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return "major".equals(type) ? majors.get(index) :
                "schmaj".equals(type) ? schMajors.get(index) :
                "sch".equals(type) ? schools.get(index) :
                "zhineng".equals(type) ? znList.get(index) : null;
    }

    /**
     * 清除已有的内容
     */
    public void clearCollection(String type) {

        // An unknown type leaves every list unchanged.
        if ("major".equals(type)) {
            majors.clear();
        } else if ("schmaj".equals(type)) {
            schMajors.clear();
        } else if ("sch".equals(type)) {
            schools.clear();
        } else if ("zhineng".equals(type)) {
            znList.clear();
        }
    }


    /**
     * 更新收藏数目
     */
    @Override
    public void updateCount(String type, String action) {

        // The stored value is one comma-separated string of counts in slot order sch, major,
        // schmaj, zhineng and then an optional volunteer slot. For example, "3,5,null,2" with type
        // "sch" and action "add" becomes "4,5,null,2".
        String collect = AccountPrefs.getCollection(AppContextHolder.getContext());

        // With no stored string, nothing is saved and listeners are not notified.
        if (!TextUtils.isEmpty(collect)) {
            String[] count = collect.split(",");

            if ("sch".equals(type)) {//学校
                count[0] = adjustCount(action, count[0]);

            } else if ("major".equals(type)) {//专业

                count[1] = adjustCount(action, count[1]);

            } else if ("schmaj".equals(type)) {//学校专业
                count[2] = adjustCount(action, count[2]);

            } else if ("zhineng".equals(type)) {
                count[3] = adjustCount(action, count[3]);

            }

            // The fifth slot may be absent; the try block absorbs the resulting
            // ArrayIndexOutOfBoundsException so the other slots are still saved.
            if ("volunteer".equals(type)) {
                try {
                    count[4] = adjustCount(action, count[4]);
                } catch (Exception e) {
                }
            }

            // Rejoining keeps the number and order of the slots, including "null" entries.
            String data = count[0];

            for (int i = 1; i < count.length; i++) {
                data = data + "," + count[i];
            }

            if (!TextUtils.isEmpty(data)) {
                // Saved through the context field, although it was read through AppContextHolder
                // above.
                AccountPrefs.saveCollection(data, context);
                notifyListeners();
            }
        }
    }

    /**
     * Works on the text form of a count. "null" means no count yet: add turns it into "1" and
     * remove leaves it as is. Remove leaves "0" unchanged and turns "3" into "2". Any other action
     * returns the input unchanged. Other non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public String adjustCount(String action, String count) {
        if (TextUtils.equals(action, "add")) {
            if (TextUtils.equals(count, "null")) {
                count = "1";
            } else {
                count = (Integer.parseInt(count) + 1) + "";
            }
        }

        if (TextUtils.equals(action, "remove")) {
            if (!TextUtils.equals(count, "null") && !TextUtils.equals(count, "0")) {

                count = (Integer.parseInt(count) - 1) + "";
            }
        }
        return count;
    }

    /**
     * 解析专业数据
     */
    private void parseMajors(JSONObject response, OnCollectListener listener) {

        // The decoded majors replace the list contents; the listener receives the raw response,
        // not the parsed models.
        CollectMajorResult result = new CollectMajorResult();
        result.decode(response);

        majors.clear();
        majors.addAll(result.getMajors());

        if (listener != null) {
            listener.onResult(response);
        }
    }

    /**
     * 解析学校专业
     */
    private void parseSchMajors(JSONObject response, OnCollectListener listener) {

        schMajors.clear();

        CollectSchMajList list = new CollectSchMajList();
        list.decode(response);

        // schMajors is pointed at the decoder's own list rather than copied into the cleared one.
        // Later adds and removes therefore act on that list, and the cast requires it to be an
        // ArrayList.
        schMajors = (ArrayList<CollectSchMajModel>) list.getSchMajModelList();

        if (listener != null) {
            listener.onResult(response);
        }
    }

    /**
     * 解析学校
     */
    private void parseSchools(JSONObject response, OnCollectListener listener) {

        schools.clear();
        // Entries come from data.sch_list. If either is missing, the list stays empty and the
        // listener is not called at all.
        if (response.getJSONObject("data") != null) {
            JSONArray list = response.getJSONObject("data").getJSONArray("sch_list");

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    SchoolModel schoolModel = new SchoolModel();
                    schoolModel.decode(list.getJSONObject(i));
                    schools.add(schoolModel);
                }

                if (listener != null) {
                    listener.onResult(response);
                }
            }
        }

    }

    private void parseZhinengs(JSONObject response, OnCollectListener listener) {

        // The decoder reads the zhineng entries from the raw response; they replace the list
        // contents before the listener gets the response.
        CollectZnList list = new CollectZnList();
        list.decode(response);

        znList.clear();
        znList.addAll(list.getZnModelList());

        if (listener != null) {
            listener.onResult(response);
        }
    }

    @Override
    public boolean isSchDirty() {
        return schDirty;
    }

    @Override
    public void setSchDirty(boolean schDirty) {
        this.schDirty = schDirty;
    }

    @Override
    public boolean isMajorDirty() {
        return majorDirty;
    }

    @Override
    public void setMajorDirty(boolean majorDirty) {
        this.majorDirty = majorDirty;
    }

    @Override
    public boolean isSchMajDirty() {
        return schMajDirty;
    }

    @Override
    public void setSchMajDirty(boolean schMajDirty) {
        this.schMajDirty = schMajDirty;
    }

    @Override
    public boolean isZnDirty() {
        return znDirty;
    }

    public void setZnDirty(boolean znDirty) {
        this.znDirty = znDirty;
    }

    public void setExamDirty(boolean examDirty) {
        this.examDirty = examDirty;
    }

    @Override
    public void release() {

    }
}
