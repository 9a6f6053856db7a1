/*
 * Drives a multi-select list of subjects. The rows always come from the zj_course string array,
 * and a set of selected names decides how each row looks. Tapping a row toggles its name in that
 * set, calls the optional outside listener and then redraws. Callers read the choice back through
 * getSelectedCourses or the short text from getSelectedSummary.
 */
package com.quametra.module.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 选考科目多选
 */
public class CourseAdapter extends BaseAdapter {

    private Context context;
    private View.OnClickListener clickListener;

    public void setOnItemClickListener(View.OnClickListener click){
        this.clickListener = click;
    }

    private List<String> courses =  new ArrayList<>();// 所有科目
    private HashSet<String> selectedCourses; // 选择的科目

    public CourseAdapter(Context context,List<String> selects){
        this.context = context;
        // The rows shown depend only on the resource array, in its order; the list passed in never
        // adds rows.
        courses = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.zj_course)));
        // The HashSet collapses duplicates in selects and matches by exact string. Names that are
        // not in the array are kept and still returned by getSelectedCourses, though no row shows
        // them.
        selectedCourses = new HashSet<>(selects);
    }

    public class ViewHolder{
        RelativeLayout background;
        TextView text;
        ImageView arrow;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final View itemView;
        if (convertView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_score_zj_course,parent,false);
            holder = new ViewHolder();
            holder.background = (RelativeLayout) itemView.findViewById(R.id.rl_zj_course_bg);
            holder.text = (TextView) itemView.findViewById(R.id.tv_zj_course_tip);
            holder.arrow = (ImageView) itemView.findViewById(R.id.iv_zj_course_arrow);
            itemView.setTag(holder);
        } else{
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }
        bindView(itemView,holder,position);
        return itemView;
    }

    /**
     * 绑定数据
     */
    private void bindView(final View itemView,ViewHolder holder,int position){
        String text = (String) getItem(position);
        holder.text.setText(text);

        // Both branches set all three views, because a recycled row may still carry the state of
        // the row it last showed.
        if (selectedCourses.contains(text)){
            holder.text.setSelected(true);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.background.setSelected(true);
        } else {
            holder.text.setSelected(false);
            holder.arrow.setVisibility(View.GONE);
            holder.background.setSelected(false);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read back from the row's own text, which bindView set just before
                // binding this listener.
                ViewHolder viewHolder = (ViewHolder) itemView.getTag();
                String text = (String) viewHolder.text.getText();

                if (selectedCourses.contains(text)){
                    selectedCourses.remove(text);
                } else {
                    selectedCourses.add(text);
                }

                // The outside listener runs after the set has changed, so it already sees the new
                // selection.
                if (clickListener != null){
                    clickListener.onClick(itemView);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置被选择的科目
     */
    public void setSelectedCourses(List<String> select){
        // This does not redraw; call notifyDataSetChanged afterwards for the rows to update.
        this.selectedCourses = new HashSet<>(select);
    }

    /**
     * 获取用户选择的科目
     */
    public List<String> getSelectedCourses(){
        // A new list on each call, so changing it leaves the selection alone; its order follows
        // the HashSet, not the resource array.
        return new ArrayList<>(selectedCourses);
    }

    /**
     * 获取已选择的课程简略显示
     */
    public String getSelectedSummary(){
        // Takes the first character of each selected name, e.g. {"Physics","Chemistry"} builds
        // "/P/C" and returns "P/C" (order follows the set). With nothing selected, substring(1,0)
        // on "" throws and the result stays "". An empty name does the same.
        String text = "";
        try {
            String joined = "";
            for (String course : getSelectedCourses()){
                joined += "/"+course.substring(0,1);
            }
            text = joined.substring(1,joined.length());
        } catch (Exception e){}
        return text;
    }

}
