package com.belvirix.lst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.silin.AppContext;
import com.android.silin.ui.feedback.ImageManager;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

/**
 * Pages of the picture viewer (PicHuaDongActivity, A_PicHuaDongActivity): one page per picture, no
 * wrap-around, so a deleted picture leaves the list. A picture is an "imageManager://" key of a
 * photo kept by ImageManager, a local file path, or a URL.
 */
public class PicImgFlowAdapter extends BaseAdapter {

	private static final String IMAGE_MANAGER = "imageManager://";

	private Context context;
	private List<String> picList;

	public PicImgFlowAdapter(Context context, List<String> picList) {
		this.context = context;
		this.picList = picList;
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.flow_image_item, null);
			viewHold = new ViewHold();
			viewHold.flowImg = (ImageView) convertView.findViewById(R.id.flow_item_Img);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		String path = picList.get(position);
		if (!ZDevStringUtils.isEmpty(path)) {
			if (path.startsWith(IMAGE_MANAGER)) {
				ImageManager.get().show(viewHold.flowImg, path.substring(IMAGE_MANAGER.length()));
			} else if (path.startsWith("/")) {
				AppContext.loadImage("file://" + path, viewHold.flowImg);
			} else {
				AppContext.loadImage(path, viewHold.flowImg);
			}
		}
		return convertView;
	}

	private final class ViewHold {
		public ImageView flowImg;
	}

}
