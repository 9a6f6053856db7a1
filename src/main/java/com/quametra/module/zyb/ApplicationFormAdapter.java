/*
 * Shows a saved application form as an expandable list: each group is one enrollment batch, and
 * each batch's nested sub-group lists are flattened into one run of child rows. transformPosition
 * maps a flat child index back to a sub-group and a slot within it, and most binding and click
 * code goes through it. A slot without a school id shows an add-school row. A filled slot shows
 * majors, a score line, a safe ratio and edit controls. startChooseSchool records selectedPosition
 * for a later updateChild call, and a row click records selectedModel for a later
 * updateSelectedModel call. Edit actions change the models first, then animate, and the animation
 * end reloads the list from the manager.
 */
package com.quametra.module.zyb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.zyb.model.ApplicationBatchListModel;
import com.quametra.module.zyb.model.ApplicationFormModel;
import com.quametra.module.zyb.model.ApplicationGroupListModel;
import com.quametra.module.zyb.model.ApplicationModel;
import com.quametra.module.zyb.volunteer.VolunteerChooseSchActivity;
import com.quametra.module.zyb.zy.ApplicationDetailActivity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.ApplicationFormEditView;
import com.quametra.widgets.BarProgressView;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.helper.BatchConfig;
import m.ipin.common.model.globle.MajorModel;

/**
 * Group positions index batchList; child positions are flat indices across all sub-groups of that
 * batch.
 */
public class ApplicationFormAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ApplicationFormManager formManager;
	private List<ApplicationBatchListModel> batchList;
	private Animation slideUpAnimation, slideDownAnimation, pushLeftOutAnimation;
	/**
	 * When true, every filled row shows the operate controls instead of its majors; toggled
	 * through setEditMode.
	 */
	private boolean editMode = false;
	private ApplicationModel selectedModel;
	/**
	 * Flat (group, child) pair of the slot whose school picker was last opened; it stays [0, 0]
	 * until startChooseSchool runs.
	 */
	private int[] selectedPosition = new int[2];
	/**
	 * Set to true by swaps and deletes, never cleared here; callers read it through
	 * getPendingRelease to learn that the form was edited.
	 */
	private boolean pendingRelease = false;
	private boolean animationEnabled = true;
	/**
	 * Form index passed to the manager both for the batch list and for the form model.
	 */
	private int batchIndex;
	/**
	 * Enables sub-group headings on the first row of each sub-group; derived from the form's
	 * province.
	 */
	private boolean showGroupLabel = false;

	/**
	 * BatchConfig is initialised here because bindGroupHolder looks up batch names through it.
	 * When the form model is null, showGroupLabel keeps its false default.
	 */
	public ApplicationFormAdapter(Context context, int zybIndex) {
		this.context = context;
		this.batchIndex = zybIndex;
		formManager = ModuleClient.getInstance().getZybModule();
		BatchConfig.getInstance().init(context);
		batchList = formManager.getBatchList2(batchIndex);
		if (formManager.getFormModel(zybIndex) != null) {
			showGroupLabel = ApplicationFormManager.isSpecialProvince(formManager.getFormModel(zybIndex).getProvinceId());
		}
	}

	@Override
	public int getGroupCount() {
		return batchList == null ? 0 : batchList.size();
	}

	/**
	 * Reloads batchList from the manager before the base call, so every refresh, including those
	 * fired after edits and animations, rebinds against the manager's current list. showGroupLabel
	 * is only recomputed when a form model exists.
	 */
	@Override
	public void notifyDataSetChanged() {
		batchList = formManager.getBatchList2(batchIndex);
		if (formManager.getFormModel(batchIndex) != null) {
			showGroupLabel = ApplicationFormManager.isSpecialProvince(formManager.getFormModel(batchIndex).getProvinceId());
		}
		super.notifyDataSetChanged();
	}

	public void setAnimationEnabled(boolean enabled) {
		this.animationEnabled = enabled;
	}

	public boolean getPendingRelease() {
		return pendingRelease;
	}

	/**
	 * 是否选择是否待删除
	 *
	 * @param selected True：待删除
	 */
	public void setPendingRelease(boolean selected) {
		this.pendingRelease = selected;
	}

	@Override
	public int getChildrenCount(int group) {
		int count = 0;
		try {
			ApplicationBatchListModel batchModel = batchList.get(group);
			for (ApplicationGroupListModel groupModel: batchModel.getGroupList()) {
				count +=  groupModel.getApplicationModelList().size();
			}
		}
		catch (Exception exception) {}
		return count;
	}

	/**
	 * Walks the sub-lists, keeping the running total of earlier sizes in baseNum. With sizes 3 and
	 * 2 and child 4: 4 < 3 fails, baseNum becomes 3, then 4 < 5 holds, so the result is [1, 1]. An
	 * index past the end, or a failure, falls through to [0, 0], and only that fall-through path
	 * logs.
	 */
	private int[] transformPosition(int group , int child) {
		int[] position = new int[2];
		try {
			ApplicationBatchListModel groupModel = batchList.get(group);
			int x = 0, baseNum = 0;
			for (ApplicationGroupListModel model: groupModel.getGroupList()) {
				if (child < baseNum + model.getApplicationModelList().size()) {
					position[0] = x;
					position[1] = child - baseNum;
					return position;
				}
				baseNum += model.getApplicationModelList().size();
				x ++;
			}
		}
		catch (Exception exception) {}
		Logger.debug("ApplicationFormAdapter#positionTransForm", "" + position[0] + ":" + position[1]);
		return position;
	}

	@Override
	public Object getGroup(int group) {
		return batchList.get(group);
	}

	@Override
	public Object getChild(int group, int child) {
		Object result = null;
		ApplicationBatchListModel groupModel = (ApplicationBatchListModel) getGroup(group);
		if (groupModel != null) {
			int[] position = transformPosition(group, child);
			ApplicationGroupListModel model = groupModel.getGroupList().get(position[0]);
			result = model.getApplicationModelList().get(position[1]);
		}
		return result;
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return false;
	}

	@Override
	public View getGroupView(int group, boolean isExpanded, View view, ViewGroup viewGroup) {
		GroupViewHolder holder;
		if (view == null) {
			// The group row gets a fixed height from a dimension resource, because it is inflated
			// without a parent.
			view = LayoutInflater.from(context).inflate(R.layout.item_application_form_goup_view, null);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.application_form_item_height)));
			holder = new GroupViewHolder();
			holder.batchView = (TextView) view.findViewById(R.id.tv_batch);
			holder.batchExView = (TextView) view.findViewById(R.id.tv_batch_ex);
			holder.arrowView = (ImageView) view.findViewById(R.id.tv_arrow);
			view.setTag(holder);
		}
		else {
			holder = (GroupViewHolder) view.getTag();
		}
		bindGroupHolder(holder, group, isExpanded);
		return view;
	}

	private void bindGroupHolder(GroupViewHolder holder, int group, boolean isExpanded) {
		holder.arrowView.setSelected(isExpanded);
		ModuleClient.getInstance().getZybModule().getFormModel(batchIndex).getProvinceView();
		ApplicationBatchListModel batchModel = (ApplicationBatchListModel) getGroup(group);
		// The batch number is converted to an enrollment code, which is then looked up as a
		// display name; a missing name shows as an empty string.
		String batchName = BatchConfig.getInstance().getBatchValue(EnrollmentCodes.batchToCode(Integer.valueOf(batchModel.getBatch())));
		holder.batchView.setText(TextUtils.isEmpty(batchName) ? "" : batchName);
		// The batch suffix is shown in parentheses only when it is non-empty.
		holder.batchExView.setText(TextUtils.isEmpty(batchModel.getBatchEx()) ? "" : "(" + batchModel.getBatchEx() + ")");
	}

	/**
	 * 0 代表空view，1代表选中项
	 * @param groupPosition
	 * @param childPosition
	 * @return
     */

	public int getChildViewType(int groupPosition, int childPosition) {
		// Type 0 means the slot has no school id yet (empty placeholder); type 1 means a school
		// has been chosen.
		ApplicationModel model = (ApplicationModel) getChild(groupPosition, childPosition);
		return TextUtils.isEmpty(model.getSchId()) ? 0 : 1;
	}
	@Override
	public View getChildView(final int group, final int child, boolean isStay, View view, ViewGroup viewGroup) {
		// The filled layout stores a ChildViewHolder tag and the empty layout stores none, so a
		// recycled view's tag shows which layout it was inflated from.
		if (getChildViewType(group, child) ==1) {
			ChildViewHolder holder;
			// A recycled empty-layout view has no tag, so it is replaced rather than reused for a
			// filled row.
			if (view == null || view.getTag() == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_application_form_child, null);
				holder = new ChildViewHolder();
				holder.groupNameView = (TextView) view.findViewById(R.id.tv_group_name);
				holder.orderView = (TextView) view.findViewById(R.id.tv_order);
				holder.schNameView = (TextView) view.findViewById(R.id.tv_sch_name);
				holder.cityView = (TextView) view.findViewById(R.id.tv_sch_city);
				holder.scoreView = (TextView) view.findViewById(R.id.tv_score);
				holder.safeRatioBar = (BarProgressView) view.findViewById(R.id.bpv_safe_ratio);
				holder.majorListView = (LinearLayout) view.findViewById(R.id.ll_major_list);
				holder.majorLeftView = (LinearLayout) view.findViewById(R.id.ll_major_left);
				holder.majorRightView = (LinearLayout) view.findViewById(R.id.ll_major_right);
				holder.addMajorView = (LinearLayout) view.findViewById(R.id.ll_add_major);
				holder.operateView = (ApplicationFormEditView) view.findViewById(R.id.afe_operate);
				holder.obeyAllocationView = (TextView) view.findViewById(R.id.tv_obey_allocation);
				holder.safeRatioText=(TextView)view.findViewById(R.id.tv_safe_ratio);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}
			bindChildView(viewGroup, view, holder, group, child, isStay);
		} else {
			// Only a recycled view without a tag (an empty-layout view) is reused here; a tagged
			// filled view is replaced.
			if(view==null||view.getTag()!=null){
				view=LayoutInflater.from(context).inflate(R.layout.item_application_form_empty_child, null);
			}
			bindEmptyChild(view, group, child);
		}
		return view;
	}

	private void bindEmptyChild(View view, final int group, final int child) {
		// The heading and the order label come from the slot's position inside its sub-group, not
		// from the flat index.
		int[] position = transformPosition(group, child);
		setGroupLabel(position, (TextView) (view.findViewById(R.id.tv_group_name)));
		ApplicationModel model = (ApplicationModel) getChild(group, child);

		TextView orderView = (TextView) view.findViewById(R.id.tv_order);
		if (model != null) {
			setIndexText(position, orderView, model.getmIndexType());
		}
		view.findViewById(R.id.ll_add_sch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startChooseSchool(group, child);
			}
		});
	}

	/**
	 * Joins the school ids of every slot in every batch with no separator and sends them to the
	 * picker. If reading the lists fails, the join stops at that point and the partial string is
	 * still sent.
	 */
	private void startChooseSchool(int group, int child) {
		String schId = "";
		try {
			for (ApplicationBatchListModel batchModel: batchList) {
				for (ApplicationGroupListModel groupModel: batchModel.getGroupList()) {
					List<ApplicationModel> models = groupModel.getApplicationModelList();
					for (ApplicationModel model: models) {
						schId = schId + model.getSchId();
					}
				}
			}
		}
		catch (Exception exception) {}
		Intent intent = new Intent(context, VolunteerChooseSchActivity.class);
		ApplicationBatchListModel batchModel = (ApplicationBatchListModel) getGroup(group);
		int batch = batchModel.getBatch();
		ApplicationFormModel formModel = formManager.getFormModel(batchIndex);

		intent.putExtra("batch", batch);
		intent.putExtra("sch_id", schId);
		intent.putExtra("score", formModel.getScore());
		intent.putExtra("score_rank", formModel.getRank());
		intent.putExtra("score_type", formModel.getScoreType());
		intent.putExtra("wenli", EnrollmentCodes.toWenliCode(formModel.getWenli()));
		intent.putExtra("location", formModel.getProvinceView());
		// When the form has no id yet, the account's diploma id is used; otherwise the form's own
		// diploma id is used.
		int did=ZybFormatUtils.isBlank(formModel.getFormId())?AppClient.getInstance().getAccountManager().getDiplomaId():formModel.getDiplomaId().intValue();
		intent.putExtra("diploma_id", did);
		context.startActivity(intent);
		// The flat position is recorded so that updateChild, called with the picked school, writes
		// into this same slot.
		selectedPosition[0] = group;
		selectedPosition[1] = child;
	}

	/**
	 * 用新选的学校更新选中位置的志愿
	 */

	public void updateChild(ApplicationModel newModel) {
		ApplicationModel model = (ApplicationModel) getChild(selectedPosition[0], selectedPosition[1]);
		if (model != null) {
			model.setSchId(newModel.getSchId());
			model.setSchName(newModel.getSchName());
			model.setSchLoc(newModel.getSchLoc());
			model.setIs211(newModel.is211());
			model.setIs985(newModel.is985());
			model.setAvgYear(newModel.getAvgYear());
			model.setAvgScore(newModel.getAvgScore());
			model.setMinScore(newModel.getMinScore());
			model.setMinYear(newModel.getMinYear());
			model.setIsPredict(newModel.isPredict());
			model.setSafeRatio(newModel.getSafeRatio());
			model.setSelectLevel(newModel.getSelectLevel());
			model.setMinScoreBatch(newModel.getMinScoreBatch());
			model.setMajorList(newModel.getMajorList());
			notifyDataSetChanged();
		}
	}

	/**
	 * With labels enabled, only the first slot of each sub-group shows the heading, and text is
	 * assigned only for sub-groups 0, 1 and 2.
	 */
	private void setGroupLabel(int[] position, TextView label) {
		if (!showGroupLabel) {
			label.setVisibility(View.GONE);
		}
		else {
			label.setVisibility(position[1] == 0 ? View.VISIBLE : View.GONE);
			if (position[1] == 0) {
				if (position[0] == 0)
					label.setText(R.string.application_group_one);

				else if (position[0] == 1)
					label.setText(R.string.application_group_two);

				else if (position[0] == 2)
					label.setText(R.string.application_group_three);
			}
		}
	}

	private void bindChildView(ViewGroup parent, View view, ChildViewHolder holder, final int group, final int child, boolean isStay) {
		int[] position = transformPosition(group, child);
		setGroupLabel(position, holder.groupNameView);
		ApplicationBatchListModel batchModel = (ApplicationBatchListModel) getGroup(group);
		ApplicationGroupListModel groupModel = batchModel.getGroupList().get(position[0]);
		// The sub-group's major count sets how many empty major placeholders bindMajors creates
		// for a slot that has no majors.
		int majorCount = groupModel.getMajorNo();
		final ApplicationModel model = (ApplicationModel) getChild(group, child);

		holder.orderView.setText(model.getIndex());
		// 专业
		bindMajors(holder, model, majorCount);
		// 学校名称
		holder.schNameView.setText(TextUtils.isEmpty(model.getSchName()) ? "" : model.getSchName());
		// 分数
		String scoreTip = context.getString(R.string.year_batch_min_score,
				ZybFormatUtils.formatYearOrDash(model.getMinYear()),
				ZybFormatUtils.lookupName(model.getMinScoreBatch()),
				ZybFormatUtils.formatOrDashLabel(model.getMinScore()));
		// A non-empty select level is appended to the score line in parentheses.
		if(!TextUtils.isEmpty(model.getSelectLevel())) {
			scoreTip = scoreTip + " (" + model.getSelectLevel() + ")";
		}
		holder.scoreView.setText(scoreTip);
		holder.safeRatioBar.setBarColorRes(R.color.primary_color);
		holder.safeRatioBar.setBgColorRes(R.color.common_bg);
		// The safe ratio is stored as a fraction, so it is scaled to a percentage for the bar, for
		// example 0.45 gives 45.
		holder.safeRatioBar.setProgress(model.getSafeRatio() * 100);
		// 城市 211 985
		String label = "";
		if (!TextUtils.isEmpty(model.getSchLoc())) {
			label =label + model.getSchLoc();
		}
		if(model.is985()){
			label += " 985";
		}
		if (model.is211()) {
			label += " 211";
		}
		holder.cityView.setText(label);

		// Adjust 0 shows the obey text; any other value shows the not-obey text. Only the value 1
		// turns the text red, so a value of 2 gets the not-obey text in the second-label colour.
		holder.obeyAllocationView.setText(model.getAdjust() == 0 ? R.string.application_obey_adjust : R.string.application_not_obey_adjust);
		holder.obeyAllocationView.setTextColor(context.getResources().getColor((model.getAdjust() == 1) ? R.color.red : R.color.select_second_lab_color));
		if(AppClient.getInstance().getAccountInfoManager().isLoggedIn()&&AppClient.getInstance().getPayManager().hasPaidFunction(8)){
			String safeRatioShow;
			// The ratio is formatted as follows: below 0 gives "--", above 0.99 caps at "99%", 0
			// up to 0.1 gives the below-ten string, and anything else is rounded, so 0.456 gives
			// "46%".
			if(model.getSafeRatio()<0){
				safeRatioShow="--";
			}else if(model.getSafeRatio()>0.99){
				safeRatioShow="99%";
			}else if(model.getSafeRatio()>=0&&model.getSafeRatio()<0.1){
				safeRatioShow=context.getString(R.string.home_v5_below_10);
			}else {
				safeRatioShow=Math.round(model.getSafeRatio()*100)+"%";
			}
			String currentSafeRatio= context.getString(R.string.application_safe_ratio, safeRatioShow);
			// Characters from index 4 to the end, which follow the string's fixed prefix, are
			// coloured and then enlarged to 1.2 times their size.
			SpannableString  spannableString = CommonUtils.createSpan(currentSafeRatio, new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),4,currentSafeRatio.length());
			spannableString = CommonUtils.createSpan(spannableString, new RelativeSizeSpan(1.2f), 4, currentSafeRatio.length());
			holder.safeRatioText.setText(spannableString);
		}else {
			// Without the paid feature the bar is hidden and the last 7 characters of the tip
			// string are highlighted.
			view.findViewById(R.id.bpv_safe_ratio).setVisibility(View.INVISIBLE);
			String currentSafeRatio= context.getString(R.string.application_safe_ratio_vip_tip);
			SpannableString   spannableString = CommonUtils.createSpan(currentSafeRatio, new ForegroundColorSpan(context.getResources().getColor(R.color.promo_code_money_color)),currentSafeRatio.length()-7,currentSafeRatio.length());
			holder.safeRatioText.setText(spannableString);
		}


		bindClickListeners(parent, holder, view, group, child, model, majorCount);

	}

	private void bindClickListeners(final ViewGroup parent, final ChildViewHolder holder, final View childView, final int group, final int child, final ApplicationModel model, final int majorsCount) {
		// The batch and the row count are captured at bind time; a rebind after any change
		// refreshes them.
		final int batch = batchList.get(group).getBatch();
		final int count = getChildrenCount(group);

		childView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Remembers the clicked model so that updateSelectedModel can later write majors
				// and adjust back into it.
				selectedModel = model;
				int[] position = transformPosition(group, child);
				openDetail(group, position[0], position[1], model, batch, majorsCount);
			}
		});

		holder.operateView.setOnOperateListener(new ApplicationFormEditView.OperateListener() {
			@Override
			public void onUpdate() {
				startChooseSchool(group, child);
			}

			@Override
			public void onTranslateUp() {
				// The first flat row cannot move up. The row above may belong to the previous
				// sub-group, so a move can cross sub-group boundaries. The models are swapped
				// before the animation starts, and the refresh at its end rebinds the rows with
				// the swapped data.
				if (child != 0) {
					ApplicationModel changeModel = (ApplicationModel) getChild(group, child - 1);
					swapModels(model, changeModel);
					// Each animation is loaded once and shared by all rows; its listener refreshes
					// the adapter when it ends.
					if (slideUpAnimation == null) {
						slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.item_slide_up);
						slideUpAnimation.setAnimationListener(new RefreshAnimationListener());
					}
					childView.startAnimation(slideUpAnimation);
				}
			}

			@Override
			public void onTranslateDown() {
				// The last flat row, judged by the count captured at bind time, cannot move down.
				if (child != count - 1) {
					ApplicationModel changeModel = (ApplicationModel) getChild(group, child + 1);
					swapModels(model, changeModel);
					if (slideDownAnimation == null) {
						slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.item_slide_down);
						slideDownAnimation.setAnimationListener(new RefreshAnimationListener());
					}
					childView.startAnimation(slideDownAnimation);
				}
			}

			@Override
			public void onDelete() {
				// The slot stays in the list; the model is released and the edit flag is set
				// before the row animates out and the list refreshes.
				model.release();
				setPendingRelease(true);
				if (pushLeftOutAnimation == null) {
					pushLeftOutAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
					pushLeftOutAnimation.setAnimationListener(new RefreshAnimationListener());
				}
				childView.startAnimation(pushLeftOutAnimation);
			}
		});
	}
	/**
	 * 进入详情页
     */

	private void openDetail(int group, int child, int index, ApplicationModel model, int batch, int majorsCount) {
		ApplicationFormModel formModel = ModuleClient.getInstance().getZybModule().getFormModel(batchIndex);
		if (formModel != null) {
			Intent intent = new Intent(context, ApplicationDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("province_id", formModel.getProvinceId());
			bundle.putInt("wenli", formModel.getWenli());
			bundle.putInt("score", formModel.getScore());
			bundle.putString("score_type", formModel.getScoreType());
			bundle.putInt("score_rank", formModel.getRank());
			bundle.putInt("batch", batch);
			bundle.putString("sch_id", model.getSchId());
			bundle.putString("sch_name", model.getSchName());
			bundle.putInt("major_count", majorsCount);
			bundle.putInt("adjust", model.getAdjust());
			bundle.putString("opt_select_level", formModel.getOptSelectLevel());
			bundle.putString("req_select_level", formModel.getReqSelectLevel());
			int did=ZybFormatUtils.isBlank(formModel.getFormId())?AppClient.getInstance().getAccountManager().getDiplomaId():formModel.getDiplomaId().intValue();
			bundle.putInt("diploma_id", did);
			ArrayList<String> list = new ArrayList<String>();
			// One major id per major is sent, with an empty string for a missing id. When there
			// are no majors, the list holds one empty string per major the sub-group allows.
			if (model.getMajorList() != null && !model.getMajorList().isEmpty()) {
				for (MajorModel mode: model.getMajorList()) {
					list.add(!TextUtils.isEmpty(mode.getMajorId()) ? mode.getMajorId() : "");
				}
			}
			else {
				ApplicationBatchListModel groupParent = (ApplicationBatchListModel) getGroup(group);
				ApplicationGroupListModel groupModel = groupParent.getGroupList().get(child);
				int count = groupModel.getMajorNo();
				for (int x = 0; x < count; x++) {
					list.add("");
				}
			}
			bundle.putStringArrayList("major_id", list);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Exchanges the school fields of two slots in place; fields not handled here, such as the
	 * index type, select level and score batch, stay with their slot. The edit flag is then set.
	 */
	private void swapModels(ApplicationModel model1, ApplicationModel model2) {
		float safeRatio = model1.getSafeRatio();
		int adjust = model1.getAdjust();
		String schId = model1.getSchId();
		int avgYear = model1.getAvgYear();
		int minYear = model1.getMinYear();
		List<MajorModel> list = model1.getMajorList();
		String location = model1.getSchLoc();
		int avgScore = model1.getAvgScore();
		int minScore = model1.getMinScore();
		String schName = model1.getSchName();
		boolean is211=model1.is211();
		boolean is985=model1.is985();
		model1.setSafeRatio(model2.getSafeRatio());
		model1.setAdjust(model2.getAdjust());
		model1.setSchId(model2.getSchId());
		model1.setAvgYear(model2.getAvgYear());
		model1.setMinYear(model2.getMinYear());
		model1.setMajorList(model2.getMajorList());
		model1.setSchLoc(model2.getSchLoc());
		model1.setAvgScore(model2.getAvgScore());
		model1.setMinScore(model2.getMinScore());
		model1.setSchName(model2.getSchName());
		model1.setIs211(model2.is211());
		model1.setIs985(model2.is985());
		model2.setSafeRatio(safeRatio);
		model2.setAdjust(adjust);
		model2.setSchId(schId);
		model2.setAvgYear(avgYear);
		model2.setMinYear(minYear);
		model2.setMajorList(list);
		model2.setSchLoc(location);
		model2.setAvgScore(avgScore);
		model2.setMinScore(minScore);
		model2.setSchName(schName);
		model2.setIs211(is211);
		model2.setIs985(is985);
		setPendingRelease(true);
	}

	private void bindMajors(ChildViewHolder holder, ApplicationModel model, int majorsCount) {
		List<MajorModel> majorList;
		// Edit mode hides both the major list and the add-major prompt and shows the operate
		// controls instead.
		if (getEditMode()) {
			holder.operateView.setVisibility(View.VISIBLE);
			holder.addMajorView.setVisibility(View.GONE);
			holder.majorListView.setVisibility(View.GONE);
		}
		else {
			holder.operateView.setVisibility(View.GONE);
			majorList = model.getMajorList();
			if (majorList != null && !majorList.isEmpty()) {
				// A list whose majors all lack names counts as empty and shows the add-major
				// prompt.
				if (allMajorNamesEmpty(majorList)) {
					holder.addMajorView.setVisibility(View.VISIBLE);
					holder.majorListView.setVisibility(View.GONE);
				}
				else {
					holder.addMajorView.setVisibility(View.GONE);
					holder.majorListView.setVisibility(View.VISIBLE);
					holder.majorLeftView.removeAllViews();
					holder.majorRightView.removeAllViews();
					// Majors alternate between two columns: even indices go left and odd go right,
					// so five majors give 1, 3, 5 on the left and 2, 4 on the right. Every row
					// after the first in each column gets a top padding of 10.
					for (int x = 0; x < majorList.size(); x++) {
						TextView textView = new TextView(context);
						textView.setSingleLine(true);
						textView.setEllipsize(TextUtils.TruncateAt.END);
						textView.setTextColor(context.getResources().getColor(R.color.select_second_lab_color));
						if (x != 0 && x != 1) {
							textView.setPadding(0, 10, 0 , 0);
						}
						// Each major gets a "N. " prefix, and its first two characters are
						// coloured as the index; a major without a name shows only the prefix.
						SpannableString majorName = CommonUtils.createSpan((TextUtils.isEmpty(majorList.get(x).getMajorName()) ?  String.valueOf(x + 1) + ". " : (String.valueOf(x + 1) + ". " + majorList.get(x).getMajorName())),
								new ForegroundColorSpan(context.getResources().getColor(R.color.application_major_index_color)), 0, 2);
						textView.setText(majorName);
						if (x % 2 == 0) {
							holder.majorLeftView.addView(textView);
						}
						else {
							holder.majorRightView.addView(textView);
						}
					}
				}
			}
			else {
				holder.addMajorView.setVisibility(View.VISIBLE);
				holder.majorListView.setVisibility(View.GONE);
				// Binding fills the model itself with empty placeholder majors, one per allowed
				// major. Later binds then take the all-names-empty branch, and openDetail sends
				// one empty id for each placeholder.
				majorList = new ArrayList<MajorModel>();
				model.setMajorList(majorList);
				for (int x = 0; x < majorsCount; x++) {
					model.getMajorList().add(new MajorModel());
				}
			}
		}
	}

	/**
	 * Returns true for an empty list as well; the caller has already excluded that case.
	 */
	private boolean allMajorNamesEmpty(List<MajorModel> list) {
		for(MajorModel model : list) {
			if (!TextUtils.isEmpty(model.getMajorName())) return false;
		}
		return true;
	}

	/**
	 * The label is built from the index type and the slot's position within its sub-group.
	 */
	private void setIndexText(int[] position, TextView orderView, String indexType) {
		orderView.setText(ZybFormatUtils.indexLabel(indexType, position[1]));
	}

	/**
	 * Refreshes the list so that every visible filled row switches between the major list and the
	 * operate controls.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode =editMode;
		notifyDataSetChanged();
	}

	public boolean getEditMode() {
		return editMode;
	}

	/**
	 * Writes into the model recorded by the last row click. The majors are copied into a new list
	 * so that the slot does not share the caller's list, and adjust is copied only when asked for.
	 */
	public void updateSelectedModel(ApplicationModel model, boolean isNeedAdjust) {
		if (model != null) {
			List<MajorModel> list = new ArrayList<MajorModel>();
			list.addAll(model.getMajorList());
			selectedModel.setMajorList(list);
			if (isNeedAdjust) selectedModel.setAdjust(model.getAdjust());
			notifyDataSetChanged();
		}
	}

	class GroupViewHolder {
		TextView batchView;
		TextView batchExView;
		ImageView arrowView;
	}

	class ChildViewHolder {
		TextView groupNameView;
		TextView orderView;
		TextView schNameView;
		TextView scoreView;
		TextView cityView;
		BarProgressView safeRatioBar;
		LinearLayout majorListView;
		LinearLayout majorLeftView;
		LinearLayout majorRightView;
		LinearLayout addMajorView;
		ApplicationFormEditView operateView;
		TextView obeyAllocationView;
		TextView safeRatioText;
	}

	/**
	 * Shared by the move and delete animations; the refresh at the end reloads the data and
	 * rebinds the rows.
	 */
	class RefreshAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			notifyDataSetChanged();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
