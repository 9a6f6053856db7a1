package app.ipin.common.lbs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import m.ipin.common.ApiUrls.AccountUrls;
import m.ipin.common.ApiUrls.MiscUrls;
import m.ipin.common.ApiUrls.PayUrls;
import ipin.common.network.RequestUtils;

/**
 * 敏感数据网络请求的API地址
 */
public class SensitiveUrls {
    // 敏感api url，add to urlSet if is a new sensitive url
    private static final List<String> DEFAULT_URLS = Arrays.asList(
            MiscUrls.appConfUrl, // 服务器配置
            AccountUrls.registerPhoneUrl, // 注册手机
            AccountUrls.resetAccountPwdUrl, // 根据验证码重置密码, 忘记密码
            AccountUrls.getAccountAuthcodeUrl, // 获取验证码
            AccountUrls.loginPhoneUrl, // 手机登录
            AccountUrls.loginThirdPartyUrl, // 第三方登录
            AccountUrls.loginCardUrl, // 登录一卡通
            AccountUrls.getScoreInfoUrl,
            AccountUrls.saveScoreInfoUrl, // 保存用户信息（输入分数）

            MiscUrls.activityConfUrl, //新活动
            MiscUrls.scoreRankConvertUrl, //成绩分数排名转换url
            AccountUrls.feedbackUrl, //反馈意见url

            //Splash
            MiscUrls.splashAdUrl,  // splash ad url
            MiscUrls.homeBannerUrl,  // 首页banner ad url
            RequestUtils.stripQuery(MiscUrls.appUpdateInfoUrl), //检查更新
            // 新闻
           "http://v2.news.app.example:8088/newsflow/article/category"
    		,PayUrls.userVipStatusUrl
    		,PayUrls.getOrderUrl
    		,PayUrls.getGoodsListUrl
    		,PayUrls.bindCardUrl
    		,PayUrls.bindedCouponInfoUrl
    		,PayUrls.bindCouponUrl
    		,PayUrls.updatePackageInfoUrl
    		,PayUrls.getUpdateOrderUrl
    		,PayUrls.queryOrderPayStatusUrl
            ,PayUrls.cardComparePrivilegeUrl
    );

    /**
     * 敏感数据网络请求的url集合.
     * 实现为 HashSet
     */
	public static final HashSet<String> urlSet = new HashSet<>(DEFAULT_URLS);
}
