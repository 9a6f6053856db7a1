/*
 * Backs a list view with activity config items. getView inflates a row only when none is recycled
 * and keeps its views in a ViewHolder stored as the row tag. bindView fills in the name and icon
 * and attaches a click handler that hides the tag view and opens the item's web page with cookies.
 * The constructor copies the given items into the adapter's own list, so later adds or removes on
 * the caller's list do not reach the adapter.
 */
package app.ipin.common.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.R;
import m.ipin.common.helper.NavigationHelper;
import app.ipin.common.misc.ActivityConfResult.ActivityConfItem;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.widgets.IpinImageView;

/**
 * 活动列表适配器
 */
public class ActivityAdapter extends BaseAdapter {

    /**
     * Filled once in the constructor; a null argument leaves it empty, and getCount returns 0.
     */
    List<ActivityConfItem> items = new ArrayList<ActivityConfItem>();
    private Context context;
    private LayoutInflater inflater;

    public ActivityAdapter(List<ActivityConfItem> items, Context context){

        if(items != null){
            this.items.addAll(items);
        }

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Reusing convertView lets the list recycle rows, and the stored holder avoids a
        // findViewById lookup on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_me_activity, parent, false);

            holder = new ViewHolder();
            holder.image = (IpinImageView) convertView.findViewById(R.id.iv);
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(convertView, holder, position);

        return convertView;
    }

    private void bindView(View convertView, final ViewHolder holder, int position) {
        if ( holder == null )
            return;
        // An out-of-range position leaves the row as it was, with any old content and click
        // handler.
        if ( position < 0 || position >= items.size() )
            return;

        final ActivityConfItem item = items.get(position);
        // Reset on every bind, because a click may have hidden the tag on a row now being reused.
        holder.tag.setVisibility(View.VISIBLE);
        holder.name.setText(item.getmActivityName());
        holder.image.setImageUrl(item.getmIcon());
        final String url = item.getmWebUrl();
        final String activityName = item.getmActivityName();

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String , String> event_values = null;
                if(item.getmActivityId() != null){
                    // Only this activity id records invite_friend and passes an activity_id value;
                    // for other ids event_values stays null.
                    if(item.getmActivityId().equals("5808c246cea09904e1000004")){
                        EventTracker.onEvent(context, "invite_friend");
                        event_values = new HashMap<String , String>();
                        event_values.put("activity_id" , item.getmActivityId());
                    }
                }
                // Hides the tag until the row is bound again, which sets it back to visible.
                holder.tag.setVisibility(View.GONE);
                NavigationHelper.openWebPageWithCookies(context, activityName, url, false, event_values);
            }
        });
    }


    private static class ViewHolder {
        public IpinImageView image;
        public TextView tag;
        public TextView name;
    }
}
