/*
 * Decides when a splash ad may be fetched and shown, and keeps its display state across launches.
 * The constructor starts a background read of the saved SplashModel from the app storage
 * directory. requestSplash fetches a new ad, carries over the show count and last show date when
 * the ad id matches, and saves the result back to the same file. Callers check canRequestServer
 * before requesting and shouldShowSplash before showing, then call recordShow, which raises the
 * count and saves again. The model field is written from the loader thread and from the network
 * callback; both writes lock this instance, and only the loader backs off when a model is already
 * set.
 */
package app.ipin.main.module.splash;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.FileUtils;
import com.pelnenex.lib.utils.log.Logger;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.storage.AppStorage;
import m.ipin.common.global.TaskRunner;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;

public class SplashManager {

    /**
     * Used to read and write the request timestamp in GlobalPrefs.
     */
    private Context context;
    /**
     * Null until the background load or a successful request sets it; because the field is
     * volatile, readers on other threads see the latest reference.
     */
    private volatile SplashModel splashModel;
    public SplashManager(Context context){
        this.context = context;
        loadLocalData();
    }

    //距上次请求不足5分钟则不再请求广告
    public boolean canRequestServer() {

        // Debug level 1 skips the throttle, so every check allows a request.
        if (DebugConfig.isLevel1()) {
            return true;
        }

        boolean needRequest;
        // Stored only by requestSplash after a successful response with a data object; 0 or less
        // means no such response yet.
        long lastRequestTime = GlobalPrefs.getLongByKey(context, "splash_request_time");

        long now = System.currentTimeMillis();

        if (lastRequestTime <= 0) {
            needRequest = true;
            Logger.warn("ipin", "first fetch splash");
        } else {
            long delt = now - lastRequestTime;
            // The window is 300000 ms: a request stored 4 minutes ago gives false, and one stored
            // 6 minutes ago gives true.
            if (delt < 5.0 * 60.0 * 1000) {//5 min
                needRequest = false;
            } else {
                needRequest = true;
            }
        }

        return needRequest;
    }

    /**
     * Shows only when the ad has show turns left and at least four hours have passed since its
     * last show; with no model loaded yet, the limit check reports reached, so this returns false.
     */
    public boolean shouldShowSplash() {


        boolean isShowBeyondLimitTime = isShowLimitReached();

        boolean isBeyondInterval = isIntervalElapsed();

        if (isShowBeyondLimitTime == false && isBeyondInterval) {
            return true;
        }
        return false;
    }

    private boolean isShowLimitReached() {
        // Defaults to reached, so a missing model blocks showing.
        boolean isShowBeyondLimitTime = true;
        if ( null != splashModel) {
            // A show limit of -1 means no limit; otherwise a model with limit 3 is under the limit
            // at 2 shows and has reached it at 3.
            if(splashModel.getShowTimes()==-1){
                isShowBeyondLimitTime = false;
            }else if(splashModel.getShowedTime()<splashModel.getShowTimes()){
                isShowBeyondLimitTime = false;
            }
        }
        return isShowBeyondLimitTime;
    }

    private boolean isIntervalElapsed() {
        // Defaults to elapsed, so with no model only the show-limit check decides.
        boolean isBeyondInterval = true ;

        if( null!= splashModel) {
            Date now = new Date();
            long nowM = now.getTime();
            Date lastShowTime =splashModel.getmLastShowDate();
            long lastShowTimeM = lastShowTime.getTime();

            long delt = nowM - lastShowTimeM;
            // Whole minutes since the last show, truncated: 239 minutes 59 seconds counts as 239,
            // which is still inside the 240-minute (four-hour) wait.
            int ttt = (int)(delt / (1000 * 60)); //ms to min
            if (ttt < 4*60){
                isBeyondInterval = false;
            }

        }
        return isBeyondInterval;
    }

    /**
     * Does nothing before a model exists; otherwise the new count and date are saved so the limits
     * still hold after a restart.
     */
    public void recordShow(){
        if(null != splashModel) {
            splashModel.setShowedTime(splashModel.getShowedTime()+1);
            splashModel.setmLastShowDate(new Date());

            //save
            saveObjectToFile(splashModel,"user_splash_status.ipin");
        }

    }

    public SplashModel getSplashModel(){
        return splashModel;
    }


    private void loadLocalData(){
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Runs on a TaskRunner thread, so the model may still be null when the first
                // checks run right after construction.
                synchronized (AccountManager.class) {

                    Logger.info("ipin", "load local splash data");
                    AppStorage.getInstance();
                    String dirPath = AppStorage.getDirPath();
                    String path  = dirPath+"user_splash_status.ipin";

                    boolean isExist = new File(path).exists();


                    if (isExist) {

                        // Read only when the file exists, so a first launch leaves the model null.
                        Object object = FileUtils.readObjectFromFile(path);
                        // A file holding anything other than a SplashModel leaves the model unset.
                        // A model already set from the server is kept.
                        synchronized (SplashManager.this) {
                            if (splashModel == null && object != null && (object instanceof SplashModel)) {
                                splashModel = (SplashModel) object;
                            }
                        }

                    }

                }


            }
        });
    }

    public void requestSplash(final SplashCallback callback) {

        Logger.info("ipin", "load server splash info: start");

        // Province and wenli are sent only when a province is set; score, rank and score type are
        // always sent.
        HashMap<String, String> params = new HashMap<>();

        AccountManager accountManager = AppClient.getInstance().getAccountManager();

        if(!TextUtils.isEmpty(accountManager.getProvinceId())) {
            params.put("province_id", accountManager.getProvinceId());
            params.put("wenli", String.valueOf(accountManager.getWenLi()));
        }



        params.put("score", String.valueOf(accountManager.getScore()));
        params.put("score_rank", String.valueOf(accountManager.getRank()));

        params.put("score_type", accountManager.getScoreType());


        HttpRequestManager requestManager =  (HttpRequestManager)AppClient.getInstance().getParser("httpRequest");


        // Results arrive through ResponseCallback; only the JSONObject overload and onError report
        // back to the caller.
        requestManager.get(ApiUrls.MiscUrls.splashAdUrl, params, false, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onSuccess(JSONObject result) {

                Logger.info("ipin", "load server splash info :done");

                if (result == null) {
                    callback.onSplashError(-3, "");
                } else {

                    if (callback != null) {
                        // Both 0 and 200 count as success; any other code is passed to
                        // onSplashError unchanged.
                        if ((result.getIntValue("code") == 0 || result.getIntValue("code") == 200)) { //success


                            if(result.containsKey("data") && result.getJSONObject("data")!= null) {

                                long time = System.currentTimeMillis();

                                // The throttle timestamp is stored as soon as a data object is
                                // present, even an empty one; in that case no model is built and
                                // no callback fires.
                                GlobalPrefs.setLongByKey(context, "splash_request_time", time);

                                //解析
                                if (!result.getJSONObject("data").isEmpty()) {
                                    JSONObject data = result.getJSONObject("data");
                                    SplashModel model = new SplashModel();
                                    // The ad object inside data is decoded into a fresh model
                                    // whose counters start from SplashModel's own defaults.
                                    model.decode(data.getJSONObject("ad"));

                                    synchronized (SplashManager.this) {
                                    // When the new ad has the same id as the current one, its show
                                    // count and last show date carry over so the limits keep
                                    // counting; a different id starts from the new model's
                                    // counters.
                                    if (splashModel != null
                                            && TextUtils.equals(model.getAdId(),splashModel.getAdId()) ) {//同一条广告
                                        model.setmLastShowDate(splashModel.getmLastShowDate());
                                        model.setShowedTime(splashModel.getShowedTime());

                                        splashModel = model ;

                                    }else {
                                        splashModel = model;
                                    }
                                    }

                                    //save
                                    saveObjectToFile(splashModel, "user_splash_status.ipin");

                                    // Called once the save has been queued, not after the write
                                    // finishes, since the write runs on TaskRunner.
                                    callback.onSplashShown();
                                }




                            }else {
                                callback.onSplashError(-3, "");
                            }



                        }else {
                            callback.onSplashError(result.getIntValue("code"), "");
                        }
                    }
                }

            }

            @Override
            public void onError(int err) {

                if (callback != null) {
                    callback.onSplashError(err, "");
                }
            }
        });
    }



    /**
     * Writes obj to fileName inside the AppStorage directory on a TaskRunner thread and returns at
     * once; a null object or empty name is logged and nothing is written.
     */
    public void saveObjectToFile(final Object obj,final String fileName){

        if(null == obj ||TextUtils.isEmpty(fileName)){
            Logger.error("saveObjectToFile " +" obj or filename is null");
            return;
        }


        TaskRunner.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Logger.info("ipin","save obj to file ");

                AppStorage.getInstance();
                String dir=AppStorage.getDirPath();

                // loadLocalData builds the same path by the same concatenation when reading the
                // file back.
                String path =dir+fileName;

                FileUtils.writeObjectToFile(obj,path);
            }
        });
    }
}
