/*
 * Holds two records in memory and persists them: the account record (userInfo: id, token, grade
 * and profile fields) and the score configuration (userConfig: province, wenli, score, rank,
 * batch, diploma, chosen subjects, modify count). The constructor starts background loads of both
 * through TaskRunner; loadUserConfig moves initState to 2 when done, loadUserInfo sets dataLoaded,
 * and isReady turns true only after both have finished and markReady has been called. Setters
 * change fields in memory and, when dirty is true, post a write to the database handler thread
 * through saveUserConfig or saveUserInfo. Access to userInfo locks AccountManager.class, while
 * several config setters lock the instance instead. updateUserInfo is the only server call here;
 * it posts profile fields and maps the reply's code onto UserCallback.
 */
package m.ipin.common.account.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ipin.common.network.IRequest;
import ipin.common.network.ResponseCallback;
import ipin.common.network.RequestConstants;
import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.R;
import m.ipin.common.CityCodes;
import m.ipin.common.account.model.UserConfigData;
import m.ipin.common.account.model.UserInfoData;
import m.ipin.common.global.TaskRunner;
import m.ipin.common.helper.SignUtils;
import m.ipin.common.helper.SubjectMapper;
import m.ipin.common.location.LocationManager;
import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.log.Logger;

/**
 * 用户账户管理器
 *
 */
public class AccountManager  implements AccountManagerApi {

	private Context context;
	private UserInfoData userInfo;
	private UserConfigData userConfig;

	/**
	 * 0 until a config load finishes, 1 while a reload started by markReady runs, 2 once any load
	 * has finished; isReady requires 2.
	 */
	private AtomicInteger initState = new AtomicInteger(0);
	/**
	 * Set once the stored account record has been read, even when that read produced null.
	 */
	private AtomicBoolean dataLoaded = new AtomicBoolean(false);
	/**
	 * Set only by markReady, so isReady stays false until a caller has invoked it.
	 */
	private AtomicBoolean ready = new AtomicBoolean(false);
	private Object lock = new Object();

	public AccountManager(Context context) {
		this.context = context;
		loadUserConfig();
		loadUserInfo();
	}

	@Override
	public void release() {

	}

	public boolean isReady() {
		return initState.get() == 2 && dataLoaded.get() && ready.get();
	}

	public boolean hasUid() {
		// The login test behind isLoggedIn: an account record must exist and carry a positive id.
		return userInfo != null && userInfo.getmUid() > 0;
	}

	private HashMap<String, String> buildParams(int gender, int age,
			String school, String grade, String provId, String cityId) {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("gender", String.valueOf(gender));
		params.put("age", String.valueOf(age));
		params.put("school", school);
		params.put("grade", grade);
		params.put("loc_id", provId);
		params.put("city_id", cityId);
		return params;
	}

	public void updateUserInfo(String grade, final UserCallback callback) {
		// getUserInfo never returns null, so with no loaded record the other fields come from a
		// fresh UserInfoData; only the grade differs from what is held, and the local record
		// itself is not changed here.
		UserInfoData info = getUserInfo();
		updateUserInfo(info.getGender(), info.getAge(),
				info.getSchool(), grade, info.getProvId(),
				info.getCityId(), callback);
	}

	public void updateUserInfo(int gender, int age, String school,
			String grade, String provId, String cityId, final UserCallback callback) {
		String url = ApiUrls.AccountUrls.updateUsersInfoUrl;

		HashMap<String, String> params = buildParams(gender, age, school, grade,
				provId, cityId);

		IRequest request = (IRequest) AppClient.getInstance().getParser(
				"httpRequest");
		request.postJson(url, params, true, new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject object) {
				// A null reply is reported as code 500 with no message.
				if (object == null) {
					callback.onError(500, null);
					return;
				}
				// A reply {"code":0} calls onSuccess and {"code":3,"msg":"x"} calls onError(3,
				// "x"); a reply without "code" reads as 0 through getIntValue and counts as
				// success.
				int code = object.getIntValue("code");
				String msg = object.getString("msg");

				if (code == 0) {
					callback.onSuccess();
				} else {
					callback.onError(code, msg);
				}
			}

			@Override
			public void onSuccess(String response) {

			}

			@Override
			public void onError(int error) {
				if (callback != null)
					callback.onError(error, null);
			}
		});
	}

	public void markReady() {
		// Calling loadUserInfo again is harmless: its task returns early once dataLoaded is set.
		if (!dataLoaded.get()) {
			loadUserInfo();
		}
		// The swap succeeds only while the state is still 0, meaning the constructor's load has
		// not finished; a second load then runs, and whichever load finishes first supplies
		// userConfig. At state 2 nothing is reloaded.
		if (initState.compareAndSet(0, 1)) {
			loadUserConfig();
		}
		ready.set(true);
	}

	public int resolveDiploma() {
		// A province in CityCodes.secondaryCodes with stored diploma 2 yields 2, any other
		// province yields 0; an unloaded config yields -1 through getDiploma for a secondary
		// province.
		return isSecondaryCode(getProvinceId()) ? getDiploma() : 0;
	}

	/**
	 * @return false 省 id 为 320000000000，否则 true
	 */
	public boolean isNotJiangsu(String provId) {
		return !TextUtils.equals("320000000000", provId);
	}

	public boolean isSecondaryCode(String provId) {
		return CityCodes.secondaryCodes.contains(provId);
	}

	public boolean isShanghai() {
		return TextUtils.equals("310000000000", getProvinceId());
	}

	public boolean isBeijing() {
		return TextUtils.equals("110000000000", getProvinceId());
	}

	public void saveUserConfig() {
		// The runnable reads the userConfig field when it runs, so it writes whichever object is
		// current then, including changes made after posting.
		DaemonHandlers.getDbHandler().post(new Runnable() {
			@Override
			public void run() {
				userConfig.save();
			}
		});
	}

	/**
	 * Locks this instance, unlike the userInfo methods, which lock AccountManager.class.
	 */
	public synchronized boolean setUid(long mUid, boolean dirty) {
		if (mUid <= 0) {
			return false;
		}
		userConfig.mUid = mUid;
		// Passing dirty as false lets a caller change several fields and persist them all with one
		// save().
		if (dirty) {
			saveUserConfig();
		}
		return true;
	}

	public boolean setWenLi(int mWenLi) {
		return setWenLi(mWenLi, true);
	}

	/**
	 * 设置文理科
	 *
	 * @param mWenLi
	 *            文理科，小于 0 时不设置
	 * @param dirty
	 *            true:将写入数据库 false:暂时不写入数据库
	 * @return true：执行成功，false：执行失败
	 * @throws none
	 */
	public synchronized boolean setWenLi(int mWenLi, boolean dirty) {
		if (mWenLi < 0) {
			return false;
		}
		userConfig.mWenLi = mWenLi;
		if (dirty) {
			saveUserConfig();
		}
		return true;
	}

	public boolean setScoreType(String mScoreType) {
		return setScoreType(mScoreType, true);
	}

	/**
	 * 设置分数类型
	 *
	 * @param mScoreType
	 *            分数类型
	 * @param dirty
	 *            true:将写入数据库 false:暂时不写入数据库
	 * @return true：执行成功，false：执行失败
	 * @throws none
	 */
	public synchronized boolean setScoreType(String mScoreType, boolean dirty) {
		if (TextUtils.isEmpty(mScoreType)) {
			return false;
		}
		userConfig.mScoreType = mScoreType;
		if (dirty) {
			saveUserConfig();
		}
		return true;
	}

	/**
	 * 设置分数
	 *
	 * @param mScore
	 *            分数
	 * @param dirty
	 *            true:将写入数据库 false:暂时不写入数据库
	 * @return true：执行成功，false：执行失败
	 * @throws none
	 */
	public synchronized boolean setScore(int mScore, boolean dirty) {
		// Any value is stored, zero and negatives included; hasScoreOrRank counts only a positive
		// score.
		userConfig.mScore = mScore;
		if (dirty) {
			saveUserConfig();
		}
		return true;
	}

	public synchronized boolean setSelectCourse(List<Integer> mSelectCourse,
			boolean dirty) {
		if (mSelectCourse == null) {
			return false;
		}
		// Stores the caller's list object itself, so later changes to that list show up in the
		// config.
		userConfig.mSelectCourse = mSelectCourse;
		if (dirty) {
			saveUserConfig();
		}
		return true;
	}

	public List<Integer> getSelectCourse() {
		// An unloaded config yields a new empty list on each call, so adding to it changes nothing
		// stored.
		return userConfig == null ? new ArrayList<Integer>()
				: userConfig.mSelectCourse;
	}

	public List<String> getSelectCourseList() {
		return userConfig == null ? new ArrayList<String>() : SubjectMapper
				.getSubjectNames(userConfig.mSelectCourse);
	}

	/**
	 * 获取用户所在省
	 *
	 * @param none
	 * @return mProvId:用户所在省
	 * @throws none
	 */
	public String getProvinceId() {
		return userConfig == null ? null : userConfig.mProvinceId;
	}

	/**
	 * 设置用户信息
	 *
	 * @param mProvinceId
	 *            用户所在省
	 * @return none
	 * @throws none
	 */
	public void setProvinceId(String mProvinceId) {
		if (!TextUtils.isEmpty(mProvinceId)) {
			// A config made here is kept by loadUserConfig, which only assigns its own when the
			// field is still null.
			if (userConfig == null) {
				userConfig = new UserConfigData(context);
			}
			// This variant always persists; the overload below persists only when dirty is true.
			userConfig.mProvinceId = mProvinceId;
			saveUserConfig();
		}
	}

	/**
	 * 设置用户信息
	 *
	 * @param mProvinceId
	 *            用户所在省
	 * @return none
	 * @throws none
	 */
	public void setProvinceId(String mProvinceId, boolean dirty) {
		if (!TextUtils.isEmpty(mProvinceId)) {
			if (userConfig == null) {
				userConfig = new UserConfigData(context);
			}
			userConfig.mProvinceId = mProvinceId;
			if (dirty)
				saveUserConfig();
		}
	}

	/**
	 * 获取【年级】
	 *
	 * @param none
	 * @return mGrade:用户所年级
	 * @throws none
	 */
	public String getGrade() {
		return userInfo == null ? null : userInfo.getGrade();
	}

	/**
	 * 设置【年级】并保存用户信息
	 *
	 * @param mGrade
	 *            用户所年级
	 * @return none
	 * @throws none
	 */
	public void setGrade(String mGrade) {
		if (!TextUtils.isEmpty(mGrade)) {
			// The class lock is shared with getUserInfo, setUserInfo and loadUserInfo; setUserInfo
			// takes it again, which Java monitors allow for the same thread.
			synchronized (AccountManager.class) {
				if (userInfo == null) {
					userInfo = new UserInfoData();
				}
				userInfo.setGrade(mGrade);
				setUserInfo(userInfo);
			}
		}
	}

	/**
	 * 当前省份是否在 {@link CityCodes#primaryCodes} 中
	 */
	public boolean isZhejiangOrShanghai() {
		return CityCodes.primaryCodes.contains(getProvinceId());
	}

	/**
	 * 省 id 是否在 {@link CityCodes#primaryCodes} 中
	 * 
	 * @param provId
	 *            省id
	 */
	public boolean isPrimaryCode(String provId) {
		return CityCodes.primaryCodes.contains(provId);
	}

	/**
	 * 获取【文理科】
	 *
	 * @param none
	 * @return mWenLi:文理科，未加载时为 -1
	 */
	public int getWenLi() {
		return userConfig == null ? -1 : userConfig.mWenLi;
	}

	/**
	 * 获取高考选课
	 * 
	 * @return 高考选课的文字
	 */
	public String getSelectCourseText() {
		if (userConfig == null) {
			// Creates the config on the calling thread when it is missing; the background load
			// then keeps this one.
			userConfig = new UserConfigData(context);
		}
		String res = null;
		try {
			// res becomes "" before the list is read, so a null or empty list and any exception
			// from joinSubjects all return ""; the result is never null, which hasSubjectName
			// relies on.
			res = "";
			List<Integer> mSelectCourse = userConfig.mSelectCourse;
			if (mSelectCourse == null || mSelectCourse.isEmpty())
				return res;

			res = SubjectMapper.joinSubjects(mSelectCourse);

		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 获取【分数类型】
	 *
	 * @param none
	 * @return mScoreType:分数类型
	 * @throws none
	 */
	public String getScoreType() {
		if (userConfig == null) {
			userConfig = new UserConfigData(context);
		}
		return userConfig.mScoreType;
	}

	/**
	 * 获取【批次】
	 *
	 * @param none
	 * @return mBatchCode:批次
	 */
	public int getBatch() {

		if (userConfig == null) {
			// The first call on an unloaded config returns -1 while creating one; later calls
			// return its mBatch.
			userConfig = new UserConfigData(context);
			return -1;
		}
		return userConfig.mBatch;
	}

	/**
	 * 设置【批次】
	 *
	 * @param mBatch
	 *            批次
	 */
	public void setBatch(int mBatch, boolean dirty) {
		// Requires userConfig to exist, as do the other setters that write it without a null
		// check.
		userConfig.mBatch = mBatch;
		if (dirty) {
			saveUserConfig();
		}
	}

	/**
	 * 获取【(专业)分类】
	 *
	 * @param none
	 * @return int:(专业)分类
	 */
	public int getDiploma() {

		if (userConfig == null) {
			userConfig = new UserConfigData(context);
			return -1;
		}
		return userConfig.mDiploma;
	}

	/**
	 * 设置【(专业)分类】
	 *
	 * @param mDiploma
	 *            分类
	 */
	public synchronized void setDiploma(int mDiploma, boolean dirty) {
		userConfig.mDiploma = mDiploma;
		if (dirty) {
			saveUserConfig();
		}
	}

	public boolean isProfileComplete(boolean checkWenLi) {
		if (userConfig == null || TextUtils.isEmpty(userConfig.mProvinceId)
				|| !checkWenLi && userConfig.mWenLi <= 0) {
			return false;
		}
		return true;
	}

	public boolean hasScoreOrRank() {
		// Score 0 with rank 1200 gives true; both at 0 or below give false.
		if (userConfig != null && (getScore() > 0 || getRank() > 0)) {
			return true;
		}
		return false;
	}

	/** 在后台加载用户配置 */
	private void loadUserConfig() {
		TaskRunner.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				UserConfigData config = new UserConfigData(context);
				Logger.log("score", "update Count " + config.mModifyCount);
				// userConfig is assigned (unless one already exists) before the state becomes 2,
				// so isReady never reports ready while the config is still unset.
				if (userConfig == null) {
					userConfig = config;
				}
				initState.set(2);
			}
		});
	}

	private void loadUserInfo() {
		Logger.log("ipin", "AccountManager#tryToLoadUserData.....");
		TaskRunner.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The check and the set sit under one lock, so two queued loads read storage only
				// once.
				synchronized (AccountManager.class) {
					if (dataLoaded.get()) {
						return;
					}
					// Replaces whatever userInfo holds, including a fresh object made earlier by
					// getUserInfo or setGrade.
					userInfo = UserInfoData.read();
					Logger.log("file_log", "read userInfoData is null"
							+ (userInfo == null));
					dataLoaded.set(true);
				}
			}
		});
	}

	public String getToken() {
		return userInfo == null ? null : userInfo.getToken();
	}

	public long getUid() {
		return userConfig == null ? 0 : userConfig.mUid;
	}

	/**
	 * 获取分数
	 *
	 * @return 分数
	 */
	public int getScore() {
		return userConfig == null ? -1 : userConfig.mScore;
	}

	/* 高考选课 */

	public boolean setNecessarySubject(String mNecessarySubject, boolean dirty) {
		if (TextUtils.isEmpty(mNecessarySubject)) {
			return false;
		}
		userConfig.mNecessarySubject = mNecessarySubject;
		if (dirty) {
			saveUserConfig();
		}
		return true;
	}

	public boolean setNecessaryLevel(String mNecessaryLevel, boolean dirty) {
		if (TextUtils.isEmpty(mNecessaryLevel)) {
			return false;
		}
		userConfig.mNecessaryLevel = mNecessaryLevel;
		if (dirty) {
			saveUserConfig();
		}
		return true;
	}

	public boolean setUnnecessarySubject(String mUnnessarySubject, boolean dirty) {
		if (TextUtils.isEmpty(mUnnessarySubject))
			return false;
		userConfig.mUnnessarySubject = mUnnessarySubject;
		if (dirty)
			saveUserConfig();
		return true;
	}

	public boolean setUnnecessaryLevel(String mUnncessaryLevel, boolean dirty) {
		if (TextUtils.isEmpty(mUnncessaryLevel))
			return false;
		userConfig.mUnncessaryLevel = mUnncessaryLevel;
		if (dirty)
			saveUserConfig();
		return true;
	}

	public String getNecessarySubject() {
		return userConfig == null ? null : userConfig.mNecessarySubject;
	}

	public String getNecessaryLevel() {
		return userConfig == null ? null : userConfig.mNecessaryLevel;
	}

	public String getUnnecessarySubject() {
		return userConfig == null ? null : userConfig.mUnnessarySubject;
	}

	public String getUnnecessaryLevel() {
		return userConfig == null ? null : userConfig.mUnncessaryLevel;
	}

	public String getNecessaryText() {
		// A required level "A" becomes "physics:A" when the stored wenli equals
		// RequestConstants.WenLi.PHYSICS, otherwise "history:A"; an unset level appears as the
		// text "null".
		return userConfig == null ? null : RequestConstants.WenLi.PHYSICS.equals(userConfig.mWenLi) ? "physics:"
				+ userConfig.mNecessaryLevel
				: "history:" + userConfig.mNecessaryLevel;
	}

	public String getUnnecessaryText() {
		// Subject "x" with level "y" gives "x:y"; unset parts appear as "null".
		return userConfig == null ? null : userConfig.mUnnessarySubject + ":"
				+ userConfig.mUnncessaryLevel;
	}

	/** 获取排名 */
	public int getRank() {
		return userConfig == null ? -1 : userConfig.mRank;
	}

	/** 设置排名 */
	public boolean setRank(int mRank, boolean dirty) {
		userConfig.mRank = mRank;
		if (dirty) {
			saveUserConfig();
		}
		return true;
	}

	/**
	 * 获取是否不是浙江
	 * 
	 * @return true 省份为空或不是浙江 false 是浙江
	 */
	public boolean isNotZhejiang() {
		return SignUtils.isEmpty(getProvinceId())
				|| !getProvinceId().equals("330000000000");
	}

	public UserInfoData getUserInfo() {
		synchronized (AccountManager.class) {
			// Never returns null; an object created here is not persisted until setUserInfo saves
			// it.
			if (userInfo == null)
				userInfo = new UserInfoData();
			return userInfo;
		}
	}

	public void setUserInfo(UserInfoData info) {
		synchronized (AccountManager.class) {
			this.userInfo = info;
		}
		// The write is posted after the lock is released, and the runnable reads userInfo only
		// when it runs.
		saveUserInfo();
	}

	private void saveUserInfo() {
		DaemonHandlers.getDbHandler().post(new Runnable() {
			@Override
			public void run() {
				userInfo.save();
			}
		});
	}

	public boolean isLoggedIn() {
		return hasUid();
	}

	/**
	 * @param checkToken true 时还要求已保存 token
	 */
	public boolean isLoggedIn(boolean checkToken) {
		return hasUid() && (!checkToken || !TextUtils.isEmpty(getToken()));
	}

	/**
	 * @return -1 用户配置尚未加载, 否则 0
	 */
	public int getUserConfigState() {
		return userConfig == null ? -1 : 0;
	}

	/** 卡号登录时随登录请求发送的 token */
	public String getCardToken() {
		return getToken();
	}

	/** The logged-in account's id, from the login reply (getUid is the score info's) */
	public String getUserId() {
		return String.valueOf(userInfo == null ? 0 : userInfo.getmUid());
	}

	public boolean setUserId(long mUid, boolean dirty) {
		return setUid(mUid, dirty);
	}

	public int getWenli() {
		return getWenLi();
	}

	public int getDiplomaId() {
		return getDiploma();
	}

	public void setDiplomaId(int mDiploma, boolean dirty) {
		setDiploma(mDiploma, dirty);
	}

	public boolean isSpecialProvince(String provId) {
		return LocationManager.isSpecialCode(provId);
	}

	/** 有位次时才显示按位次推荐的提示 */
	public boolean shouldShowTopTip() {
		return getRank() > 0;
	}

	/** 服务端返回的剩余修改分数次数 */
	public boolean setModifyScoreCountdown(int modifyCount, boolean dirty) {
		return setModifyCount(modifyCount, dirty);
	}

	public void save() {
		saveUserConfig();
	}

	/** 选考科目等级 (江苏) */
	public String getReqSelectLevel() {
		return getNecessaryLevel();
	}

	/** 不选科目等级 (江苏) */
	public String getOptSelectLevel() {
		return getUnnecessaryLevel();
	}

	public boolean hasScore() {
		return hasScoreOrRank();
	}

	/** 该省份已存有分数或位次 */
	public boolean hasScore(String provId) {
		// True only when the stored province equals provId and a positive score or rank is stored.
		return TextUtils.equals(getProvinceId(), provId) && hasScoreOrRank();
	}

	/** 本地已填好省份、文理科和分数, 而服务器还没有 (11180) 时需要提交 */
	public boolean needsConfig() {
		return isProfileComplete(false) && hasScoreOrRank();
	}

	/** 本地已登记好分数配置, 服务器没有 (11180) 时可以提交 (同 needsConfig) */
	public boolean isRegistered() {
		return needsConfig();
	}

	public boolean isZhejiang() {
		return TextUtils.equals("330000000000", getProvinceId());
	}

	/** 高考省份名称 */
	public String getProvince() {
		return LocationManager.getInstance().findCityName(getProvinceId());
	}

	/** 文理科 (科类) */
	public int getSubjectType() {
		return getWenLi();
	}

	/**
	 * 新高考 (选考科目代替文理科) 的省份: {@link CityCodes#primaryCodes}
	 */
	public boolean isNewGaokao() {
		return isZhejiangOrShanghai();
	}

	public boolean isWenliSelectable() {
		return isZhejiangOrShanghai();
	}

	public boolean hasSubjectName() {
		// Relies on getSelectCourseText returning "" rather than null when no subjects are chosen.
		return !TextUtils.isEmpty(getSelectCourseText());
	}

	public boolean isScoreMode() {
		return TextUtils.equals("score", getScoreType());
	}

	/** 上海的志愿填报活动已结束 */
	public boolean isActivityFinished() {
		return isShanghai();
	}

	public boolean isPlatformRegistered() {
		return userInfo != null
				&& userInfo.getRegisterPlatform() == 6;
	}

	public int getModifyCount() {
		// Requires userConfig to exist.
		return userConfig.mModifyCount;
	}

	public boolean setModifyCount(int modifyCount) {
		return setModifyCount(modifyCount, true);
	}

	public boolean setModifyCount(int modifyCount, boolean dirty) {
		userConfig.mModifyCount = modifyCount;
		if (dirty) {
			saveUserConfig();
		}
		return true;
	}

}
