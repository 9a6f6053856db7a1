/*
 * Fetches career data over HTTP through the shared request manager from AppClient and keeps the
 * decoded results in memory for later synchronous reads. Each load method builds a parameter map,
 * sends a GET to one of the ApiUrls.CharacterUrls endpoints and reports back through its callback.
 * Detail and page responses are decoded into result objects that are reused between calls, while
 * recommendation lists are cached per data type in a map. The getters expose whatever the last
 * decoded response stored, so callers read data only after the matching load has run.
 */
package com.quametra.module.zhineng;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.quametra.module.zhineng.models.CareerItemModel;
import com.quametra.module.zhineng.models.CareerListModel;
import com.quametra.module.zhineng.models.ZhiNengDetailResult;
import com.quametra.module.zhineng.models.ZhiNengModel;
import com.quametra.module.zhineng.models.ZhiNengPageModel;
import com.quametra.module.zhineng.models.ZhiNengPageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;
import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;

public class CareerRepository implements ZhiNengDataSource {

    /**
     * A HashSet, so registering the same listener twice keeps a single entry.
     */
    private HashSet<ZhiNengListener> listeners = new HashSet<>();
    /**
     * Created on the first non-null detail response and re-decoded in place after that, so
     * getZhiNengModel reflects the latest response, including one whose code was not 0.
     */
    private ZhiNengDetailResult detailResult;
    private ZhiNengPageResult pageResult;
    private Context context;
    /**
     * Recommendation lists keyed by the show_type value passed to loadMajorRecommendations; an
     * entry is stored only when a response has code 0 and a non-null data object.
     */
    private HashMap<String, CareerListModel> careerLists = new HashMap<>();

    public CareerRepository(Context context){
        this.context=context;
    }
    /**
     * Requests detail using only the token and zhinengId, since parentId and typeId are not sent.
     * A null JSON body is reported as error -3; otherwise the body is decoded into detailResult,
     * and its code chooses between onSuccess and onError with the server message.
     */
    @Override
    public void loadCareerDetail(final String parentId, int typeId, String userToken, String zhinengId,final DetailCallback callback) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", userToken);
        parameters.put("zhineng_id", zhinengId);

        // The client is looked up by the "httpRequest" key on the AppClient singleton and cast;
        // each loader repeats this lookup.
        HttpRequestManager httpClient = (HttpRequestManager)AppClient.getInstance().getParser("httpRequest");
        httpClient.get(ApiUrls.CharacterUrls.zhinengDetailUrl, parameters, new ResponseCallback() {
            @Override
            public void onError(int code) {
                callback.onError(code,"");
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    if (result == null) {
                        callback.onError(-3,"");
                        return;
                    }

                    if (detailResult == null) {
                        detailResult = new ZhiNengDetailResult();
                    }

                    detailResult.decode(result);

                    int code = detailResult.getCode();
                    if (code == 0) {
                        callback.onSuccess(detailResult);
                    } else{
                        callback.onError(code, detailResult.getMsg());
                    }
                }
            }

            @Override
            public void onSuccess(String string) {

            }
        });
    }

    /**
     * Sends only the token, since tag and type are not part of the request. On code 0 the callback
     * gets just onLoaded(), so the decoded data has to be read afterwards through getPageModel().
     */
    @Override
    public void loadCareerList(final String tag, int type, String userToken,final PageCallback callback) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", userToken);

        HttpRequestManager httpClient = (HttpRequestManager)AppClient.getInstance().getParser("httpRequest");
        httpClient.get(ApiUrls.CharacterUrls.zhinengMainUrl, parameters, new ResponseCallback() {
            @Override
            public void onError(int code) {
                if(callback!=null){
                    callback.onError(code,"");
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    if (result == null) {
                        callback.onError(-3,"");
                        return;
                    }

                    if (pageResult == null) {
                        pageResult = new ZhiNengPageResult();
                    }

                    pageResult.decode(result);

                    int code = pageResult.getCode();
                    if (code == 0) {
                        callback.onLoaded();
                    } else if(callback!=null){
                        callback.onError(code, pageResult.getMsg());
                    }
                }
            }

            @Override
            public void onSuccess(String string) {

            }
        });
    }

    /**
     * When a list for dataType is already cached, this returns at once with onSuccess(null), so
     * callers must read cached data through getCareerLists rather than the callback argument. For
     * example, a second call with the same non-"mark" dataType makes no request. parentId and
     * typeId are not used.
     */
    @Override
    public void loadMajorRecommendations(String parentId, int typeId,String category,final String dataType,final JsonCallback callback) {
        // Cached lists are reused, except for the "mark" type which is always reloaded
        if (careerLists.containsKey(dataType)&&!dataType.equals("mark")){
            callback.onSuccess(null);
            return ;
        }
        HashMap<String, String> parameters = new HashMap<>();

        // Unlike the other loaders, the token comes from the account manager rather than from a
        // parameter.
        parameters.put("token", AppClient.getInstance().getAccountManager().getToken());
        if(!TextUtils.isEmpty(category))
            parameters.put("job_cate",category);
        if(!TextUtils.isEmpty(dataType))
            parameters.put("show_type",dataType);


        HttpRequestManager httpClient = (HttpRequestManager)AppClient.getInstance().getParser("httpRequest");
        httpClient.get(ApiUrls.CharacterUrls.zhinengListUrl, parameters, new ResponseCallback() {
            @Override
            public void onError(int code) {
                callback.onError(code,"");
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    if (result == null) {
                        callback.onError(-3,"");
                        return;
                    }
                    // The envelope is read straight from the JSON instead of through a result
                    // object: code 0 means success, and any other code is passed on with the msg
                    // field.
                    int code= result.getIntValue("code");
                    if (code == 0) {
                        JSONObject responseObject = result.getJSONObject("data");
                        // If data is missing when the code is 0, neither callback method is
                        // called.
                        if (responseObject != null) {
                            CareerListModel model= new CareerListModel();
                            model.decode(responseObject);
                            // The list is cached before the callback runs, so a callback that
                            // reads getCareerLists or getCareerNames already sees it.
                            careerLists.put(dataType,model);
                            callback.onSuccess(responseObject);
                        }
                    } else{
                        callback.onError(code, result.getString("msg"));
                    }
                }
            }

            @Override
            public void onSuccess(String string) {

            }
        });
    }

    /**
     * Returns the cache map itself, so changes made by a caller alter the cache.
     */
    @Override
    public HashMap<String, CareerListModel> getCareerLists() {
        return careerLists;
    }

    /**
     * Collects the distinct job categories of the cached list for dataType through a HashSet, so
     * their order is not defined. For example, items in categories A, B, A give two names. Returns
     * an empty list when nothing is cached for that type.
     */
    @Override
    public List<String> getCareerNames(String dataType) {
        List<String> careerNames=new ArrayList<>();
        if(careerLists!=null&&careerLists.get(dataType)!=null){
            HashSet<String> resultset=new HashSet<>();
            for (CareerItemModel model: careerLists.get(dataType).getmCareerList()){
                resultset.add(model.getmJobCategory());
            }
            careerNames=new ArrayList<String>(resultset);
        }
        return  careerNames;
    }


    @Override
    public void registerListener(ZhiNengListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(ZhiNengListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public ZhiNengModel getZhiNengModel() {
        return detailResult.getZhiNengModel();
    }

    /**
     * Null until the first main-page response has been decoded.
     */
    @Override
    public ZhiNengPageModel getPageModel() {
        if(this.pageResult == null)
            return null;
        return pageResult.getZhiNengPageModel();
    }
}
