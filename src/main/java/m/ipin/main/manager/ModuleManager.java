/*
 * Lazily creates and caches one instance each of the splash, information, heat map and planning
 * components, handing the application context to those whose constructors take one. The manager
 * itself is created on the first getInstance call and reads the context then, so that call must
 * come after the context holder has been filled. Each getter builds its component on first call
 * and returns the same object on every later call. The getters are synchronized, so two threads
 * cannot both construct the same component.
 */
package m.ipin.main.manager;

import android.content.Context;

import m.ipin.common.AppContextHolder;
import m.ipin.main.module.home.guihua.BannerLoader;
import m.ipin.main.module.home.zhiyuan.heatmonitor.HeatMonitorLoader;
import m.ipin.main.module.information.InformationRepository;
import m.ipin.main.module.information.InformationService;
import app.ipin.main.module.splash.SplashManager;

/**
 * 模块管理器
 */
public class ModuleManager {

    private static ModuleManager sInstance;

    private Context mContext;

    private SplashManager splashModule;     //闪屏
    private InformationRepository informationModule; //资讯

    private HeatMonitorLoader heatMonitorModule;  //热力图
    private BannerLoader planningModule;  //规划

    private ModuleManager() {
        // the application context, set up by the Application before any module is asked for
        mContext = AppContextHolder.getContext();
    }

    /**
     * The method-level lock already makes callers take turns, so the first caller builds the
     * manager and every later caller receives that same object.
     */
    public static synchronized ModuleManager getInstance() {
        if (sInstance == null) {
            synchronized (ModuleManager.class) {
                if (sInstance == null) {
                    sInstance = new ModuleManager();
                }
            }
        }
        return sInstance;
    }

    //---------------- 模块代码

    public synchronized SplashManager getSplashModule() {
        if (splashModule == null) {
            splashModule = new SplashManager(mContext);
        }
        return splashModule;
    }

    /**
     * The concrete InformationRepository is cached but handed out as the InformationService
     * interface, so callers depend only on the interface.
     */
    public synchronized InformationService getInformationModule() {
        if (informationModule == null) {
            informationModule = new InformationRepository();
        }
        return informationModule;
    }


    public synchronized HeatMonitorLoader getHeatMonitorModule() {
        if (heatMonitorModule == null) {
            heatMonitorModule = new HeatMonitorLoader(mContext);
        }
        return heatMonitorModule;
    }

    public synchronized BannerLoader getPlanningModule() {
        if (planningModule == null) {
            planningModule = new BannerLoader();
        }
        return planningModule;
    }

}
