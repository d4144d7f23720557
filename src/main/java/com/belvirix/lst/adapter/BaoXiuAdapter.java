/*
 * Shows chosen photo paths plus an add-photo cell, limited to max cells. The list starts with the
 * marker "0", which is drawn as the add image without a delete button. Any other entry is loaded
 * as a 150x150 thumbnail with a delete button that removes it after a confirmation dialog. Callers
 * change filepaths directly and then refresh the adapter.
 */
package com.belvirix.lst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veldelor.single.R;
import com.lanrilor.img.ZImgLoaders;
import com.lanrilor.util.DialogBuildUtils;

import java.util.LinkedList;

public class BaoXiuAdapter extends BaseAdapter {

	public LinkedList<String> filepaths;

	public Context context;

	int max = 3;

	public BaoXiuAdapter(Context pContext, int max) {
		context = pContext;
		this.max = max;
		filepaths = new LinkedList<String>();
		filepaths.add("0");
	}

	@Override
	public int getCount() {
		int filesize = filepaths.size();
		// Entries beyond max are not shown. With max 3 and four entries, only positions 0 to 2 are
		// drawn, so the entry at index 3 is hidden.
		if (filesize > max) {
			filesize = max;
		}
		return filesize;
	}

	@Override
	public Object getItem(int position) {
		return filepaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_baoxiu_img, null);
			viewHold.baoxiu_img = (ImageView) convertView.findViewById(R.id.baoxiu_img);
			viewHold.del = (ImageView) convertView.findViewById(R.id.del);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		
		String path = filepaths.get(position);

		if (!path.equals("0")) {
			// Clearing the bitmap first stops a recycled cell from showing its previous photo
			// while the new one loads.
			viewHold.baoxiu_img.setImageBitmap(null);
			
			ZImgLoaders.with(context).prepare().reSize(150,150)
				.placeHoldImg(R.drawable.loadingpic)
				.errorLoadImg(R.drawable.loadingpicz)
				.load(path)
				.into(viewHold.baoxiu_img)
				.start();
			
			viewHold.del.setVisibility(View.VISIBLE);
			
			viewHold.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog)
					.setTitle("提示").setMessage("您确定要删除该照片吗？")
					.setLeftButton("删除", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The position was captured when the cell was bound. After removal,
							// notifyDataSetChanged rebinds every cell so later entries shift down
							// and get their new positions.
							filepaths.remove(position);
							notifyDataSetChanged();
						}
					}).setRigthButton("取消", null).create().show();
				}
			});
		} else {
			viewHold.del.setVisibility(View.GONE);
			viewHold.baoxiu_img.setImageResource(R.drawable.imgs_add);
		}
		
		return convertView;
	}

	private final class ViewHold {
		public ImageView baoxiu_img, del;
	}
}
