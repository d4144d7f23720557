/*
 * Feeds a grid of community entries and always appends one sentinel HouseArea with id -1 that is
 * shown as an "add community" cell. The constructor copies the given list into a new one before
 * adding the sentinel, so a null or empty input gives a grid with only that cell.
 */
package com.belvirix.lst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.silin.AppContext;
import com.belvirix.lst.to.HouseArea;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

	private Context context;
	public List<Object> comms;
	ViewHolder holder;

	public MyGridViewAdapter(Context context, List<Object> comms) {
		this.context = context;
		// Outside changes to the passed list do not reach the adapter, but comms is public and can
		// be changed directly.
		this.comms = new ArrayList<Object>();
		HouseArea addArea = new HouseArea();
		addArea.id = -1;
		if (comms == null || comms.size() == 0) {
			this.comms.add(addArea);
		} else {
			this.comms.addAll(comms);
			this.comms.add(addArea);
		}
	}
	@Override
	public int getCount() {
		return comms.size();
	}

	@Override
	public Object getItem(int position) {
		return comms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call but is replaced by the stored one when a view is
		// recycled.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.img_group_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.gridview_img);
			holder.textView = (TextView) convertView
					.findViewById(R.id.gridview_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every element must be a HouseArea, or this cast throws ClassCastException.
		HouseArea houseArea = (HouseArea) comms.get(position);
		// The sentinel only sets its label. Its image is left as it is, so a recycled view can
		// keep an earlier picture.
		if (houseArea.id == -1) {
			holder.textView.setText("添加社区");
		} else {
			if (!ZDevStringUtils.isEmpty(houseArea.logo)) {
				AppContext.loadImage(houseArea.logo, holder.imageView);
			}
			holder.textView.setText(houseArea.title);

			// customer_pro values 1 to 3 replace the loaded logo with a local drawable, and any
			// other value keeps the logo.
			if (houseArea.customer_pro == 1) {
				holder.imageView.setImageResource(R.drawable.area_house);
			} else if (houseArea.customer_pro == 2) {
				holder.imageView.setImageResource(R.drawable.area_family);
			} else if (houseArea.customer_pro == 3) {
				holder.imageView.setImageResource(R.drawable.area_guest);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
