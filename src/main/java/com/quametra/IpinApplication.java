/*
 * Sets up process-wide services when the app starts. In debug level 1 it first turns on StrictMode
 * logging for disk and network access. initAnalytics then starts Umeng analytics, initialises
 * AppInfo, storage, location, ModuleClient and BatchConfig, configures Fresco with
 * NetworkImageFetcher, and registers with JPush. onCreate then reads the status bar height through
 * reflection into a static field. onTerminate releases storage and AppInfo.
 */
package com.quametra;

import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.quametra.data.ModuleClient;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.app.AppInfo;
import com.pelnenex.lib.utils.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.base.BaseApplication;
import m.ipin.common.helper.BatchConfig;
import m.ipin.common.location.LocationManager;
import ipin.common.network.NetworkImageFetcher;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.storage.AppStorage;

public class IpinApplication extends BaseApplication {
    protected static boolean debugEnabled = true;

    /**
     * Stays 0 if the reflective lookup in loadStatusBarHeight fails.
     */
    public static int statusBarHeight = 0;

    Class<?> dimenClass = null;
    Object dimenObject = null;
    Field statusBarHeightField = null;
    int statusBarHeightResId = 0;


    @Override
    public void onCreate() {
        super.onCreate();

        // StrictMode exists from API level 9, so older devices skip this block.
        if (DebugConfig.isLevel1() && Build.VERSION.SDK_INT >= 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
        Logger.log("appcore", "IpinApplication#onCreate.....");

        initAnalytics();

        loadStatusBarHeight();
    }

    private void initAnalytics() {
        if (CommonUtils.isMainProcess(appContext)) {
        }

        // 初始化友盟SDK
        if (DebugConfig.isLevel1()) {
        }

        MobclickAgent.EScenarioType eType = MobclickAgent.EScenarioType.E_UM_NORMAL;
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(appContext, AppInfo.appKey, AppInfo.channel, eType, !DebugConfig.isLevel1());
        MobclickAgent.startWithConfigure(config);
        MobclickAgent.setDebugMode(DebugConfig.isLevel1());
        MobclickAgent.openActivityDurationTrack(false);

        AppInfo.getInstance().init(this);

        // 存储服务初始化数据
        AppStorage.getInstance().init(this);

        LocationManager.getInstance().init(this);

        //初始化数据客户端
        ModuleClient.getInstance().init(this);

        // 批次信息初始化
        BatchConfig.getInstance().init(this);

        initImageLoader();

        //极光推送
        JPushInterface.setDebugMode(DebugConfig.isLevel1());
        JPushInterface.init(this);
        // Runs before loadChannel, so the first alias and tags are built from AppInfo.channel as
        // it stands before any saved channel is restored.
        setJPushAlias();

        loadChannel();
    }

    /**
     * On first launch it saves the current channel. On later launches it restores the saved value
     * into AppInfo.channel, so the first channel recorded on the device is the one that stays in
     * effect.
     */
    private void loadChannel() {
        String channel = GlobalPrefs.getInitChannel(appContext);
        if(TextUtils.isEmpty(channel)) {
            GlobalPrefs.setInitChannel(appContext, AppInfo.channel);
        } else {
            AppInfo.channel = channel;
        }
    }

    /**
     * Registers the user ID, as a string, as the JPush alias, with the channel and province ID as
     * tags. The HashSet merges the two tags when they are equal, and the callback ignores the
     * result.
     */
    public static void setJPushAlias() {
        Set<String> passSet = new HashSet<String>();
        passSet.add(AppInfo.channel);
        passSet.add(AppClient.getInstance().getAccountManager().getProvinceId());
        JPushInterface.setAliasAndTags(AppContextHolder.getContext(), String.valueOf(AppClient.getInstance().getAccountManager().getUserId()), passSet, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> stringSet) {
            }
        });
    }

    /**
     * 初始化图片加载引擎
     */
    private void initImageLoader() {
        ImagePipelineConfig pipelineConfig = ImagePipelineConfig.newBuilder(appContext).setNetworkFetcher(new NetworkImageFetcher()).build();
        Fresco.initialize(appContext, pipelineConfig);
    }

    /**
     * Reached only from onTerminate, which Android calls on emulators but not on production
     * devices.
     */
    private void releaseServices() {
        // 存储服务清除数据
        AppStorage.getInstance().release();

        AppInfo.getInstance().release();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        releaseServices();
    }

    /**
     * 通过dimen类去读取系统状态栏高度数据
     */
    private void loadStatusBarHeight() {
        try {
            // Reads the internal dimen class to get the resource ID behind status_bar_height, then
            // converts that ID to pixels. Any failure along the way is caught and printed, leaving
            // statusBarHeight at 0.
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimenObject = dimenClass.newInstance();
            statusBarHeightField = dimenClass.getField("status_bar_height");
            statusBarHeightResId = Integer.parseInt(statusBarHeightField
                    .get(dimenObject).toString());
            statusBarHeight = getResources().getDimensionPixelSize(
                    statusBarHeightResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
