/*
 * Adapter for school search results. Its count and rows are read from the shared search data
 * source under the "sch" type. Each row shows the logo, the location, the name and a styled rank.
 * Row views are reused through a ViewHolder kept as the view's tag, so child lookups happen only
 * when a row is first inflated.
 */
package com.quametra.module.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.widgets.IpinImageView;

public class SchoolResultAdapter extends BaseAdapter {


    private SearchDataSource presenter;
    private Context context;

    public SchoolResultAdapter(SearchDataSource presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns 0 when there is no data source, so the list stays empty.
        return presenter == null ? 0 : presenter.getCount("sch");
    }

    @Override
    public Object getItem(int position) {
        return presenter == null ? null : presenter.getItem("sch", position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_school_result, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        SchoolModel model = (SchoolModel)getItem(position);
        // A null model leaves the recycled view as it was.
        if (model != null) {
            bindView(holder, model);
        }
        return convertView;
    }

    private void bindView(ViewHolder holder, SchoolModel model) {
        if (model == null || holder == null) {
            return ;
        }
        String schLogoUrl = model.getSchLogo();
        // The logo is set only when a URL exists, so a recycled row with no URL keeps whatever
        // image it showed before.
        if (!TextUtils.isEmpty(schLogoUrl)){          //logo
            holder.logoView.setImageUrl(schLogoUrl);
        }

        String location = model.getSchLoc();
        holder.locationView.setText(  TextUtils.isEmpty(location) ? "" : location);      //位置

        String schName = model.getSchName();
        holder.nameView.setText(TextUtils.isEmpty(schName) ? "" : schName);              //学校名字

        int rank = model.getmSchRank();
        // Ranks of 0 or below are shown as "--".
        String ranktext = context.getString(R.string.select_sch_level,rank <= 0 ? "--" : rank);
        // The size, color and bold spans all run from character 5 to the end. This emphasizes the
        // rank part only while the formatted resource string keeps a five-character prefix.
        SpannableString span = CommonUtils.createSpan(
                CommonUtils.createSpan(
                        CommonUtils.createSpan(ranktext,
                                new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false),
                                5,
                                ranktext.length()),
                        new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                        5,
                        ranktext.length()),
                new StyleSpan(Typeface.BOLD),
                5,
                ranktext.length());

        holder.rankView.setText(span);              //学校排名
    }

    /**
     * Caches the four child views of one row layout.
     */
    private static class ViewHolder {
        public IpinImageView logoView;
        public TextView nameView;
        public TextView locationView;
        public TextView rankView;

        public ViewHolder(View view) {
            logoView = (IpinImageView)view.findViewById(R.id.ipinImageView);
            nameView = (TextView)view.findViewById(R.id.tv_sch_name);
            locationView = (TextView)view.findViewById(R.id.tv_city);
            rankView = (TextView)view.findViewById(R.id.tv_sch_rank);
        }
    }
}
