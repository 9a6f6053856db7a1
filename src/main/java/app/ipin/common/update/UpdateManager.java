/*
 * Checks a remote endpoint for a newer app version and turns the JSON reply into either an
 * UpdateModel or a message. checkNewVersion starts the request, and its callback calls
 * notifyUpdateAvailable or notifyMessage. Each of these posts one Runnable that walks the listener
 * set when it runs. The last decoded model stays in updateModel until reset clears it together
 * with the listeners. startDownload passes a chosen model to DownloadService, openAppCenter opens
 * a market page, and isCurrentVersion compares a model with the version stored as ignored in
 * GlobalPrefs.
 */
package app.ipin.common.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Iterator;

import ipin.common.network.IRequest;
import ipin.common.network.RequestUtils;
import ipin.common.network.ResponseCallback;
import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.R;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.storage.AppStorage;

import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.log.Logger;

public class UpdateManager {

    /**
     * Callbacks always arrive on the main thread, because both notify methods post to the main
     * handler.
     */
    public interface UpdateListener {
        void onUpdateAvailable(UpdateModel model);
        void onMessage(String message);
    }

    private Context context;
    /**
     * Being a HashSet, adding the same listener twice registers it once, and the order of calls is
     * not fixed. Adding or removing a listener from inside a callback changes the set while it is
     * being iterated, and the HashSet iterator then throws ConcurrentModificationException.
     */
    private HashSet<UpdateListener> listeners = new HashSet<>();
    private UpdateModel updateModel = null;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkNewVersion() {
        // The request object comes from AppClient's parser registry under the key "httpRequest"
        // and is cast to IRequest; the fetch uses the default parameter set.
        IRequest request = (IRequest) AppClient.getInstance().getParser("httpRequest");
        request.get(ApiUrls.MiscUrls.appUpdateInfoUrl, RequestUtils.defaultParams(), false,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // With a null context the reply is dropped and no listener hears anything.
                        if (context == null) {
                            return;
                        }
                        if (json==null) {
                            String msg2 = context.getString(R.string.update_newest_version);
                            notifyMessage(msg2);
                        } else {
				Logger.log("request", "UpdateManager#checkNewVersion#onResponseSuccess ");
                            // Outcomes: no JSON, code 11500, or code 0 with no "data" object give
                            // the update_newest_version text; any other non-zero code gives an
                            // empty message; code 0 with "data" gives a decoded UpdateModel.
                            // fastjson's getIntValue returns 0 for a missing key, so a reply
                            // without "code" takes the success path.
                            int code = json.getIntValue("code");
                            if (code == 11500) {
                                String msg2 = context.getString(R.string.update_newest_version);
                                notifyMessage(msg2);
                            } else if (code != 0) {
                                notifyMessage("");
                            } else {
                                JSONObject jData = json.getJSONObject("data");
                                if (jData == null) {
                                    String msg2 = context.getString(R.string.update_newest_version);
                                    notifyMessage(msg2);
                                } else {
                                    UpdateModel model = new UpdateModel();
                                    model.decode(jData);
                                    // The model is stored before the Runnable is posted, so it is
                                    // already in place when any listener runs.
                                    updateModel = model;
                                    notifyUpdateAvailable(model);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                    }


                    @Override
                    public void onError(int responseCode) {
                        if (context == null) {
                            return;
                        }
                        // Every HTTP error code produces the same generic unknow_exception text;
                        // the code itself only goes to the log.
                        String msg = context.getString(R.string.unknow_exception);
                        notifyMessage(msg);
				Logger.log("request", "'UpdateManager#checkNewVersion#onResponseError code = " + responseCode);
                    }
                }, false);
    }

    /**
     * Listeners are dropped as well, so callers must register again after reset. Runnables already
     * posted still run, but they iterate the now empty set.
     */
    public void reset() {
        listeners.clear();
        updateModel = null;
    }

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }


    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    private void notifyUpdateAvailable(final UpdateModel model) {
        // Listeners see the set as it is when the Runnable runs, not as it was when the reply
        // arrived.
        DaemonHandlers.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for(Iterator<UpdateListener> it = listeners.iterator(); it.hasNext(); ) {
                    UpdateListener listener = it.next();
                    listener.onUpdateAvailable(model);
                }
            }
        });
    }

    private void notifyMessage(final String message) {
        DaemonHandlers.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for(Iterator<UpdateListener> it = listeners.iterator(); it.hasNext(); ) {
                    UpdateListener listener = it.next();
                    listener.onMessage(message);
                }
            }
        });
    }

    /**
     * 开始下载更新apk
     * @param model 下载生成的模型(包含更新版本,介绍,下载地址)
     */
    public void startDownload(UpdateModel model) {
        // A null model does nothing, not even the toast.
        if (model != null) {
            Toast.makeText(context, R.string.update_loading_backgroud, Toast.LENGTH_LONG).show();
            AppStorage.ensureDirs();
            // The target file path is keyed by the model's version, so two models with the same
            // version share one path.
            String path = AppStorage.getApkPath(model.getVersion());
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("flag", 1);
            // These extras are the contract with DownloadService; the id is the model's hashCode
            // as a decimal string.
            intent.putExtra("id", String.valueOf(model.hashCode()));
            intent.putExtra("name", model.getTitle());
            intent.putExtra("url", model.getUrl());
            intent.putExtra("path", path);
            context.startService(intent);
        }
    }

    /**
     * 打开应用市场某应用页面
     */
    public void openAppCenter() {
        Uri uri = Uri.parse("market://details?id=com.pelnenex.career");
        Intent it = new Intent();
        it.setData(uri);
        // If no activity handles the market URI, startActivity throws, and the user gets a
        // not_found_app_center toast instead of a crash.
        try {
            context.startActivity(it);
        } catch (Exception e) {
            Toast.makeText(context, R.string.not_found_app_center, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 当前版本咨询提示是否已被忽略
     */
    public boolean isCurrentVersion(UpdateModel model) {
        // True means the version the user chose to ignore equals this model's version.
        String version = GlobalPrefs.getIgnoreVersion(context);
        return version.equals(model.getVersion());
    }
}
