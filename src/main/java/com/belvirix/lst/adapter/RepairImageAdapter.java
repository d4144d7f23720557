package com.belvirix.lst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.silin.AppContext;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

/**
 * Grid of the photos of a repair record (URLs). Only shows them, so the cell's delete mark and
 * upload overlay are hidden.
 */
public class RepairImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> thumbs;

	public RepairImageAdapter(Context context, List<String> thumbs) {
		this.context = context;
		this.thumbs = thumbs;
	}

	@Override
	public int getCount() {
		return thumbs.size();
	}

	@Override
	public Object getItem(int position) {
		return thumbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_baoxiu_img, null);
			viewHold = new ViewHold();
			viewHold.baoxiu_img = (ImageView) convertView.findViewById(R.id.baoxiu_img);
			viewHold.del = (ImageView) convertView.findViewById(R.id.del);
			viewHold.del.setVisibility(View.GONE);
			convertView.findViewById(R.id.bg).setVisibility(View.GONE);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		String url = thumbs.get(position);
		if (!ZDevStringUtils.isEmpty(url)) {
			// Cleared first, so a recycled cell does not show the last photo while this one loads.
			viewHold.baoxiu_img.setImageBitmap(null);
			AppContext.loadImage(url, viewHold.baoxiu_img);
		}
		return convertView;
	}

	private final class ViewHold {
		public ImageView baoxiu_img;
		public ImageView del;
	}

}
