package m.ipin.common.account.manager;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.List;

import m.ipin.common.account.share2.ShareBase;
import m.ipin.common.account.callback.ConfigCallback;
import m.ipin.common.account.callback.ErrorCallback;
import m.ipin.common.account.callback.StatusCallback;
import m.ipin.common.account.callback.TaskCallback;
import m.ipin.common.account.model.PersonInfo;
import m.ipin.common.parse.Releasable;

/**
 * Account operations used by activities, including login, config, sharing and third-party result
 * handling.
 */
public interface AccountApi extends Releasable {

	public String getLoginType();

	/**
	 * Takes a numeric platform, while getLoginType returns a String.
	 */
	public String getLoginTypeLabel(int platform);

	/**
	 * 是否已经登录
	 * 
	 * @return true 是，false 否
	 */
	public boolean isLoggedIn();

	/**
	 * 账户数据已加载
	 */
	public boolean isReady();

	/**
	 * 已保存分数或位次
	 */
	public boolean hasScore();

	/**
	 * 已登录时启动应用: 重新加载分数信息
	 */
	public void autoLogin(TaskCallback callback, boolean isCache);

	/**
	 * 设为 false 时退出登录 (登录状态已失效)
	 */
	public void setLogin(boolean isLogin);

	/**
	 * token 失效时退出登录
	 */
	public void setTokenExpired(boolean expired);

	public void setTokenIncorrect(boolean incorrect);

	/**
	 * 加载分数信息
	 * 
	 * @param callback
	 */
	public void loadScoreInfo(TaskCallback callback, boolean isCache);

	/**
	 * 通过第三方平台登录
	 * 
	 * @param platform
	 *            登录平台
	 * @param callback
	 *            结果回调
	 */
	public void login(Activity activity, String platform,
			AccountInfoManager.LoginCallback callback);

	/**
	 * 会员卡号登录
	 * 
	 * @param username
	 *            卡号
	 * @param password
	 *            密码
	 * @param token
	 *            登录方式 (login_type)
	 */
	public void loginWithBindCard(String username, String password,
			String token);

	/**
	 * 手机登录
	 * 
	 * @param phone
	 *            手机号
	 * @param password
	 *            密码或验证码
	 * @param token
	 *            登录方式 (login_type)
	 */
	public void loginWithPhone(String phone, String password, String token);

	/**
	 * 发送登录验证码
	 */
	public void requestLoginSmsCode(String phoneNumber, ErrorCallback callback);

	/**
	 * 发送注册验证码
	 * 
	 * @param phone
	 *            手机号码
	 * @param callback
	 *            错误回调
	 */
	public void requestRegisterSmsCode(String phone, ErrorCallback callback);

	/**
	 * 发送重置密码验证码
	 * 
	 * @param phone
	 *            手机号码
	 * @param callback
	 *            错误回调
	 */
	public void requestResetPasswordSmsCode(String phone, ErrorCallback callback);

	/**
	 * 注册账户
	 * 
	 * @param phone
	 *            手机号码
	 * @param confirm
	 *            密码
	 * @param authCode
	 *            验证码
	 */
	public void loginWithPassword(String phone, String confirm, String authCode);

	/**
	 * 重置密码, 成功后即登录
	 * 
	 * @param phone
	 *            手机号码
	 * @param confirm
	 *            密码
	 * @param authCode
	 *            验证码
	 */
	public void resetPassword(String phone, String confirm, String authCode, StatusCallback callback);

	

	/**
	 * 保存分数信息
	 * 
	 * @param wenli
	 *            文理科
	 * @param score
	 *            分数
	 * @param scoreRank
	 *            位次
	 * @param score_type
	 *            分数类型
	 * @param diploma
	 *            详细分类
	 * @param callback
	 *            配置回调
	 */
	public void saveScoreInfo(String provId, int wenli, int score,
			int scoreRank, String score_type, int diploma,
			List<Integer> selectCourse, String necessarySubject,
			String unnecessarySubject, String necessaryLevel,
			String unnecessaryLevel, ConfigCallback callback);

	/**
	 * 保存本地的分数信息
	 * 
	 * @param callback
	 *            执行回调
	 */
	public void saveScoreInfo(ConfigCallback callback);

	/**
	 * 第三方登录
	 * 
	 * @param info
	 *            第三方授权信息
	 */
	public void loginWithThirdParty(PersonInfo info);

	/**
	 * 退出登录
	 * 
	 * @param isForceExit
	 */
	public void logout(boolean isForceExit);

	/**
	 * 分享
	 * 
	 * @param shareType
	 *            分享类型
	 */
	public void share(int shareType, Activity activity, ShareBase content);

	/**
	 * WeiboShareActivity calls this from onNewIntent with itself as the listener and finishes
	 * right after it returns.
	 */
	public void onNewIntent(Intent intent, IWeiboHandler.Response listener);

	/**
	 * Activity results are passed through here with their request code, result code and data
	 * unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

}
