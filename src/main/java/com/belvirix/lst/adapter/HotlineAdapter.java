package com.belvirix.lst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirix.lst.to.Hotline;
import com.veldelor.single.R;

import java.util.List;

/**
 * 小区黄页：服务热线, one row per line with its name and number. The community may have no
 * hotlines, so a null list shows no rows.
 */
public class HotlineAdapter extends BaseAdapter {

	private Context context;
	private List<Hotline> hotlines;

	public HotlineAdapter(Context context, List<Hotline> hotlines) {
		this.context = context;
		this.hotlines = hotlines;
	}

	@Override
	public int getCount() {
		return hotlines == null ? 0 : hotlines.size();
	}

	@Override
	public Object getItem(int position) {
		return hotlines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotline_listview_item, null);
			viewHold = new ViewHold();
			viewHold.hotline_name = (TextView) convertView.findViewById(R.id.hotline_name);
			viewHold.hotline_tel = (TextView) convertView.findViewById(R.id.hotline_tel);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		Hotline hotline = hotlines.get(position);
		viewHold.hotline_name.setText(hotline.telname);
		viewHold.hotline_tel.setText(hotline.tel);
		return convertView;
	}

	private final class ViewHold {
		public TextView hotline_name;
		public TextView hotline_tel;
	}

}
