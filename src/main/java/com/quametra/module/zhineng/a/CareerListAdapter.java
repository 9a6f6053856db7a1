/*
 * Backs a list of career items whose visible row section depends on displayType. updateData takes
 * the cached list for a data type from the data source, sorts it by the display type and, unless
 * the chosen name is the all-industry label, filters it by job category. getView then binds each
 * item through a recycled view holder. Type 0 shows the salary, type 1 a master ratio bar, type 2
 * a female ratio bar, and type 3 only makes the count section visible.
 */
package com.quametra.module.zhineng.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.zhineng.CareerComparator;
import com.quametra.module.zhineng.ZhiNengDataSource;
import com.quametra.module.zhineng.models.CareerItemModel;
import com.quametra.module.zhineng.models.CareerListModel;
import com.quametra.widgets.BarProgressView;

import java.util.Collections;

public class CareerListAdapter extends BaseAdapter {

    private final Context context;
    private final ZhiNengDataSource dataSource;
    /**
     * Chooses the row section in getView; a value other than 0 to 3 hides all four sections.
     */
    private  int displayType=0;
    /**
     * Starts as an empty model so getCount works before updateData, which replaces it with a
     * sorted and possibly filtered copy.
     */
    private CareerListModel careerModel;

    public CareerListAdapter(Context context,int displayType,ZhiNengDataSource dataSource){
        this.context=context;
        this.displayType=displayType;
        this.dataSource=dataSource;
        careerModel=new CareerListModel();
    }


    @Override
    public int getCount() {
        // Uses the model's stored count rather than the list size; updateData resets the count
        // after filtering so the two agree.
        return careerModel.getmCareerCount();
    }

    @Override
    public Object getItem(int position) {
        return careerModel.getmCareerList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        return getCount()==0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CareerViewHolder holder;
        // Rows are inflated once, and their child views are cached in a holder stored as the tag,
        // which recycled rows reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            int layoutId = R.layout.item_career_list_view;
            convertView = inflater.inflate(layoutId, parent, false);

            holder = new CareerViewHolder();
            holder.idView = (TextView)convertView.findViewById(R.id.career_id);
            holder.categoryView = (TextView)convertView.findViewById(R.id.career_category);
            holder.salaryRatioView = (TextView)convertView.findViewById(R.id.career_salary_ratio);
            holder.masterProgress = (BarProgressView)convertView.findViewById(R.id.item_career_master_probar);
            holder.femaleRatioView = (TextView)convertView.findViewById(R.id.career_female_ratio);
            holder.femaleProgress = (BarProgressView)convertView.findViewById(R.id.item_career_female_probar);
            holder.salaryView=(TextView)convertView.findViewById(R.id.career_salary);

            convertView.setTag(holder);
        } else {
            holder = (CareerViewHolder) convertView.getTag();
        }
        CareerItemModel careerModel=(CareerItemModel)getItem(position);

        // Visibility is set on every bind because a recycled row may still show the section of an
        // earlier display type.
        convertView.findViewById(R.id.career_view_num).setVisibility(displayType==0?View.VISIBLE:View.GONE);
        convertView.findViewById(R.id.career_view_master).setVisibility(displayType==1?View.VISIBLE:View.GONE);
        convertView.findViewById(R.id.career_view_count).setVisibility(displayType==3?View.VISIBLE:View.GONE);
        convertView.findViewById(R.id.career_view_female).setVisibility(displayType==2?View.VISIBLE:View.GONE);

        holder.idView.setText(careerModel.getmZnName());
        holder.categoryView.setText(careerModel.getmJobCategory());

        if(displayType==1){
            holder.salaryRatioView.setText(careerModel.getRatioByType(displayType));

            holder.masterProgress.setProgressColor(context.getResources().getColor(R.color.primary_color));
            // An empty ratio string gives progress 0; otherwise the string is parsed as an
            // integer, so "45" gives 45.
            holder.masterProgress.setProgress(careerModel.getRatioByType(displayType).equals("")?0: Integer.parseInt(careerModel.getRatioByType(displayType)));
        }else if(displayType==2){
            holder.femaleRatioView.setText(careerModel.getRatioByType(displayType));

            holder.femaleProgress.setProgressColor(context.getResources().getColor(R.color.primary_color));
            holder.femaleProgress.setProgress(careerModel.getRatioByType(displayType).equals("")?0: Integer.parseInt(careerModel.getRatioByType(displayType)));
        }else if(displayType==0){
            holder.salaryView.setText(context.getString(R.string.career_item_salary,careerModel.getmSalary()));
        }

        return convertView;
    }

    private static class CareerViewHolder{
        public TextView idView;
        public TextView categoryView;
        public TextView salaryRatioView;
        public BarProgressView masterProgress;
        public TextView femaleRatioView;
        public BarProgressView femaleProgress;
        public TextView salaryView;
    }

    /**
     * Switches the display type and works on the model returned by copy rather than on the cached
     * one. When nothing is cached for dataType, the earlier data and count stay. Nothing here
     * notifies the list, so the caller has to trigger a redraw.
     */
    public void updateData(int displayType, final String careerName, String dataType) {
        this.displayType=displayType;
        CareerListModel careerListData=dataSource.getCareerLists().get(dataType);
        if (careerListData!= null) {
            careerModel=careerListData.copy(careerListData);
            CareerComparator careerComparator=new CareerComparator(displayType);
            // Sorted descending by the selected display type
            Collections.sort(careerModel.getmCareerList(),careerComparator);
            Collections.reverse(careerModel.getmCareerList());

            // Filtering is skipped when the trimmed careerName equals the trimmed all-industry
            // string resource, and the count is recalculated only when filtering happens.
            if(!TextUtils.equals(careerName.trim(), context.getResources().getString(R.string.all_industry).trim())){
                careerComparator.filterByJobCategory(careerModel.getmCareerList(),careerName);
                careerModel.setmCareerCount(careerModel.getmCareerList().size());
            }
        }
    }
}
