/*
 * Keeps the activity configuration and sends two other requests. The constructor starts a
 * background read of the saved config file and a server request. A server reply with code 0
 * replaces activityConf and is written back to that file. The file result is used only while
 * activityConf is still null, so a server config is never replaced by the file, whichever finishes
 * first. hasMeTip and getActivityItems read the current config. requestMajorResult and
 * requestScoreConvert pass results to caller callbacks, and requestScoreConvert also stores the
 * converted values in the account.
 */
package app.ipin.common.misc;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.FileUtils;
import com.pelnenex.lib.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls.AccountUrls;
import m.ipin.common.ApiUrls.MiscUrls;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.TaskRunner;
import m.ipin.common.storage.AppStorage;
import m.ipin.common.model.misc.Ceping2MajorResult;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.IRequest;
import ipin.common.network.ResponseCallback;

/**
 * 专业匹配度管理
 */
public class MajorManager {

	private Context context;
	/**
	 * Volatile so that readers see an assignment made on another thread; both writers assign under
	 * the MajorManager lock.
	 */
	private volatile ActivityConfResult activityConf;

	public MajorManager(Context context) {
		this.context = context;
		loadLocalActivityConf();
		loadRemoteActivityConf();
	}

	/**
	 * 是否有Tip
     */
	public boolean hasMeTip(){
		if(activityConf== null  || activityConf.getTip() == null || activityConf.getTip().getmMeItem() == null){
			return false;
		}

		String tip = activityConf.getTip().getmMeItem().getmTipType();

		// True only for tip type "number" or "point"; an empty or any other type gives false.
		if(TextUtils.isEmpty(tip)||(!TextUtils.equals("number",tip)&& !TextUtils.equals(tip,"point"))){
			return false;
		}else {
            return true;
		}
	}
	/**
	 * 获取活动列表
	 */
	public List<ActivityConfResult.ActivityConfItem> getActivityItems() {

		// Returns a new list on each call, empty when there is no config, so callers can change it
		// without touching activityConf.
		List<ActivityConfResult.ActivityConfItem> items = new ArrayList<>();
		if (activityConf == null || activityConf.getActivity_list() == null || activityConf.getActivity_list().isEmpty()) {

			return items;
		}

		items.addAll(activityConf.getActivity_list());
		return items;
	}

	/**
	 * 加载本地活动信息
	 */
	private void loadLocalActivityConf() {
		TaskRunner.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The file write in loadRemoteActivityConf takes the same lock, so a read never
				// overlaps a write.
				synchronized (AccountManager.class) {
					Logger.info("ipin", "load local activity data");
					// AppStorage.init runs before getDataDir is used to build the path.
					AppStorage.init();
					String filePath = AppStorage.getDataDir() + "activity_conf.ipin";
					File fCookie = new File(filePath);

					// A missing file, a file that does not yield an ActivityConfResult, or a config
					// already taken from the server keeps activityConf as it is.
					if (fCookie.exists()) {
						Object ret = FileUtils.readObjectFromFile(filePath);
						synchronized (MajorManager.this) {
							// Checked under the lock, so a server config that arrived first is
							// kept.
							if (activityConf == null && ret != null && ret instanceof ActivityConfResult) {
								activityConf = (ActivityConfResult) ret;
							}
						}
					}

				}
			}
		});
	}



	/**
	 * 加载服务器活动信息: a good reply replaces the local one and is saved for the next start
	 */
	private void loadRemoteActivityConf() {
		IRequest h = ((IRequest)AppClient.getInstance().getParser("httpRequest"));
		h.get(MiscUrls.activityConfUrl, new HashMap<String, String>(), new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				// A null reply or a nonzero code keeps the current config.
				if (result == null || result.getIntValue("code") != 0) {
					return;
				}
				// Decoded before the lock is taken, so the lock is held only for the assignment.
				final ActivityConfResult conf = new ActivityConfResult();
				conf.decode(result);
				synchronized (MajorManager.this) {
					activityConf = conf;
				}
				// The file write runs as a TaskRunner task instead of inside the response
				// callback.
				TaskRunner.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						synchronized (AccountManager.class) {
							FileUtils.writeObjectToFile(conf, AppStorage.getDataDir() + "activity_conf.ipin");
						}
					}
				});
			}

			@Override
			public void onSuccess(String s) {
			}

			// Errors are ignored, so a failed request keeps the file-loaded config.
			@Override
			public void onError(int errorNo) {
			}
		});
	}

	/**
	 * 获取专业匹配度列表结果
     */
	public void requestMajorResult(Map<String, String> params, final CepingCallback.MajorResultListener listener) {

		IRequest h = ((IRequest)AppClient.getInstance().getParser("httpRequest"));
		h.get("http://m.app.example/api/native_get_cp_result2major", params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				// With no listener the reply is dropped.
				if (listener==null) {
					return;
				}
				if (result==null) {
					// A null reply is reported as error code -3 with an empty message.
					listener.onError(-3, "");
					return;
				}
				Ceping2MajorResult majorResult = new Ceping2MajorResult();
				majorResult.decode(result);
				// The code inside the decoded result decides which listener method is called.
				if (majorResult.getCode()==0) {
					listener.onSuccess(majorResult);
				}else {
					listener.onError(majorResult.getCode(), majorResult.getMsg());
				}
			}

			@Override
			public void onSuccess(String s) {

			}

			@Override
			public void onError(int errorNo) {
				if (listener!=null) {
					listener.onError(errorNo, "");
				}
			}
		});
	}


	/**
	 * 分数排名换算
	 * @param cb 回调
     */
	public void requestScoreConvert(String province_id, int wenli, int score, int score_rank, int diploma_id, String convert_type, final ScoreConvertCallback cb) {

		final HttpRequestManager h = ((HttpRequestManager)AppClient.getInstance().getParser("httpRequest"));
		Map<String, String> params = new HashMap<>();
		params.put("province_id",province_id);
		params.put("wenli",String.valueOf(wenli));
		params.put("score",String.valueOf(score));
		params.put("score_rank",String.valueOf(score_rank));
		params.put("convert_type",convert_type);

        // score_diploma_id is sent only when isSecondaryCode returns true for this province.
        if(AppClient.getInstance().getAccountManager().isSecondaryCode(province_id)){
            params.put("score_diploma_id",String.valueOf(diploma_id));
        }

		h.get(AccountUrls.scoreRankConvertUrl, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				// A null reply calls neither callback.
				if(result != null) {
					int code = result.getIntValue("code");
					if(code != 0) {
						if(cb != null) {
							cb.onError(code, result.getString("msg"));
						}
					} else {
						JSONObject data = result.getJSONObject("data");
						// Code 0 with missing or empty data is reported through onError with code
						// 0 and the reply's msg.
						if(data != null && !data.isEmpty()) {
							int score = data.getIntValue("score");
							// Each setter gets false, and saveUserConfig below saves once after
							// all values are set.
							AppClient.getInstance().getAccountManager().setScore(score, false);
							int score_rank = data.getIntValue("score_rank");
							AppClient.getInstance().getAccountManager().setRank(score_rank, false);
							int diploma_id = data.getIntValue("diploma_id");
							AppClient.getInstance().getAccountManager().setDiplomaId(diploma_id, false);
							int batch = data.getIntValue("batch");
							// A batch of 0, which is also the value when the key is missing,
							// leaves the recommend parameter and account batch unchanged.
							if (batch > 0) {
								AppClient.getInstance().getCacheManager().getRecommendParam().setBatch(batch);
								AppClient.getInstance().getCacheManager().saveRecommendParam();
								AppClient.getInstance().getAccountManager().setBatch(batch, false);
							}

							AppClient.getInstance().getAccountManager().saveUserConfig();

							if(cb != null) {
								cb.onSuccess();
							}
						} else {
							if(cb != null) {
								cb.onError(code, result.getString("msg"));
							}
						}
					}
				}

			}

			@Override
			public void onSuccess(String s) {

			}

			@Override
			public void onError(int errorNo) {
				// Network errors pass the error number with an empty message.
				if(cb != null) {
					cb.onError(errorNo, "");
				}
			}
		});
	}
}
