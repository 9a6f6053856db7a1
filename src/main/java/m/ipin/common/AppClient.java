/*
 * Central registry that creates the app's service managers on first request and returns the same
 * object on every later call. getInstance() supplies one process-wide AppClient, and init() must
 * run first with a non-null context. Every getter except those for the network error handler and
 * the pay manager passes the stored context into the manager it builds. init() also sets up
 * storage, batch config and location, creates the account manager, and registers an
 * HttpRequestManager under the key "httpRequest". Getters are synchronized on the AppClient, so
 * concurrent first calls build only one manager each. A getter called before init() builds its
 * manager with a null context, and keeps it.
 */
package m.ipin.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import com.pelnenex.lib.utils.log.Logger;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.account.manager.AccountInfoManager;
import m.ipin.common.account.manager.AccountManager;
import ipin.common.collect.CollectManager;
import ipin.common.collect.ICollectManager;
import m.ipin.common.data.DataManager;
import m.ipin.common.feedback.FeedbackManager;
import m.ipin.common.helper.BatchConfig;
import app.ipin.common.lbs.LbManager;
import m.ipin.common.location.LocationManager;
import app.ipin.common.misc.MajorManager;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.NetworkErrorHandler;
import ipin.common.network.RequestManager;
import m.ipin.common.parse.Releasable;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.PayManagerImpl;
import m.ipin.common.recommend.RecommendAccessManager;
import m.ipin.common.storage.AppStorage;
import app.ipin.common.update.UpdateManager;

public class AppClient {
    /**
     * Static and not volatile; getInstance() is itself synchronized, so all reads and writes of
     * this field happen under the class lock.
     */
    private static AppClient instance = null;
    private Context context;
    private NetworkErrorHandler networkManager;
    private DataManager storage;
    private RequestManager networkHelper;
    private UpdateManager updateManager;
    private AccountManager accountManager;
    private PayManagerImpl payManager;
    private ICollectManager collectManager;
    private LbManager lbsManager;
    private AccountInfoManager accountInfoManager;
    private FeedbackManager localStore;
    private MajorManager miscManager;
    private RecommendAccessManager cacheManager;
    /**
     * Filled only by init(), so getParser returns null for every name until init() has run.
     */
    private HashMap<String, Releasable> parserMap = new HashMap<>();

    private AppClient() {
    }

    /**
     * The method and the inner block both lock AppClient.class. Java monitors are reentrant, so
     * taking the same lock again cannot deadlock, and the inner check always matches the outer
     * one.
     */
    public static synchronized AppClient getInstance() {
        if(instance == null) {
            synchronized (AppClient.class) {
                if(instance == null) {
                    instance = new AppClient();
                }
            }
        }

        return instance;
    }

    /**
     * Calling this again replaces the context and overwrites the "httpRequest" entry with a new
     * object. Managers already created keep the context they were built with.
     */
    public void init(Context appContext) {
        if(appContext == null) {
            throw new IllegalArgumentException("AppClient#init,the param context is null,please check again");
        } else {
            this.context = appContext;
            Logger.debug("applog", "AppClient#init.....");
            AppStorage.getInstance().init(this.context);
            BatchConfig.getInstance().init(this.context);
            LocationManager.getInstance().init(this.context);
            // Creates the account manager now, with the context just stored, instead of waiting
            // for its first caller.
            this.getAccountManager();
            HttpRequestManager httpRequest = new HttpRequestManager(this.context);
            this.parserMap.put("httpRequest", httpRequest);
        }
    }

    public Releasable getParser(String name) {
        // Null or empty names return null without touching the map, and unknown names also give
        // null.
        return TextUtils.isEmpty(name) ? null : this.parserMap.get(name);
    }

    public synchronized ICollectManager getCollectManager() {
        if(this.collectManager == null) {
            this.collectManager = new CollectManager(this.context);
        }

        return this.collectManager;
    }

    public synchronized AccountManager getAccountManager() {
        if(this.accountManager == null) {
            this.accountManager = new AccountManager(this.context);
        }

        return this.accountManager;
    }

    public synchronized NetworkErrorHandler getNetworkManager() {
        if(this.networkManager == null) {
            this.networkManager = new NetworkErrorHandler();
        }

        return this.networkManager;
    }

    /**
     * The declared return type is the PayManager interface, while the field keeps the concrete
     * PayManagerImpl, which is built without any context.
     */
    public synchronized PayManager getPayManager() {
        if(this.payManager == null) {
            this.payManager = new PayManagerImpl();
        }

        return this.payManager;
    }

    public synchronized LbManager getLbsManager() {
        if(this.lbsManager == null) {
            this.lbsManager = new LbManager(this.context);
        }

        return this.lbsManager;
    }

    public synchronized AccountApi getAccountInfoManager() {
        if(this.accountInfoManager == null) {
            this.accountInfoManager = new AccountInfoManager(this.context);
        }

        return this.accountInfoManager;
    }

    public synchronized DataManager getDataManager() {
        if(this.storage == null) {
            this.storage = new DataManager(this.context);
        }

        return this.storage;
    }

    public synchronized RequestManager getNetworkHelper() {
        if(this.networkHelper == null) {
            this.networkHelper = new RequestManager(this.context);
        }

        return this.networkHelper;
    }

    public synchronized UpdateManager getUpdateManager() {
        if(this.updateManager == null) {
            this.updateManager = new UpdateManager(this.context);
        }

        return this.updateManager;
    }

    public synchronized FeedbackManager getLocalStore() {
        if(this.localStore == null) {
            this.localStore = new FeedbackManager(this.context);
        }

        return this.localStore;
    }

    public synchronized MajorManager getMiscManager() {
        if(this.miscManager == null) {
            this.miscManager = new MajorManager(this.context);
        }

        return this.miscManager;
    }

    public synchronized RecommendAccessManager getCacheManager() {
        if(this.cacheManager == null) {
            this.cacheManager = new RecommendAccessManager(this.context);
        }

        return this.cacheManager;
    }
}
