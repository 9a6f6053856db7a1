/*
 * Implements the account API on top of the app-wide account store. Login requests are routed by
 * type to a phone/card request helper or to Weibo and QQ helpers built on first use. The chosen
 * type goes into loginType, and on success the user data is written to the store and a
 * login-result notice is posted. Logout resets the helper for the current type, clears stored user
 * files, card data and cached test results, and puts an empty UserInfoData in the store. Score
 * info is loaded from and saved to the server as JSON, with fields copied into the store through
 * deferred setters followed by one save(). Because loginType is shared state that later
 * onActivityResult and onNewIntent calls read to pick a helper, a login or Weibo share must set it
 * before those callbacks arrive.
 */
package m.ipin.common.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.R;
import m.ipin.common.account.share2.ShareBase;
import m.ipin.common.account.callback.ConfigCallback;
import m.ipin.common.account.callback.ErrorCallback;
import m.ipin.common.account.callback.StatusCallback;
import m.ipin.common.account.callback.TaskCallback;
import m.ipin.common.account.callback.UserDataCallback;
import m.ipin.common.account.callback.UserInfoCallback;
import m.ipin.common.account.callback.UserInfoLoadCallback;
import m.ipin.common.account.share.weibo.ShareContent;
import m.ipin.common.account.share.weibo.WeiboShareHelper;
import m.ipin.common.account.login.AccountRequest;
import m.ipin.common.account.model.KeyValueItem;
import m.ipin.common.account.model.LoginResult;
import m.ipin.common.account.model.PersonInfo;
import m.ipin.common.account.model.UserInfoData;
import m.ipin.common.account.share.QqManager;
import m.ipin.common.account.share.ShareParams;
import m.ipin.common.account.wechat.WxAuthInfo;
import m.ipin.common.account.wechat.WxShareHelper;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.storage.AppStorage;
import m.ipin.common.global.ScoreType;
import m.ipin.common.global.TaskRunner;
import m.ipin.common.helper.JsonListUtils;
import m.ipin.common.helper.SubjectMapper;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.IRequest;
import ipin.common.network.RequestUtils;
import ipin.common.network.ResponseCallback;
import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.log.Logger;

public class AccountInfoManager implements AccountApi{

	private Context context;
	private AccountManager userStore;
	/**
	 * Holds the active login method: "weibo", "qq", "phone", "card", or "unknow" when none. It
	 * decides which helper logout, onActivityResult and onNewIntent talk to. clearLoginData,
	 * release and several failure paths reset it to "unknow".
	 */
	private String loginType = "unknow";
	/**
	 * Created on first use by any phone, card, SMS-code, password or reset call and shared by all
	 * of them; release() releases it but keeps the instance.
	 */
	private AccountRequest phoneLogin;//手机号登录
	/**
	 * Created by startWeiboLogin or loginWeiboWithParams when null; release() sets it back to
	 * null.
	 */
	private WeiboShareHelper weiboLogin = null; //微博登录
	/**
	 * Created by startQqLogin or the QQ share methods when null; release() clears its listener and
	 * sets it to null.
	 */
	private QqManager qqLogin = null;           //qq登录(分享)
	/**
	 * Created by shareToWechat on first use; release() resets it but keeps the instance.
	 */
	private WxShareHelper wechatShare;
	
	public AccountInfoManager(Context context) {
		this.context = context;
		// The store comes from the app-wide client, so every instance of this manager reads and
		// writes the same account data.
		this.userStore = AppClient.getInstance().getAccountManager();
	}


	@Override
	public synchronized boolean isLoggedIn() {
		// Logged-in state is judged only by whether the store holds a uid.
		return userStore.hasUid();
	}

	@Override
	public boolean isReady() {
		return userStore.isReady();
	}

	@Override
	public boolean hasScore() {
		return userStore.hasScoreOrRank();
	}

	@Override
	public void autoLogin(TaskCallback callback, boolean isCache) {
		// Auto login is just a score reload with the stored token; isCache is passed to the HTTP
		// layer unchanged.
		loadScoreInfo(callback, isCache);
	}

	@Override
	public void setLogin(boolean isLogin) {
		// Passing true does nothing; only false triggers a forced logout.
		if (!isLogin) {
			logout(true);
		}
	}

	@Override
	public void setTokenExpired(boolean expired) {
		// Only true logs out; false leaves the session as it is.
		if (expired) {
			logout(true);
		}
	}

	@Override
	public void setTokenIncorrect(boolean incorrect) {
		// An incorrect token is handled the same way as an expired one.
		setTokenExpired(incorrect);
	}

		
	
	@Override
	public void login(Activity activity, String type, LoginCallback callback) {
		// A null or empty type is ignored and leaves loginType unchanged. Any other type is stored
		// before dispatch, so later activity results reach the matching helper. Only "weibo" and
		// "qq" start a login here.
		if(TextUtils.isEmpty(type) == false) {
			loginType = type;
			if("weibo".equals(type)){
				startWeiboLogin(activity,callback);
			}
			else if("qq".equals(type)){				
				startQqLogin(activity,callback);
			}
			else if("phone".equals(type)){
				
			}
		}
	}

	
	/**
	 * After either a success or an error the delegate is dropped, so a later call of the other
	 * kind is ignored too. With the null delegate used in loginWithAccount both methods do
	 * nothing, and the subclass overrides do the work.
	 */
	private static class UserInfoCallbackWrapper implements UserInfoCallback{

		private UserInfoCallback delegate;
		
		public UserInfoCallbackWrapper(UserInfoCallback information) {
			delegate = information;
		}
		
		//只回调一次
		@Override
		public void onSuccess(UserInfoData target) {
			if(delegate != null){
		      delegate.onSuccess(target);
		      delegate = null;
			}
		}
		
		@Override
		public void onError(int errorCode, String errorMessage) {
			if(delegate != null){
			  delegate.onError(errorCode,errorMessage);
			  delegate = null;
			}
		}
	}
	/**
	 * Unlike the wrapper above, it keeps its delegate and forwards every call. loginWithPassword
	 * passes null, so the super calls there have no effect.
	 */
	private static class ResultCallbackWrapper implements UserInfoLoadCallback{

		private UserInfoLoadCallback delegate = null;
		
		public ResultCallbackWrapper(UserInfoLoadCallback information) {
			delegate = information;
		}
		
		@Override
		public void onSuccess(UserInfoData target) {
			if(delegate != null){
				delegate.onSuccess(target);
			}
		}
		
		@Override
		public void onError(int errorCode, String errorMessage) {
			if(delegate != null){
				delegate.onError(errorCode,errorMessage);
			}
		}
	}
	
	//第三方登录
	@Override
	public void loginWithThirdParty(final PersonInfo info) {
		
		// The parser registered as "httpRequest" is cast to IRequest, so it must implement that
		// interface.
		IRequest httpRequest = (IRequest) AppClient.getInstance().getParser("httpRequest");	
		String url = ApiUrls.AccountUrls.loginThirdPartyUrl;
		// buildLoginParams returns null for a null info, and the success branch reads info again,
		// so info must not be null.
		httpRequest.postJson(url, buildLoginParams(info), new ResponseCallback() {
			
			@Override
			public void onSuccess(String response) {
				
			}
			
			@Override
			public void onError(int statusCode) {	
				// A transport error logs out first, which also resets loginType, and then reports
				// failure.
				logout(true);				
				loginType = "unknow";
				AppClient.getInstance().getDataManager().notifyLoginResult(false);
			}
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// A null body or a non-zero code reports failure directly, without logging out or
				// clearing loginType.
				if(jsonObject == null){
					AppClient.getInstance().getDataManager().notifyLoginResult(false);
				}else{
					LoginResult result = new LoginResult();
					result.decode(jsonObject);
					if(result.getCode() != 0){
						AppClient.getInstance().getDataManager().notifyLoginResult(false);
					}else{
						UserInfoData uid = result.getData();
						// Success needs both user data in the response and a non-empty
						// getAddress() value on the request info. Otherwise
						// callbackLoginResult(false) logs the user out.
						if(uid != null && !TextUtils.isEmpty(info.getAddress())) {
							userStore.setUserInfo(uid);
							callbackLoginResult(true,"");
						}
						else {
							callbackLoginResult(false,null);
						}
					}
				}
			}			
		});
	}
	
	private void reportLoginWay() {
		Map<String, String> variable = new HashMap<String, String>();
		variable.put("way", loginType);
	}
    /**
     * 处理登录结果
     * @param isSuccess 是否登录成功
     * @param sessionId 会话id
     */
	private void callbackLoginResult(boolean isSuccess, String sessionId) {
		Logger.debug("webview","AccountManager#callbackLoginResult isSuccess = "+isSuccess+"  sessionId "+sessionId);
		// On success the session id is stored; every caller in this class passes an empty string.
		// On failure a forced logout clears the session along with the other login data.
		if(isSuccess) {
			GlobalPrefs.setAccountSession(context, sessionId); //记录session_id
			reportLoginWay();
		} else {
			logout(true);
		}
		
		// The notice is posted to the main handler, so listeners run on the main thread whatever
		// thread called this, after the store and prefs were updated.
		DaemonHandlers.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				AppClient.getInstance().getDataManager().notifyLoginResult(isSuccess);
			}
		});
	}

    /**
     * 第三方登录参数
     */
	private HashMap<String,String> buildLoginParams(PersonInfo info) {
		// Values come from PersonInfo getters whose names differ from the keys: access_token from
		// getAddress, type from getMobile, open_id from getName. register_channel is always "4".
		if (info == null) return null;
		HashMap<String,String> params = RequestUtils.commonParamMap();
		params.put("access_token", info.getAddress()); //accessToke
		params.put("type", info.getMobile()); 
		params.put("open_id", info.getName()); //openid
		params.put("register_channel", String.valueOf(4));
		return params;
	}


	//登出
	@Override
	public void logout(boolean isForceExit) {
		// Only the helper matching the current loginType is reset, so this must run before
		// loginType changes. "phone" and "card" share the same request helper.
		if(TextUtils.equals("phone",loginType) || TextUtils.equals("card",loginType)){
			if(phoneLogin != null) {
			   phoneLogin.init();
			}			
		}
		else if(TextUtils.equals("qq", loginType)){
			if(qqLogin != null){
			   qqLogin.logout();
			}
		}
		else if(TextUtils.equals("weibo", loginType)){
			if(weiboLogin != null) {
			   weiboLogin.onLoginCancel();
			}
		}
		// Clearing runs after the helper reset because it sets loginType to "unknow".
		clearLoginData();
		// The store gets a fresh empty UserInfoData rather than null, and listeners are told about
		// the logout afterwards.
		userStore.setUserInfo(new UserInfoData());
		AppClient.getInstance().getDataManager().notifyLogout(true);
	}
	
	
	/**
	 * 清除登录相关数据
	 */
	private synchronized void clearLoginData() {
		// File deletion and card cleanup are queued on the task runner and can finish after this
		// method returns. The preference resets and the session clear run right away.
		deleteUserInfoData();
		deleteBindCardInfo();
		clearLoginPrefs();
		GlobalPrefs.setAccountSession(context, null);
		loginType = "unknow";
	}
	
	private void deleteBindCardInfo() {
		// In the background it releases the pay manager and calls AppStorage.init() before reading
		// the data path, then deletes cardinfo.dat if it exists. The result of delete() is not
		// checked.
		TaskRunner.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				AppClient.getInstance().getPayManager().release();
				AppStorage.init();
				String path = AppStorage.getDataPath() + "cardinfo.dat";
				File file = new File(path);
				Logger.debug("ipin","AccountManager#deleteBindCardInfo#file "+file.getAbsolutePath());
				if(file.exists()){
					file.delete();
				}
			}
		});
	}

	private void clearLoginPrefs(){
		// Resets the cached personality and interest test results that loadScoreInfo writes, and
		// sets the count to 0.
		GlobalPrefs.setCepingCharacter(context, "");
		GlobalPrefs.setCepingCharacterTime(context, "");
		GlobalPrefs.setCepingCharacterDetail(context, "");
		GlobalPrefs.setCepingCharacterType(context, "");
		GlobalPrefs.setCepingInterestDetail(context, "");
		GlobalPrefs.setCepingInterest(context, "");
		GlobalPrefs.setCepingInterestTime(context, "");
		GlobalPrefs.setCepingInterestType(context, "");
		GlobalPrefs.setCepingZnCount(context, 0);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are routed by loginType, so they reach a helper only if a weibo or qq login, or
		// a Weibo share, set the type and that helper still exists. Results for "phone" and "card"
		// are not forwarded.
		if(!TextUtils.isEmpty(loginType)) {
			if("weibo".equals(loginType)){
				  if(weiboLogin != null)
				     weiboLogin.onActivityResult(requestCode, resultCode, data);
			}
			else if("qq".equals(loginType)){
				  if(qqLogin != null)
					  qqLogin.onActivityResult(requestCode,resultCode,data);
			}
			else if("phone".equals(loginType)){
			}
			else if("card".equals(loginType)){
			}
		}
	}
	@Override
	public void loginWithBindCard(String phone, String pass, String cardType) {
		// Bind-card login is account login with type "card"; the password goes in the slot
		// loginWithAccount uses for the SMS code.
		loginWithAccount(phone, pass, "card",cardType);
	}
	@Override
	public void loginWithPhone(String phone, String smsCode, String cardType) {
		loginWithAccount(phone, smsCode,"phone",cardType);
	}
	
	
	//登录请求
	public void loginWithAccount(String phone, String smsCode, final String loginType,final String cardType) {
		if(phoneLogin == null) {
			phoneLogin = new AccountRequest(context,this);
		}
		// The type is recorded before the request so that logout resets phoneLogin for both
		// "phone" and "card".
		this.loginType = loginType;
		// The wrapper's delegate is null, so the super calls forward nothing. The overrides store
		// the user and report success, or reset loginType and report failure without logging out.
		phoneLogin.loginWithLoginType(phone,smsCode, loginType, cardType,new UserInfoCallbackWrapper(null){
			@Override
			public void onSuccess(UserInfoData target) {
				userStore.setUserInfo(target);
				callbackLoginResult(true,"");
				super.onSuccess(target);
			}
			@Override
			public void onError(int errorCode, String errorMessage) {				
				super.onError(errorCode, errorMessage);				
				AccountInfoManager.this.loginType = "unknow";
				AppClient.getInstance().getDataManager().notifyLoginResult(false);
			}
		});
	}
	
	//申请
	@Override
	public void requestLoginSmsCode(String phone, ErrorCallback callback) {
		if(phoneLogin == null) {
			phoneLogin = new AccountRequest(context,this);
		}
		// The same helper requests every SMS code, and only the purpose string changes: "login"
		// here, "register" and "reset_pwd" in the two methods below.
		phoneLogin.requestSmsCode(phone, callback,"login");
	}

	//绑定
	@Override
	public void requestRegisterSmsCode(String phone, ErrorCallback callback) {
		if(phoneLogin == null) {
			phoneLogin = new AccountRequest(context,this);
		}
		phoneLogin.requestSmsCode(phone, callback,"register");
	}
    //忘记密码
	@Override	
	public void requestResetPasswordSmsCode(String phone, ErrorCallback callback) {
		if(phoneLogin == null) {
			phoneLogin = new AccountRequest(context,this);
		}
		phoneLogin.requestSmsCode(phone, callback,"reset_pwd");
	}
	//使用账号登录
	@Override
	public void loginWithPassword(String phone, String pass, String cardType) {
		if(phoneLogin == null) {
			phoneLogin = new AccountRequest(context,this);
		}
		// Password login is always recorded as "phone", whatever cardType is.
		loginType = "phone";
		phoneLogin.loginWithPassword(phone, pass, cardType,new ResultCallbackWrapper(null){
			@Override
			public void onSuccess(UserInfoData target) {
				// A response counts as success only when it has non-null data and a non-empty
				// token. Otherwise failure goes through callbackLoginResult, which logs out.
				if(target != null && !TextUtils.isEmpty(target.getToken())) {		
					userStore.setUserInfo(target);
					callbackLoginResult(true,"");
					super.onSuccess(target);
				}
				else {
					callbackLoginResult(false,null);
				}
			}
			@Override
			public void onError(int errorCode, String errorMessage) {				
				// On error loginType stays "phone" and no logout happens; loginWithAccount resets
				// the type in this case.
				super.onError(errorCode, errorMessage);
				AppClient.getInstance().getDataManager().notifyLoginResult(false);
			}
		});
	}
	
	//修改密码
	@Override	
	public void resetPassword(String phone, String newPwd, String smsCode,final StatusCallback callback) {
		if(phoneLogin == null) {
			phoneLogin = new AccountRequest(context,this);
		}
		loginType = "phone";
		// A successful reset also logs the user in with the returned info before telling the
		// caller. callback is used without a null check on both paths, so it must not be null.
		phoneLogin.resetPassword(phone,newPwd, smsCode, new UserDataCallback() {

			@Override
			public void onSuccess(UserInfoData userInfo) {
				userStore.setUserInfo(userInfo);
				callbackLoginResult(true,"");
				callback.onComplete();
			}

			@Override
			public void onError(int statusCode) {
				callback.onError(statusCode);
			}
		});
	}
	
	
	//获取个人分数信息
	@Override
	public void loadScoreInfo(final TaskCallback callback,boolean isCache) {
		// Re-fetches the store if it is null, then sends the stored token as the only query
		// parameter.
		if(userStore == null){
			userStore = AppClient.getInstance().getAccountManager();
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", userStore.getToken());
		
		HttpRequestManager httpParser = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
		String url = ApiUrls.AccountUrls.getScoreInfoUrl;
		httpParser.get(url, params,isCache, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				
			}
			
			@Override
			public void onError(int statusCode) {
				// Transport errors pass the status code on with an empty message; a null body is
				// reported as -3.
				callback.onTaskError(statusCode, "");
			}
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if(jsonObject == null) {
					callback.onTaskError(-3, "");
					return;
				}
				int code = jsonObject.getIntValue("code");
				String msg = jsonObject.getString("msg");
				// Code 0 is the only success code here, while saveScoreInfo also accepts 200.
				if(code == 0){
					JSONObject data = jsonObject.getJSONObject("data");
					// Success with no data completes without touching the store and without the
					// score-changed notice.
					if(data == null){
						callback.onTaskComplete();
						return;
					}
					// Test results are cached only when the pay manager reports payment enabled
					// and the object is present and non-empty. Otherwise the older values in prefs
					// stay as they are.
					if(data.containsKey("mbti") && (AppClient.getInstance().getPayManager().isPayEnabled())) {
						JSONObject mbti = data.getJSONObject("mbti");
						if(mbti != null && !mbti.isEmpty()) {
						    String cepingCharacter = mbti.getString("type");
						    GlobalPrefs.setCepingCharacter(context, cepingCharacter);
						    
						    String cepingCharacterTime = mbti.getString("date");
						    GlobalPrefs.setCepingCharacterTime(context, cepingCharacterTime);
						    
						    String cepingCharacterType = mbti.getString("jobType");
						    GlobalPrefs.setCepingCharacterType(context, cepingCharacterType);
						    
						    String cepingCharacterDetail = mbti.getString("summary");
						    GlobalPrefs.setCepingCharacterDetail(context, cepingCharacterDetail);
						}
					    
					}
					
					if(data.containsKey("holland") && (AppClient.getInstance().getPayManager().isPayEnabled())) {
						JSONObject holland = data.getJSONObject("holland");
						if(holland != null && !holland.isEmpty()) {
							String cepingInterest = holland.getString("type");
							GlobalPrefs.setCepingInterest(context, cepingInterest);
							
							String cepingInterestTime = holland.getString("date");
							GlobalPrefs.setCepingInterestTime(context, cepingInterestTime);
							
							String cepingInterestType = holland.getString("jobType");
							GlobalPrefs.setCepingInterestType(context, cepingInterestType);
								
							String cepingInterestDetail = holland.getString("summary");
							GlobalPrefs.setCepingInterestDetail(context, cepingInterestDetail);
						}
					}					
                     
					//服务端处理分数的倒计时
					if(data.containsKey("modify_score_countdown")) {
						int modifyCountDown = data.getIntValue("modify_score_countdown");
						userStore.setModifyScoreCountdown(modifyCountDown,false);
					}
					
					JSONObject scoreInfo = data.getJSONObject("score");
					if(scoreInfo != null){
					    // The false argument, used on every setter in this block, defers
					    // persistence until the single save() call at its end.
					    userStore.setUserId(scoreInfo.getLongValue("user_id"),false);
					    
				    	int diplomaId = scoreInfo.getIntValue("diploma_id"); //学历
					    userStore.setDiplomaId(diplomaId,false);
					    
					    String provinceId = scoreInfo.getString("province_id"); //高考省份
					    userStore.setProvinceId(provinceId,false);
					    
					    int wenli = scoreInfo.getIntValue("wenli");
					    userStore.setWenLi(wenli,false);
					    
					    int batch = scoreInfo.getIntValue("batch");
					    userStore.setBatch(batch,false);
					    
					    int rank = scoreInfo.getIntValue("score_rank");
					    userStore.setRank(rank,false);
					    
					    int score = scoreInfo.getIntValue("score");
					    userStore.setScore(score,false);
					    
					    // Province "330000000000" always stores "rank" and ignores score_type. For
					    // any other province only "rank" gives rank, and anything else, including
					    // null, gives "score". Example: another province with score_type "rank"
					    // stores "rank", and the same province with score_type null stores
					    // "score".
					    if(!TextUtils.isEmpty(provinceId) && TextUtils.equals("330000000000", provinceId)) {
					    	//浙江省前取位次
					    	userStore.setScoreType("rank",false);
					    } else {
					    	String score_type = scoreInfo.getString("score_type");
						    if(TextUtils.equals("score", score_type)) {
						    	userStore.setScoreType("score",false);
						    } else if(TextUtils.equals("rank", score_type)) {
						    	userStore.setScoreType("rank",false);
						    } else{ //没做修改，默认是取分数
						    	userStore.setScoreType("score",false);
						    }
					    }				    
					    
					    String req_course = scoreInfo.getString("req_course");
					    userStore.setNecessarySubject(req_course,false);
					    
					    String opt_course = scoreInfo.getString("opt_course");
					    userStore.setUnnecessarySubject(opt_course,false);
					    
					    String req_level = scoreInfo.getString("req_level");
					    userStore.setNecessaryLevel(req_level,false);
					    
					    String opt_level = scoreInfo.getString("opt_level");
					    userStore.setUnnecessaryLevel(opt_level,false);
					    
					    // Elements are cast to Integer, so the array must hold JSON integers; a
					    // missing array stores an empty list.
					    JSONArray zj_opt_course = scoreInfo.getJSONArray("zj_opt_course");
					    List<Integer> value = new ArrayList<Integer>();
					    if(zj_opt_course != null) {
					    	for (int i=0; i<zj_opt_course.size(); i++) {
					    		value.add((Integer) zj_opt_course.get(i));
					    	}
					    }
					    userStore.setSelectCourse(value,false);
					    
					    //保存数据变化
					    userStore.save();
					}					
					
					// Listeners are notified whenever data exists, even if it has no score object.
					AppClient.getInstance().getDataManager().notifyScoreChanged();
					callback.onTaskComplete();
				}else{
					// For error code 11180, a positive update_count from estimate_score_info is
					// stored before the error is reported. Zero or negative counts are skipped.
					if(code == 11180) {
						JSONObject data = jsonObject.getJSONObject("data");
						if(data != null) {
							JSONObject estimateScore = data.getJSONObject("estimate_score_info");
							if(estimateScore != null){
								int update_count = estimateScore.getIntValue("update_count"); //控制修改次数	
                                if(update_count > 0) {
                                	userStore.setModifyCount(update_count);	
                                }                         	
							}
						}
					}
					callback.onTaskError(code, msg);
				}
			}						
		});	
	}

	@Override
	public void saveScoreInfo(final ConfigCallback callback) {
		if(userStore == null){
			userStore = AppClient.getInstance().getAccountManager();
		}
		
		// Builds the request from the values currently held in the store and passes the callback
		// through.
		saveScoreInfo(userStore.getProvinceId(),userStore.getWenLi(),
				userStore.getScore(),userStore.getRank(),
				userStore.getScoreType(), userStore.getDiplomaId(),
				userStore.getSelectCourse(),
				userStore.getNecessarySubject(), userStore.getUnnecessarySubject(),
				userStore.getNecessaryLevel(), userStore.getUnnecessaryLevel(),callback);
	}
	
	/**
	 * 保存个人分数配置
	 */
	@Override
	public void saveScoreInfo(String provinceId,int wenli,int score,int scoreRank,String scoreType,
			int scoreDiplomaId,List<Integer> selectSubject,String reqCourse,String optCourse,String reqLevel,String optLevel,
			final ConfigCallback callback) {
		
		// The store is always re-fetched here, unlike the null check in the other overload.
		userStore = AppClient.getInstance().getAccountManager();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("province_id", provinceId);
		params.put("wenli", String.valueOf(wenli));		
		params.put("token", userStore.getToken());	
		//设置位次
		{
			params.put("score_rank", String.valueOf(scoreRank));	
			//设置分数
			params.put("score", String.valueOf(score));
			// For province "330000000000" the given scoreType is replaced by the RANK value, and
			// selectSubject is sent as a JSON string under zj_opt_course. For other provinces
			// selectSubject is not sent.
			if(TextUtils.equals("330000000000", provinceId)) {
				//浙江前取位次
				scoreType = ScoreType.RANK.getValue(); 
				params.put("zj_opt_course", JsonListUtils.toJsonString(selectSubject));
			}
			
			params.put("score_type", scoreType);
			
			//新高考再设置科目等级
			if(TextUtils.equals(provinceId, "320000000000")) { //江苏
				params.put("req_course", reqCourse); //选考科目
				params.put("opt_course", optCourse); //不选科目
				params.put("req_level", reqLevel); //选考科目等级
				params.put("opt_level", optLevel); //不选等级
			}		
			
		}
		
		// score_diploma_id is sent only when the store's isSecondaryCode accepts the province.
		if(userStore.isSecondaryCode(provinceId)) { //需要学历段的省份设置学历段
			params.put("score_diploma_id", String.valueOf(scoreDiplomaId)); 
		}
		
		HttpRequestManager httpParser = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
		String url = ApiUrls.AccountUrls.saveScoreInfoUrl;
		httpParser.postJson(url,params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				
			}
			
			@Override
			public void onError(int statusCode) {
				callback.onError(statusCode, "");
			}
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if(jsonObject == null) {
					callback.onError(-3, "");
					return;
				}
				int code = jsonObject.getIntValue("code");
				String msg = jsonObject.getString("msg");
				// Codes 0 and 200 both count as success. A success with no data, or with neither
				// score nor modify_score_countdown, is still reported as an error with that code.
				if(code == 0 || code == 200){
					JSONObject data = jsonObject.getJSONObject("data");
					if(data == null || !data.containsKey("score") && !data.containsKey("modify_score_countdown")) {
						callback.onError(code, msg);
						return;
					}
					
					//服务端处理分数的倒计时
					if(data.containsKey("modify_score_countdown")) {
						int modifyCountDown = data.getIntValue("modify_score_countdown");
						userStore.setModifyScoreCountdown(modifyCountDown,false);
						// The countdown is saved at once, so it persists even when no score block
						// follows.
						userStore.save();
					}
					
					JSONObject scoreInfo = data.getJSONObject("score");
					if(scoreInfo != null){				
						userStore.setUserId(scoreInfo.getLongValue("user_id"),false);
						
						int score = scoreInfo.getIntValue("score");
						userStore.setScore(score,false);
						
						int rank = scoreInfo.getIntValue("score_rank");
						userStore.setRank(rank,false);
						
						String provinceId = scoreInfo.getString("province_id");
						userStore.setProvinceId(provinceId,false);
				      
				        int wenli = scoreInfo.getIntValue("wenli");
					    userStore.setWenLi(wenli,false);
					    
					    int diplomaId = scoreInfo.getIntValue("diploma_id");
					    userStore.setDiplomaId(diplomaId,false);

					    
					    int batch = scoreInfo.getIntValue("batch");
					    // batch is stored only if SubjectMapper gives a non-empty code for it;
					    // otherwise the previous batch stays. loadScoreInfo stores batch without
					    // this check.
					    if(!TextUtils.isEmpty(SubjectMapper.getBatchCode(Integer.valueOf(batch)))) {
						  userStore.setBatch(batch,false);
					    }
					    
					    String req_course = scoreInfo.getString("req_course");					    
					    userStore.setNecessarySubject(req_course,false);
					    
					    String req_level = scoreInfo.getString("req_level");
					    userStore.setNecessaryLevel(req_level,false);
					    
					    String opt_course = scoreInfo.getString("opt_course");
					    userStore.setUnnecessarySubject(opt_course,false);
					    
					    String opt_level = scoreInfo.getString("opt_level");
					    userStore.setUnnecessaryLevel(opt_level,false);
					    
					    
					    JSONArray zj_opt_course = scoreInfo.getJSONArray("zj_opt_course");
					    List<Integer> value = new ArrayList<Integer>();
					    if(zj_opt_course != null) {
					    	for (int i=0; i<zj_opt_course.size(); i++) {
						    	value.add((Integer) zj_opt_course.get(i));
						    }   
					    }
					    userStore.setSelectCourse(value,false);					    
						
						String score_type = scoreInfo.getString("score_type");
					    // For province "330000000000" the stored type is RANK, whatever the
					    // server sends.
					    if(TextUtils.equals(provinceId, "330000000000")) { //浙江省
					    	userStore.setScoreType(ScoreType.RANK.getValue(),false);
					    } else if(TextUtils.equals("score", score_type)) {
					    	userStore.setScoreType(ScoreType.SCORE.getValue(),false);
					    } else if(TextUtils.equals("rank", score_type)) {
					    	userStore.setScoreType(ScoreType.RANK.getValue(),false);
					    } else{ //没做修改，默认是取分数
					    	userStore.setScoreType(ScoreType.SCORE.getValue(),false);
					    }
					    //保存数据变化
					    userStore.save();
					}
				    
				    // onComplete fires even when only the countdown was present.
				    callback.onComplete();
				}else{
					callback.onError(code, msg);
				}
			}						
		});	
	 }


	/**
	 * 删除用户信息数据
	 */
	 private void deleteUserInfoData() {
			// Deletion runs on the task runner, so it can finish after logout has already notified
			// listeners.
			TaskRunner.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					UserInfoData.delete();				
				}
			});
	}
	
	//开始微博登录
	private void startWeiboLogin(Activity activity,final LoginCallback callback) {
		// Reuses an existing helper, so onActivityResult and onNewIntent reach the same instance
		// that started the login.
		if(weiboLogin == null)
		   weiboLogin = new WeiboShareHelper(context);
		weiboLogin.login(activity,callback);
	}
	
	//开始qq登录
	private void startQqLogin(Activity activity,final LoginCallback callback) {
		if(qqLogin == null)
		   qqLogin = new QqManager(context);
		qqLogin.login(activity,callback);
	}

	private void shareToWechat(Activity activity, WxAuthInfo info) {
		
		// Returns quietly when either argument is null; the share result is only logged.
		if(info == null || activity == null) return;
		
		if(wechatShare == null)
		   wechatShare = new WxShareHelper(context);		
		boolean result = wechatShare.share(info.getAccessToken(), info.getOpenId(),
				 info.getRefreshToken(), info.isAuthorized(),R.drawable.ic_launcher);
		Logger.debug("share", "shareToWechat result = "+result);
	}
	
	private void loginWeiboWithParams(Activity activity,ShareContent mShareContent) {
		if(weiboLogin == null)
		   weiboLogin = new WeiboShareHelper(context);
		// Weibo sharing sets loginType to "weibo", so later onNewIntent and onActivityResult calls
		// are routed to the Weibo helper.
		loginType = "weibo";
		weiboLogin.share(activity,mShareContent,"web");
	}

	
	private void loginQqWithParams(Activity activity,ShareParams params) {
		if(qqLogin == null) 
			qqLogin = new QqManager(context);
		// QQ shares leave loginType unchanged, so activity results after a QQ share reach qqLogin
		// only if the last login type was "qq".
		qqLogin.shareToQq(activity, params);
	}
	
	private void authQqWithParams(Activity activity,ShareParams params) {
		if(qqLogin == null) 
			qqLogin = new QqManager(context);
		qqLogin.shareOnUiThread(activity, params);
	}
	
	
	@Override
	public void share(int type,Activity activity,ShareBase data) {
		// data is cast to the class each branch expects, so passing the wrong ShareBase subclass
		// throws ClassCastException. Codes other than 1, 3, 4 and 5 do nothing.
		if(1 == type) { //微信
			shareToWechat(activity,(WxAuthInfo) data);
		}
		else if(5 == type) { //微博
			loginWeiboWithParams(activity,(ShareContent)data);
		}else if(3 == type) { //QQ
			loginQqWithParams(activity,(ShareParams)data);
		}
		else if(4 == type) { //QQ空间
			authQqWithParams(activity,(ShareParams)data);
		}
	}

	@Override
	public void onNewIntent(Intent intent, IWeiboHandler.Response response) {
		Logger.debug("ipin","AccountManager,onNewIntent.........."+intent.getAction()+" type:"+this.loginType);
		// Only Weibo responses are handled, and only while loginType is "weibo".
		if("weibo".equals(this.loginType)){
			if(this.weiboLogin != null)
			   this.weiboLogin.handleWeiboResponse(intent, response);
		}
	}

	
	@Override
	public void release() {
		// Weibo and QQ helpers are dropped and rebuilt on next use, while phoneLogin and
		// wechatShare are released or reset but kept.
		this.loginType = "unknow";
		if(this.weiboLogin != null){
		   this.weiboLogin.release();
		   this.weiboLogin = null;
		}
		if(this.qqLogin != null){
		   this.qqLogin.clearListener();
		   this.qqLogin = null;
		}
		if(this.phoneLogin != null) {
			this.phoneLogin.release();
		}
		if(this.wechatShare != null){
			this.wechatShare.reset();
		}
	}
	
	@Override
    public String getLoginType(){
    	return this.loginType;
    }
	
	
	@Override
	public String getLoginTypeLabel(int type)
	{
		String result = "";
		// Codes 1, 2 and 4 map to phone, qq and weibo. Any other code reads "login_type" from
		// preferences with "unknow" as the default, which gives an empty label. Example: type 3
		// with a stored "qq" gives the QQ label.
		switch (type) {
		case 1:
			result = getLabelForType("phone");
			break;
		case 2:
			result = getLabelForType("qq");
			break;
		case 4:
			result = getLabelForType("weibo");
			break;
		default:
			result = getLabelForType(GlobalPrefs.getStringByKey(context, "login_type", "unknow"));
			break;
		}
		return result;
	}
	
	public String getLabelForType(String type){
		// Unknown types, including "unknow" and "card", give an empty string; a null type throws
		// NullPointerException.
		return type.equals("phone")?context.getString(R.string.login_phone):
			   type.equals("qq")?context.getString(R.string.login_qq):
			   type.equals("weibo")?context.getString(R.string.login_weibo):"";
	}

	public UserInfoData getUserInfo() {
		return userStore.getUserInfo();
	}

	//第三方登录结果回调
	public interface LoginCallback {
		/**
		 * Receives the result of a Weibo or QQ login started through login().
		 */
		void onLoginResult(KeyValueItem result);
	}

}
