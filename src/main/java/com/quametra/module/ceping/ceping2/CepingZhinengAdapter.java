/*
 * Lists the entries of the module's zhineng model as flat rows, each showing a name, a salary and
 * the destination positions joined into one line. The count and items are read through
 * module.getZhinengModel() on each call, so a model replaced by CepingModule appears the next time
 * the list asks. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.quametra.module.ceping.ceping2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;

public class CepingZhinengAdapter extends BaseAdapter {

    private Context context;
    private CepingModule module;

    public CepingZhinengAdapter(Context context, CepingModule module) {
        this.context = context;
        this.module = module;
    }

    @Override
    public int getCount() {
        return module.getZhinengModel().getZhinengList().size();
    }

    @Override
    public Object getItem(int i) {
        return module.getZhinengModel().getZhinengList().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_ceping_zhineng, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.zhinengName = (TextView) view.findViewById(R.id.tv_ceping_zhineng_name);
            viewHolder.salary = (TextView) view.findViewById(R.id.tv_ceping_zhineng_salary);
            viewHolder.destPositions = (TextView) view.findViewById(R.id.tv_ceping_zhineng_job);
            viewHolder.bottomLine = view.findViewById(R.id.v_bottom_line);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        bindView(viewHolder, i);
        return view;
    }

    private void bindView(ViewHolder holder, int i) {
        CepingZhinengModel.ZhinengDetail zhinengDetail = (CepingZhinengModel.ZhinengDetail) getItem(i);
        holder.zhinengName.setText(zhinengDetail.getZhinengName());
        // As in the major list, a salary of zero or below shows "-".
        holder.salary.setText(context.getString(R.string.ceping_v2_major_list_item_salary, zhinengDetail.getSalary() <= 0 ? "-" : String.valueOf(zhinengDetail.getSalary())));

        String positions = "";
        // A "/" goes before every position except the first, so ["a","b","c"] becomes "a/b/c", and
        // an empty list leaves the text empty.
        for (int index = 0; index < zhinengDetail.getDestPositions().size(); index++) {
            if (index != 0) {
                positions += "/";
            }
            positions += zhinengDetail.getDestPositions().get(index);
        }
        holder.destPositions.setText(positions);
        // Unlike the major groups, here the last row hides its bottom line and all other rows show
        // it.
        if (i == getCount() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fields are filled once when the row is inflated and reused for every later bind.
     */
    public class ViewHolder {
        TextView zhinengName;
        TextView salary;
        TextView destPositions;
        View bottomLine;
    }
}
