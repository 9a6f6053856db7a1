/*
 * Fetches heat data for the account's province, wenli, batch and rank, and keeps the returned list
 * as the shared items. The order of school IDs is stored in GlobalPrefs as a JSON array and sent
 * back as sch_ids on the next request; promoteItem reorders items and rewrites that stored order.
 * The caller hears through OnStateChangeListener, getting true only when the response decodes with
 * code 0 and a non-empty list. A separate OnRefreshListener is held so notifyListener can pass a
 * refresh request on.
 */
package m.ipin.main.module.home.zhiyuan.heatmonitor;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.helper.JsonListUtils;
import m.ipin.common.helper.SignUtils;
import ipin.common.network.IRequest;
import ipin.common.network.ResponseCallback;

/**
 * 学校指数 loader
 */

public class HeatMonitorLoader {

    private OnRefreshListener listener;

    private List<HeatMonitorData> items = new ArrayList<>();

    /**
     * Only the latest callback given to requestData is kept, so a response arriving after a newer
     * call reports to the newer callback.
     */
    private OnStateChangeListener callback;

    private Context context;

    public HeatMonitorLoader(Context context) {
        this.context = context;
    }

    public void requestData(final OnStateChangeListener callback){
        this.callback = callback;

        AppClient client = AppClient.getInstance();
        AccountManager accountManager = client.getAccountManager();

        final String provId = accountManager.getProvinceId();
        final int wenli = accountManager.getWenLi();
        final int batch = accountManager.getBatch();
        final int rank = accountManager.getRank();

        // An empty province reports false when there is a callback, and returns early either way.
        // No request is sent.
        if(SignUtils.isEmpty(provId)) {
            if (this.callback == null) return;
            this.callback.onStateChanged(false);
            return;
        }

        Map<String, String> params = new HashMap<>();

        params.put("province_id", provId);
        params.put("wenli", String.valueOf(wenli));
        params.put("batch", String.valueOf(batch));
        params.put("score_rank", String.valueOf(rank));

        // The previously stored order is sent as a JSON array, and only when it holds at least one
        // ID.
        List<String> schIds = loadSchIds();
        if(!schIds.isEmpty()){
            params.put("sch_ids", JsonListUtils.toJsonString(schIds));
        }

        // Without an "httpRequest" parser no request is sent and the callback is never called.
        Object o = AppClient.getInstance().getParser("httpRequest");
        if(o != null){
            IRequest request = (IRequest)o;
            request.get(ApiUrls.MiscUrls.heatMonitorUrl, params, false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    if(HeatMonitorLoader.this.callback == null) return;

                    if(response == null){
                        HeatMonitorLoader.this.callback.onStateChanged(false);
                    }else{
                        HeatMonitorList list = new HeatMonitorList();
                        list.decode(response);

                        // A non-zero code reports failure and leaves items as they were.
                        if (list.getCode() != 0){
                            HeatMonitorLoader.this.callback.onStateChanged(false);
                        }else{
                            // items now refers to the decoded list itself, which getItems hands
                            // out.
                            items = list.getModelList();

                            if(items==null || items.isEmpty()){
                                // An empty result resets the stored order to "[]" so the next
                                // request sends no sch_ids.
                                GlobalPrefs.setHeatSearch(HeatMonitorLoader.this.context, "[]");
                                HeatMonitorLoader.this.callback.onStateChanged(false);
                            }else{
                                // saveItems stores the returned order; cacheItemIds writes only
                                // when the stored value is missing or an empty array.
                                saveItems();
                                cacheItemIds();

                                HeatMonitorLoader.this.callback.onStateChanged(true);
                            }
                        }
                    }
                }

                @Override
                public void onError(int statusCode) {
                    if(HeatMonitorLoader.this.callback != null){
                        HeatMonitorLoader.this.callback.onStateChanged(false);
                    }
                }
            });
        }
    }

    // 保存当前顺序
    private void saveItems() {

        List<String> schIds = new ArrayList<>();
        for(HeatMonitorData item: items){
            schIds.add(item.getSchId());
        }

        GlobalPrefs.setHeatSearch(context, JsonListUtils.toJsonString(schIds));
    }

    /**
     * Writes "[]" when the stored value does not parse to an array, and the current item IDs when
     * it parses to an empty one; a non-empty stored array is left alone.
     */
    private void cacheItemIds() {
        JSONArray array = JSONArray.parseArray(GlobalPrefs.getHeatSearch(context));

        if(array == null){
            GlobalPrefs.setHeatSearch(context, "[]");
        }else if(array.isEmpty()){
            List<String> list = new ArrayList<>();
            for(HeatMonitorData item: items){
                list.add(item.getSchId());
            }

            GlobalPrefs.setHeatSearch(context, JsonListUtils.toJsonString(list));
        }
    }

    /**
     * Returns the stored IDs as strings in stored order; when they do not parse to an array the
     * value is reset to "[]" and an empty list is returned.
     */
    public List<String> loadSchIds(){
        JSONArray array = JSONArray.parseArray(GlobalPrefs.getHeatSearch(context));

        List<String> r = new ArrayList<>();

        if(array == null){
            GlobalPrefs.setHeatSearch(context, "[]");
        }else{
            r = new ArrayList<>();

           for(int idx=0; idx<array.size(); idx++){
               r.add(array.getString(idx));
           }
        }

        return r;
    }

    /**
     * Only positions 1 and 2 reorder anything. Example: [A, B, C] with index 2 becomes [A, C, B]
     * after the first swap and [C, A, B] after the second; index 1 gives [B, A, C]. Index 0 or out
     * of range returns at once.
     */
    public void promoteItem(int index){
        if(index >=items.size() || index <= 0) return;

        if(index == 2){
            Collections.swap(items, 1, 2);
            Collections.swap(items, 0, 1);
        }else if (index ==1){
            Collections.swap(items, 0, 1);
        }

        // Resetting to "[]" first makes cacheItemIds see an empty array and write the current
        // order.
        GlobalPrefs.setHeatSearch(context, "[]");
        cacheItemIds();
    }



    /**
     * Returns the live list, so callers' changes and this class's reordering are seen on both
     * sides.
     */
    public List<HeatMonitorData> getItems() {
        return items;
    }

    public void setListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void notifyListener(){
        if(listener != null){
            listener.onRefresh();
        }
    }
}
