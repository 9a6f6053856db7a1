/*
 * Fetches paged school and major rankings over HTTP and keeps the accumulated results in lists
 * that adapters read through the RankDataSource getters. Each load call builds query parameters,
 * sends a GET through the shared httpRequest manager, and in the JSON callback checks code and
 * data before clearing the list on the first page, appending decoded models, recording the
 * server's total count and notifying the listener. The lists and counts are shared state changed
 * inside callbacks, so callers should read them after onSuccess.
 */
package com.quametra.module.ranking;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;
import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.location.LocationManager;
import m.ipin.common.model.globle.MajorModel;
import m.ipin.common.model.globle.SchoolModel;
import com.quametra.utils.EnrollmentCodes;

public class RankingDataLoader implements RankDataSource {
	/**
	 * Last total_count from the server, which can differ from the size of the accumulated list.
	 */
	private int totalSchoolCount;
	private int totalMajorCount;
	private List<SchoolModel> schools = new ArrayList<SchoolModel>();
	private List<MajorModel> majors = new ArrayList<MajorModel>();

	// 是否已经没有更多的学校，专业数据
	private boolean noMoreSchools = false;
	/**
	 * Both flags are set true when a page comes back with an empty array and reset to false when
	 * it has items.
	 */
	private boolean noMoreMajors = false;

	@Override
	public void loadSchools(final LoadListener listener, String region, String sortBy,
			String eduLevel, final int page, int pageLen) {
		Map<String, String> params = new HashMap<String, String>();
		// The select_sch_all label maps to a fixed province_id; any other region name is resolved
		// through LocationManager.findRegion.
		if (region.equals(AppContextHolder.getContext().getString(
				R.string.select_sch_all))) {
			params.put("province_id", "000000000000");
		} else {
			params.put("province_id", LocationManager.getInstance().findRegion(region));
		}

		params.put("sort_by", sortBy);
		int diplomaId = EnrollmentCodes.degreeLevel(eduLevel);
		params.put("diploma_id", String.valueOf(diplomaId));
		// page is an item offset, not a page number: offset 0 with pageLen 20 sends page 1, offset
		// 40 sends page 3, and offsets between multiples round down. A pageLen of 0 throws
		// ArithmeticException.
		params.put("page", String.valueOf(page / pageLen + 1));
		params.put("page_len", String.valueOf(pageLen));

		HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser(
				"httpRequest");
		// The response arrives asynchronously; only the JSONObject variant of onSuccess updates
		// state.
		httpRequestManager.get(ApiUrls.RankingUrls.schoolRankingListUrl, params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				// nothing
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (listener != null) {
					// A null body is reported as error -3 with an empty message.
					if (jsonObject == null) {
						listener.onError(-3, "");
						return;
					}

					// getIntValue yields 0 when code is absent, so a missing code counts as
					// success.
					int errCode = jsonObject.getIntValue("code");
					if (errCode != 0) {
						listener.onError(errCode, jsonObject.getString("msg"));
						return;
					}

					JSONObject data = jsonObject.getJSONObject("data");
					if (data == null) {
						listener.onError(-3, jsonObject.getString("msg"));
						return;
					}

					data = jsonObject.getJSONObject("data");
					// 刷新的情况下，要先清空（前提数据获取成功）
					if (page == 0) {
						schools.clear();
					}

					// 下面开始 刷新或加载更多的逻辑都一样了
					totalSchoolCount = data.getIntValue("total_count");
					// An empty page marks the end of data but still calls onSuccess, leaving the
					// list unchanged apart from a refresh clear.
					JSONArray schArray = data.getJSONArray("sch_list");
					if (schArray.size() == 0) {
						noMoreSchools = true;
					} else {
						noMoreSchools = false;
						for (int i = 0; i < schArray.size(); i++) {
							SchoolModel schoolModel = new SchoolModel();
							// Each element is decoded into a new SchoolModel and appended, so
							// load-more pages extend the list in server order.
							schoolModel.decode(schArray.getJSONObject(i));
							schools.add(schoolModel);
						}
					}
					listener.onSuccess();
				}
			}

			@Override
			public void onError(int errCode) {
				// Transport failures pass their code through with an empty message.
				listener.onError(errCode, "");
			}
		});
	}

	@Override
	public void loadMajors(final LoadListener listener, String eduLevel, final int page,
			int pageLen) {
		// Same flow as loadSchools without region or sort parameters; page is again an item offset
		// turned into a 1-based page number.
		Map<String, String> params = new HashMap<String, String>();
		int diplomaId = EnrollmentCodes.degreeLevel(eduLevel);
		params.put("diploma_id", String.valueOf(diplomaId));
		params.put("page", String.valueOf(page / pageLen + 1));
		params.put("page_len", String.valueOf(pageLen));

		HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser(
				"httpRequest");
		httpRequestManager.get(ApiUrls.RankingUrls.majorRankingListUrl, params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {

			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (listener != null) {
					if (jsonObject == null) {
						listener.onError(-3, "");
						return;
					}

					int errCode = jsonObject.getIntValue("code");
					if (errCode != 0) {
						listener.onError(errCode, jsonObject.getString("msg"));
						return;
					}
					JSONObject data = jsonObject.getJSONObject("data");
					if (data == null) {
						listener.onError(-3, jsonObject.getString("msg"));
						return;
					}

					data = jsonObject.getJSONObject("data");
					if (data == null) {
						listener.onError(-3, jsonObject.getString("msg"));
						return;
					}

					// 刷新的情况下，要先清空（前提数据获取成功）
					if (page == 0) {
						majors.clear();
					}
					// total_count is stored before the array is checked, so it updates even when
					// the page is empty.
					totalMajorCount = data.getIntValue("total_count");

					// 下面开始 刷新或加载更多的逻辑都一样了
					JSONArray majArray = data.getJSONArray("major_list");
					// An empty major_list sets noMoreMajors and still reports success.
					if (majArray.size() == 0) {
						noMoreMajors = true;
					} else {
						noMoreMajors = false;
						for (int i = 0; i < majArray.size(); i++) {
							MajorModel majorModel = new MajorModel();
							majorModel.decode(majArray.getJSONObject(i));
							majors.add(majorModel);
						}
					}

					listener.onSuccess();
				}

			}

			@Override
			public void onError(int errCode) {
				listener.onError(errCode, "");
			}
		});
	}

	@Override
	public List<MajorModel> getMajorList() {
		// Returns the live list, not a copy; it changes as later loads complete, so an adapter
		// reading it must be notified after onSuccess.
		return majors;
	}

	@Override
	public List<SchoolModel> getSchoolList() {
		return schools;
	}

	@Override
	public int getSchoolTotalCount() {
		// Zero until the first successful school response.
		return totalSchoolCount;
	}

	@Override
	public int getMajorTotalCount() {
		// Zero until the first successful major response.
		return totalMajorCount;
	}
}
