/*
 * Fills a four-column grid of option labels, choosing a rounded-corner background per cell so the
 * grid's outer corners look rounded. When the account manager's isNewGaokao is false, fixed prefix
 * and suffix strings are stripped from each label first.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;

import m.ipin.common.AppClient;

/**
 * 选项网格，每行4个，按位置设置圆角背景
 */
public class SelectAdapter extends BaseAdapter {
	String[] items;
	Context context;

	public SelectAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_sch_select, parent, false);
			holder = new SelectHolder();
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_sch_select_g_v);
			convertView.setTag(holder);
		} else {
			holder = (SelectHolder) convertView.getTag();
		}
		bindItem(holder, position);
		return convertView;
	}

	private void bindItem(SelectHolder holder, int position) {
		String text = String.valueOf(getItem(position));
		if (!AppClient.getInstance().getAccountManager().isNewGaokao()) {
			// Both strings are removed wherever they occur in the label, not only at its start or
			// end.
			text = text.replace(context.getString(R.string.add_score_rank_prefix),
						"").replace(context.getString(R.string.batch_sufix), "");
		}
		holder.label.setText(text);
		// 只有一行时
		if (getCount() <= 4) {
			if (position == 0) {
				holder.label
						.setBackgroundResource(R.drawable.bg_sch_select_l_tb_corner_white);
			} else if (position == getCount() - 1) {
				holder.label
						.setBackgroundResource(R.drawable.bg_sch_select_r_tb_corner_white);
			} else {
				holder.label
						.setBackgroundResource(R.drawable.bg_sch_select_not_corner_white);
			}

		} else {
			// 行数
			int rw = getCount() / 4;
			if (getCount() % 4 != 0) {
				rw++;
			}
			if (position == 0) {
				holder.label
						.setBackgroundResource(R.drawable.bg_sch_select_l_t_corner_white);
			} else if (position == 3) {
				holder.label
						.setBackgroundResource(R.drawable.bg_sch_select_r_t_corner_white);
			} else if (position == rw * 4 - 4) {
				holder.label
						.setBackgroundResource(R.drawable.bg_sch_select_l_b_corner_white);
			} else if (position == getCount() - 1) {
				holder.label
						.setBackgroundResource(R.drawable.bg_sch_select_r_b_corner_white);
			} else {
				holder.label
						.setBackgroundResource(R.drawable.bg_sch_select_not_corner_white);
			}
		}

	}

	public class SelectHolder {
		TextView label;
	}
}
