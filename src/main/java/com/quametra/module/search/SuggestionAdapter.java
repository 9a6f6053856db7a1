/*
 * Backs the suggestion dropdown with a list of keyword strings, one TextView row each, recycled
 * through a holder in the view's tag. updateItems replaces the list and refreshes the view, and
 * the Filter hands back the same list for any query.
 */
package com.quametra.module.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quametra.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter implements Filterable {
    private ArrayList<String> items = new ArrayList<>();
    private Context context;
    private String type = "sch";
    private SuggestionFilter filter;

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty list is ignored, so the earlier suggestions stay shown.
     */
    public void updateItems(List<String> data) {
        if(data == null || data.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions are not range-checked here; ArrayList.get throws for a position outside 0 to
        // size-1.
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_sample, viewGroup, false);
            view.setTag(holder);

            // holder.text is set right after inflation, so later reuse through the tag always
            // finds it set.
            holder.text = (TextView) view.findViewById(R.id.tv_sample);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        String item = (String) getItem(i);
        holder.text.setText(item);
        return view;
    }

    @Override
    public Filter getFilter() {
        if(filter == null) {
            filter = new SuggestionFilter();
        }
        return filter;
    }

    private static class ViewHolder {
        public TextView text;
    }

    private class SuggestionFilter extends Filter {

        /**
         * Runs on the Filter's worker thread and returns the live items list itself, with its size
         * as the count.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            if(items == null) {
                items = new ArrayList<>();
            }
            // no filtering: the full list is returned either way
            if(charSequence == null || charSequence.length() == 0) {
                results.values = items;
                results.count = items.size();
            }
            else {
                results.values = items;
                results.count = items.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The list set in performFiltering comes back here on the UI thread. A count above
            // zero refreshes the rows, and zero marks the data invalidated.
            items = (ArrayList<String>)filterResults.values;
            if(filterResults.count > 0) {
                notifyDataSetChanged();
            }
            else {
                notifyDataSetInvalidated();
            }
        }
    }
}
