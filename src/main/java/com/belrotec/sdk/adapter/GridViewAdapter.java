/*
 * Fills the pay-way grid: each item is a map built by Helper.getPayList, and getView fills a
 * recycled or newly inflated cell with the way's icon and name. Layouts, ids and drawables are
 * looked up by name at runtime, so they must exist in the host app's package.
 */
package com.belrotec.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.sdk.tools.Helper;

import java.util.HashMap;
import java.util.List;

/** The pay ways' grid: each item is its map, shown as the way's icon and name. */
public class GridViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<HashMap<String, String>> list;

	public GridViewAdapter(Context context, List<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, since the items carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no view to recycle; passing the parent with attachToRoot
			// false applies its layout params without adding the view.
			convertView = LayoutInflater.from(context).inflate(
					Helper.getLayoutId(context, "igw_gridview_item"), parent, false);
		}
		HashMap<String, String> item = list.get(position);
		ImageView icon = convertView.findViewById(Helper.getResId(context, "igw_gridview_img"));
		// The drawable name is built from pay_type, so "alipay" looks for igw_alipay_icon; when
		// there is no such drawable, getIdentifier gives 0.
		icon.setImageResource(context.getResources().getIdentifier(
				"igw_" + item.get("pay_type") + "_icon", "drawable", context.getPackageName()));
		TextView name = convertView.findViewById(Helper.getResId(context, "igw_gridview_name"));
		name.setText(item.get("pay_name"));
		return convertView;
	}
}
