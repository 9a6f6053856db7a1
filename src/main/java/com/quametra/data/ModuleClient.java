/*
 * Keeps one process-wide registry of data modules and builds each module lazily. Each getter is
 * synchronized: it constructs its module on the first call and returns the same cached object
 * afterwards. Some modules receive the registry's context and others take none. The context starts
 * as BaseApplication.getAppContext() and can be replaced by init. A module created before init
 * keeps the context it was built with.
 */
package com.quametra.data;

import android.content.Context;

import com.quametra.module.ceping.ceping2.CepingModule;
import com.quametra.module.home_v5.EmploymentSituationManager;
import com.quametra.module.major.MajorApi;
import com.quametra.module.major.MajorDataManager;
import com.quametra.module.ranking.EmployRankRepository;
import com.quametra.module.ranking.RankDataSource;
import com.quametra.module.ranking.RankingDataLoader;
import com.quametra.module.school.SchoolInfoRepository;
import com.quametra.module.school.base.SchoolListSource;
import com.quametra.module.schmaj.SchMajorRepository;
import com.quametra.module.schmaj.SchMajDataSource;
import com.quametra.module.search.SearchDataSource;
import com.quametra.module.search.SearchRepository;
import com.quametra.module.zhineng.CareerRepository;
import com.quametra.module.zhineng.ZhiNengDataSource;
import com.quametra.module.zyb.ApplicationFormManager;
import com.quametra.module.zyb.ZybRepository;
import com.quametra.module.zyb.volunteer.VolunteerRepositoryImpl;

import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.base.BaseApplication;

public class ModuleClient {

    private static ModuleClient instance;

    /**
     * Each field caches one module; it stays null until its getter is first called.
     */
    private SearchDataSource searchModule;
    private MajorApi majorModule;
    private SchoolInfoRepository schoolModule;
    private SchMajDataSource schmajModule;
    private ApplicationFormManager zybModule;
    private VolunteerRepositoryImpl volunteerModule;
    private EmployRankRepository rankingModule;
    private RankDataSource rankingListModule;
    private EmploymentSituationManager homeModule;

    private CepingModule cepingModule;

    private ZybRepository zybPlanModule;

    private ZhiNengDataSource zhinengModule;

    private Context context;

    /**
     * The first context comes from BaseApplication.getAppContext(), and init may replace it later.
     */
    private ModuleClient(Context context) {
        this.context = context;
    }

    /**
     * The method-level lock already serialises callers, so the first caller constructs the
     * instance and every later call returns it.
     */
    public static synchronized ModuleClient getInstance() {
        if (null == instance) {
            synchronized (ModuleClient.class) {
                if (null == instance) {
                    instance = new ModuleClient(BaseApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Rejects a null context with IllegalArgumentException. It only swaps the stored context and
     * does not rebuild modules that already exist.
     */
    public void init(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("IpinClient#init,the param context is null,please check again");
        }
        this.context = context;

        Logger.log("appcore", "IpinClient#init.....");

    }

    public synchronized SearchDataSource getSearchModule() {
        if (null == searchModule) {
            searchModule = new SearchRepository(context);
        }
        return searchModule;
    }


    public synchronized MajorApi getMajorModule() {
        if (null == majorModule) {
            majorModule = new MajorDataManager(context);
        }
        return majorModule;
    }

    /**
     * The cached SchoolInfoRepository is returned through the SchoolListSource type.
     */
    public synchronized SchoolListSource getSchoolModule() {
        if (null == schoolModule) {
            schoolModule = new SchoolInfoRepository();
        }
        return schoolModule;
    }

    public synchronized SchMajDataSource getSchmajModule() {
        if (null == schmajModule) {
            schmajModule = new SchMajorRepository();
        }
        return schmajModule;
    }


    public synchronized ApplicationFormManager getZybModule() {
        if (null == zybModule) {
            zybModule = new ApplicationFormManager(context);
        }
        return zybModule;
    }

    public synchronized VolunteerRepositoryImpl getVolunteerModule() {
        if (null == volunteerModule) {
            volunteerModule = new VolunteerRepositoryImpl();
        }
        return volunteerModule;
    }

    public synchronized EmployRankRepository getRankingModule() {
        if (null == rankingModule) {
            rankingModule = new EmployRankRepository();
        }
        return rankingModule;
    }

    /**
     * Returns a RankingDataLoader, a different object from the EmployRankRepository that
     * getRankingModule returns.
     */
    public synchronized RankDataSource getRankingListModule() {
        if (null == rankingListModule) {
            rankingListModule = new RankingDataLoader();
        }
        return rankingListModule;
    }

    public synchronized EmploymentSituationManager getHomeModule() {
        if (null == homeModule) {
            homeModule = new EmploymentSituationManager();
        }
        return homeModule;
    }

    public synchronized CepingModule getCepingModule() {
        if (null == cepingModule) {
            cepingModule = new CepingModule(context);
        }
        return cepingModule;
    }

    public synchronized ZybRepository getZybPlanModule() {
        if (null == zybPlanModule) {
            zybPlanModule = new ZybRepository(context);
        }
        return zybPlanModule;
    }

    public synchronized ZhiNengDataSource getZhinengModule() {
        if (null == zhinengModule) {
            zhinengModule = new CareerRepository(context);
        }
        return zhinengModule;
    }
}
