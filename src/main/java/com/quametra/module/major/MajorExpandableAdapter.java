/*
 * Feeds a two-level ExpandableListView from a MajorApi for one diploma id. Groups are categories
 * and children are second-level entries, and each child row holds an inline list of majors that it
 * opens and closes with its own height animation rather than through the list's child mechanism.
 * getGroupView and getChildView reuse rows through holder tags, and bindChild fills the child
 * header before bindMajorList rebuilds the inner list. Each child's open state lives in
 * childExpanded under a "group_child" key, so a recycled row comes back at the right height. One
 * isAnimating flag is shared by all rows, so only one height animation can start at a time.
 */
package com.quametra.module.major;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.major.detail.MajorDetailActivity;
import com.quametra.module.major.model.MajorCategoryModel;
import com.quametra.module.major.model.MajorSecondModel;
import com.quametra.module.search.MajorModel;
import com.quametra.widgets.textview.IpinTextView;
import m.ipin.common.analytics.EventTracker;

import java.util.HashMap;

/**
 * 专业树结构 复杂适配器
 */
public class MajorExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Fixed at construction and passed to every data-source call.
     */
    private int diplomaId;
    private MajorApi dataSource;
    private Context context;
    private LayoutInflater inflater;

    private HashMap<Integer,Boolean> groupExpanded = new HashMap<>();
    /**
     * Keys join the group and child positions, e.g. group 2, child 5 gives "2_5". A missing key or
     * false means collapsed.
     */
    private HashMap<String,Boolean> childExpanded = new HashMap<>();

    /**
     * Set when a height animation starts and cleared in its end callback; both the click handler
     * and animateHeight return early while it is true.
     */
    private boolean isAnimating=false;

    public MajorExpandableAdapter(int diplomaId,MajorApi dataSource, Context context) {
        this.diplomaId = diplomaId;
        this.dataSource = dataSource;
        this.context = context;
        this.inflater= LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // With no data source the list shows zero groups.
        return dataSource==null?0:dataSource.getMajorCount(this.diplomaId);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataSource.getSecondMajorCount(diplomaId,groupPosition);

    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataSource.getCategory(diplomaId,groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataSource.getSecondModel(diplomaId,groupPosition,childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since they are only the child position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder;

        // New rows build a holder and store it as the view tag; recycled rows read it back.
        if(convertView==null){

            convertView=inflater.inflate(R.layout.item_expand_group_major,parent,false);
            holder=new GroupHolder();
            holder.title= (TextView) convertView.findViewById(R.id.itv_item_expand_group_major_cate_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);

            groupExpanded.put(groupPosition,true);
        }
        else {
            holder = (GroupHolder) convertView.getTag();
        }

        // If the category is null, a recycled row keeps the title and count it showed before.
        MajorCategoryModel categoryModel= (MajorCategoryModel) getGroup(groupPosition);

        if (categoryModel!=null){

            holder.title.setText(categoryModel.getName());
            // The count is the number of subcategories, formatted through the suffix_bracket
            // string.
            holder.count.setText(context.getString(R.string.suffix_bracket,categoryModel.getSubCategorys().size()));

        }

        // The arrow is looked up on every bind and drawn from the isExpanded flag the list passes
        // in.
        setGroupArrow((ImageView) convertView.findViewById(R.id.itv_item_expand_group_major_arrow), isExpanded);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildHolder holder;

        if(convertView==null){

            convertView=inflater.inflate(R.layout.item_expand_child_major,parent,false);

            holder=new ChildHolder();
            convertView.setTag(holder);
            holder.title = (IpinTextView) convertView.findViewById(R.id.itv_item_expand_child_second_cate_name);
            holder.childContainer = (LinearLayout) convertView.findViewById(R.id.ll_item_expand_child_majors_parent);
            holder.count=(IpinTextView)convertView.findViewById(R.id.itv_item_expand_child_second_count);
            holder.clickArea = (LinearLayout) convertView.findViewById(R.id.rl_quaray_major_category);
            holder.arrow= (ImageView) convertView.findViewById(R.id.itv_item_expand_child_major_arrow);

            // The arrow image itself is set later by setChildArrow in bindMajorList from the saved
            // state.
            holder.arrow.setSelected(false);

        }
        else {
            holder = (ChildHolder) convertView.getTag();
        }


        // Runs for new and recycled rows alike, because bindMajorList clears and rebuilds the
        // inner container each time.
        bindChild(groupPosition,childPosition,holder);





        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows take no list selection; taps go to clickArea and to each major's own
        // listener.
        return false;
    }


    private void bindChild(final int groupPosition, final int childPosition, final ChildHolder holder){

        final MajorSecondModel model= (MajorSecondModel) getChild(groupPosition,childPosition);

        // A null model leaves title and count unchanged, but bindMajorList still runs, so the old
        // inner list is cleared.
        if (model!=null){
            holder.title.setText(model.getSecondMajorName());
            holder.count.setText(context.getString(R.string.suffix_bracket,model.getSecondMajorCount()));
        }

        bindMajorList(model,groupPosition,childPosition,holder);

    }

    /**
     * Down icon when expanded, right icon when collapsed; setChildArrow does the same for child
     * rows.
     */
    private void setGroupArrow(ImageView img_arrow,Boolean expand){

        if (expand){

            img_arrow.setBackgroundResource(R.drawable.icon_big_down);
        }
        else {
            img_arrow.setBackgroundResource(R.drawable.icon_big_right);

        }

    }

    private void setChildArrow(ImageView img_arrow,Boolean expand){

        if (expand){

            img_arrow.setBackgroundResource(R.drawable.icon_big_down);
        }
        else {
            img_arrow.setBackgroundResource(R.drawable.icon_big_right);

        }

    }

    private void bindMajorList(final MajorSecondModel model, final int parentPosition, final int childPosition, final ChildHolder holder){

        // Identifies this child in childExpanded across recycling.
        final String key=parentPosition+"_"+childPosition;

        // Cleared before the null check, so a recycled row never shows the previous child's
        // majors.
        holder.childContainer.removeAllViews();

        if (model==null||model.getMajorList()==null){
            return;
        }

        for (int i=0;i<model.getMajorList().size();i++){
            final MajorModel major = model.getMajorList().get(i);
            // The loop stops at the first major with an empty name. For names A, "", C only A is
            // shown.
            if (TextUtils.isEmpty(major.getMajorName())){
                break;
            }
            LinearLayout majorLayout = (LinearLayout) inflater.inflate(R.layout.layout_major_text, null);
            TextView majorItem = (TextView) majorLayout.findViewById(R.id.tv_expand_third_text);

            View bottomLineView = inflater.inflate(R.layout.view_bottom_line, null);
            View bottomLine = bottomLineView.findViewById(R.id.v_bottom_line);

            // Every row but the last gets a divider indented by margin_70; the last keeps the
            // line's layout defaults.
            if (i != (model.getMajorList().size() - 1)) {
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , (int) context.getResources().getDimension(R.dimen.list_divider_height));
                lineParam.setMargins((int) context.getResources().getDimension(R.dimen.margin_70)
                        , 0, 0, 0);
                bottomLine.setLayoutParams(lineParam);
            }


            majorLayout.addView(bottomLineView);

            majorItem.setText(major.getMajorName());

            int  paddVertical = context.getResources().getDimensionPixelSize(R.dimen.quary_major_padding);

            majorItem.setPadding(0,paddVertical,0,paddVertical);

            // Opens the detail screen with the major's id, diploma, name and code, then records
            // the tracking event.
            majorItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,MajorDetailActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    Bundle bundle = new Bundle();
                    bundle.putString("major_id",major.getMajorId());
                    bundle.putInt("diploma_id", major.getmDiplomaId());
                    bundle.putString("major_name", major.getMajorName());
                    bundle.putString("major_code", major.getMajorCode());
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                    //进入专业详情统计
                    EventTracker.onEvent(context, "query_major_detail");

                }
            });




            holder.childContainer.addView(majorLayout);
        }

        // measure(0,0) passes UNSPECIFIED specs, so this is the container's full natural height
        // with all rows added. It is taken before the height can be forced to 0 and is kept as the
        // animation target.
        holder.childContainer.measure(0,0);

        final int height=holder.childContainer.getMeasuredHeight();

        ViewGroup.LayoutParams params=holder.childContainer.getLayoutParams();
        // A saved true opens the container at WRAP_CONTENT; otherwise it starts at height 0. The
        // arrow follows that choice.
        if(childExpanded.get(key)!=null&&childExpanded.get(key))
        {
            params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        }else
            params.height=0;
        setChildArrow(holder.arrow,params.height!=0);
        holder.childContainer.setLayoutParams(params);
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during an animation are ignored. Otherwise the arrow switches to the state
                // being entered: a height of 0 means the container is opening, so the arrow points
                // down.
                if (isAnimating){
                    return;
                }
                setChildArrow(holder.arrow,holder.childContainer.getLayoutParams().height==0);
                toggleChildren(key,holder.childContainer,height);
            }
        });

    }

    /**
     * 切换子节点的打开关闭状态
     */
    private void toggleChildren(String key,LinearLayout childLayout,int targetHeight){
        // Only a height of exactly 0 counts as closed. WRAP_CONTENT is a negative constant, so a
        // restored open row animates from the measured height down to 0. The new state is saved at
        // once, before the animation finishes.
        if (childLayout.getLayoutParams().height==0)
        {
            animateHeight(childLayout,0,targetHeight);
            childExpanded.put(key,true);
        }
        else {
            animateHeight(childLayout,targetHeight,0);
            childExpanded.put(key,false);
        }
    }

    /**
     * 高度动画
     */
    private void animateHeight(final LinearLayout view,int start,int end){

        if (isAnimating){
            return;
        }

        isAnimating=true;

        ValueAnimator valueAnimator=ValueAnimator.ofInt(start,end);

        // About 1 ms per pixel, capped at 300 ms, e.g. 180 px takes 180 ms and 900 px takes 300
        // ms. After it opens, the height stays at the fixed pixel value rather than WRAP_CONTENT.
        valueAnimator.setDuration(Math.min(Math.abs(end-start)*1,300));
        valueAnimator.setTarget(view);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value= (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams params=view.getLayoutParams();
                // Writing the frame's value into the layout params and setting them back triggers
                // a relayout each frame.
                params.height=value;
                view.setLayoutParams(params);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating=false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        valueAnimator.start();
    }


    private static class GroupHolder{
        public TextView title;
        public TextView count;
    }

    private static class ChildHolder{

        public IpinTextView title;
        public IpinTextView count;
        public LinearLayout childContainer;
        public LinearLayout clickArea;
        public ImageView arrow;

    }

}
