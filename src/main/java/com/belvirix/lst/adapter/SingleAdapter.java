package com.belvirix.lst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelor.single.R;

/**
 * Rows of a single-choice dialog (AlertDialog.Builder.setSingleChoiceItems): one text per row.
 */
public class SingleAdapter extends BaseAdapter {

	private Context context;
	private String[] items;

	public SingleAdapter(Context context, String[] items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_popsignle, null);
			viewHold = new ViewHold();
			viewHold.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.contentTv.setText(items[position]);
		return convertView;
	}

	private final class ViewHold {
		public TextView contentTv;
	}

}
