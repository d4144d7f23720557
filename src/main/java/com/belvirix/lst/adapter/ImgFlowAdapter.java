/*
 * Supplies image URLs to an endlessly scrolling flow. It reports Integer.MAX_VALUE items and maps
 * each position back into the real list with modulo, so the images repeat in order.
 */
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

public class ImgFlowAdapter extends BaseAdapter {
	private Context context;
	private List<String> advertisementList = null;

	public ImgFlowAdapter(Context context, List<String> advertisementList) {
		this.context = context;
		this.advertisementList = advertisementList;
	}

	@Override
	public int getCount() {
		// The real size only matters in getItem. An empty advertisementList reports no items, so the
		// modulo there never divides by zero.
		return advertisementList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The position wraps around the list. For example, with 3 URLs, position 7 gives 7 % 3 =
		// 1, the second URL.
		return advertisementList.get(position % advertisementList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.flow_image_item, null);
			holder = new ViewHold();
			holder.flowImg = (ImageView) convertView
					.findViewById(R.id.flow_item_Img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		String activities = (String) getItem(position);
		// An empty URL loads nothing, so a recycled view keeps the image it showed before.
		if(!ZDevStringUtils.isEmpty(activities)){
			AppContext.loadImage(activities, holder.flowImg);
		}
		return convertView;
	}

	private final class ViewHold {
		public ImageView flowImg;
	}

}
