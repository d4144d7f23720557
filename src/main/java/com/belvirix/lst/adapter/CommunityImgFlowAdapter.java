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
 * 小区首页： 轮播图
 * @ClassName CommunityImgFlowAdapter
 */
public class CommunityImgFlowAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> advertisementList;
	
	public CommunityImgFlowAdapter(Context context, List<String> advertisementList) {
		this.context = context;
		this.advertisementList = advertisementList;
	}
	
	@Override
	public int getCount() {
		// Reports Integer.MAX_VALUE items so the gallery appears to scroll endlessly; every
		// position maps back onto the real list by modulo. An empty list reports no items.
		return advertisementList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}
	@Override
	public Object getItem(int position) {
		// Modulo wraps positions, e.g. position 7 with 3 ads gives index 1. An empty list reports
		// no items, so this is not reached with it.
		return advertisementList.get(position % advertisementList.size());
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.flow_image_item, null);
			viewHold = new ViewHold();
			viewHold.flowImg = (ImageView) convertView.findViewById(R.id.flow_item_Img);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		//图片加载
		String imgUrl = (String) getItem(position);
		// Empty URLs are skipped, so a recycled view keeps whatever image it last showed.
		if (!ZDevStringUtils.isEmpty(imgUrl)) {
			AppContext.loadImage(imgUrl, viewHold.flowImg);
		}
		return convertView;
	}
	
	public final class ViewHold{
		public ImageView flowImg;
	}
	
}
