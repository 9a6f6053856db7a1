/*
 * Declares the major module's asynchronous loaders, each reporting through a callback, alongside
 * synchronous getters. RecommendSchCallback.onLoaded carries no payload. A caller such as
 * OpenSchActivity reads the loaded rows back with getMajorList and the totals with
 * getRecommendResult after it fires.
 */
package com.quametra.module.major;

import com.quametra.module.major.detail.MajorDetailModel;
import com.quametra.module.major.detail.MajorEmploymentResult;
import com.quametra.module.major.detail.MajorRecommondSchResult;
import com.quametra.module.major.model.MajorCategoryModel;
import com.quametra.module.major.model.MajorRecSchModel;
import com.quametra.module.major.model.MajorSecondModel;
import com.quametra.module.school.model.GoodMateCallback;
import com.quametra.module.school.model.MajorModel;

import java.util.List;

import m.ipin.common.parse.Releasable;

public interface MajorApi extends Releasable {

	public interface RecommendSchCallback {
		void onLoaded();

		void onFailure(int errno, String errmsg);
	}

	public interface DetailCallback {
		void onFailure(int errno, String errmsg);

		void onDetailLoaded(MajorDetailModel model);
	}

	public interface EmploymentCallback {

		void onFailure(int errno, String errmsg);

		void onEmploymentLoaded(MajorEmploymentResult result);
	}

	public void loadSchoolDetail(String schoolId, GoodMateCallback callback);

	public void loadCategories(int type, MajorRequestCallback callback);

	/**
	 * start is the paging position: OpenSchActivity passes 0 for the first page and the number of
	 * groups its adapter already holds for each later page.
	 */
	public void loadMajorList(int score, String provinceId, int wenLi, String id, String type,
			int start, RecommendSchCallback callback);

	public void loadMajorDetail(int diplomaId, String provinceId, int wenli, String majorId,
			String token, DetailCallback callback);

	public void loadEmployment(String token, int diplomaId, String provinceId, int wenli, String majorId,
			EmploymentCallback callback);

	public MajorCategoryModel getCategory(int category, int second);

	public MajorSecondModel getSecondModel(int category, int second, int third);

	public MajorModel getCurrentMajor();

	public int getMajorId(String name);

	public int getMajorCount(int category);

	public int getSecondMajorCount(int category, int second);

	/**
	 * MajorListActivity passes its intent url and category name with a null subType, and its
	 * MajorListCallback receives the result.
	 */
	public void loadMajorRecommend(String url, String catName, String subType,
			MajorListCallback callback);

	/**
	 * OpenSchActivity reads this with the type "all" inside onLoaded.
	 */
	public List<MajorRecSchModel> getMajorList(String type);

	public MajorRecommondSchResult getRecommendResult();

	public void loadSchools(int type, MajorRequestCallback callback);
	
}
