/*
 * List adapter for the location picker that renders each LocationModel as "[city] name" and gives
 * section data to the alphabet index through SectionIndexer. Items and section maps are copied
 * into the adapter's own collections, so later changes to the caller's lists do not alter them.
 * setItems refreshes the list, while setSectionData replaces the titles and the position/section
 * maps without notifying the list.
 */
package com.quametra.module.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quametra.R;

import java.util.ArrayList;
import java.util.HashMap;

import m.ipin.common.location.LocationModel;

public class LocationAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private ArrayList<LocationModel> items = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    /**
     * Section titles returned by getSections; the array stays empty until setSectionData receives
     * a non-null list.
     */
    private String[] sections = new String[0];

    /**
     * Maps a section index to its first row position, for getPositionForSection.
     */
    private HashMap<Integer, Integer> selection2Position = new HashMap<>();
    /**
     * Maps a row position to its section index, for getSectionForPosition.
     */
    private HashMap<Integer, Integer> position2Selection = new HashMap<>();

    public LocationAdapter(Context context) {
        this.context = context;
    }

    public void setSectionData(ArrayList<String> names, HashMap<Integer, Integer> position2Selection, HashMap<Integer, Integer> selection2Position) {
        this.position2Selection.clear();
        if (position2Selection != null) {
            this.position2Selection.putAll(position2Selection);
        }
        this.selection2Position.clear();
        if (selection2Position != null) {
            this.selection2Position.putAll(selection2Position);
        }
        this.names.clear();
        if (names != null) {
            // The array is rebuilt only for a non-null list; a null list keeps the previous titles
            // even though both maps were cleared.
            this.sections = new String[names.size()];
            for (int i = 0; i < sections.length; i++) {
                this.sections[i] = names.get(i);
            }
        }
    }

    public void setItems(ArrayList<LocationModel> items) {
        // A null list is ignored, and the current rows stay on screen.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Recycles row views: a holder is created with each new view and read back from the view's
        // tag on reuse.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_sample, viewGroup, false);
            holder.label = (TextView) view.findViewById(R.id.tv_sample);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LocationModel locationModel = (LocationModel) getItem(position);
        if (locationModel != null) {
            // For city "A" and name "B", the label reads "[A] B".
            StringBuilder builder=new StringBuilder().append("[").append(locationModel.getCity()).append("]").append(" ").append(locationModel.getName());
            holder.label.setText(builder);
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int selection) {
        // Answers from the map copied in setSectionData.
        return selection2Position.get(selection);
    }

    @Override
    public int getSectionForPosition(int position) {
        return position2Selection.get(position);
    }

    private static class ViewHolder {
        public TextView label;
    }
}
