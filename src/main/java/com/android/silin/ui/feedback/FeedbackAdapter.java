/*
 * Feeds a grid of picked feedback photos plus an "add" tile. filepaths holds the paths in order,
 * and the entry "0" marks the add tile. getView shows a real path as a thumbnail with a delete
 * badge, and with an overlay while the shared Feedback_UploadTask reports it as not yet uploaded.
 * Tapping the thumbnail opens the picture viewer, and tapping the add tile asks the task to show
 * its photo picker. Deleting removes the entry from filepaths, refreshes the grid and then tells
 * the task to drop that path.
 */
package com.android.silin.ui.feedback;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvirix.lst.activity.PicHuaDongActivity;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 提交反馈的，gradeview的适配器
 */
public class FeedbackAdapter extends BaseAdapter {
	/**
	 * Overwritten by the constructor's maxLenget; FeedbackUp passes 3.
	 */
	int max = 3;

	public FeedbackAdapter(Context ct, int maxLenget, Feedback_UploadTask task) {
		this.context = ct;
		this.max = maxLenget;
		this.task = task;
		filepaths = new LinkedList<String>();
		// The list starts with only the "0" sentinel, which getView draws as the add tile.
		filepaths.add("0");
	}

	/** 重新覆值 */
	public void setFeedback_UploadTask(Feedback_UploadTask task) {
		this.task = task;
	}

	Feedback_UploadTask task;
	public Context context;
	public LinkedList<String> filepaths;

	@Override
	public int getCount() {
		// Entries past max are not shown: with max 3 and four entries, only indices 0 to 2 are
		// drawn.
		int c = filepaths.size();
		if (c > max) {
			c = max;
		}
		return c;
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
		final ViewHold viewHold;
		// Holder pattern: child views are looked up once per inflated row and stored in its tag
		// for reuse.
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_baoxiu_img, null);

			viewHold.baoxiu_img = (ImageView) convertView.findViewById(R.id.baoxiu_img);
			viewHold.del = (ImageView) convertView.findViewById(R.id.del);
			viewHold.bg = convertView.findViewById(R.id.bg);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final String path = filepaths.get(position);
		if (!path.equals("0")) {
			// Clearing first keeps a recycled tile from showing the previous photo until the new
			// one is set.
			viewHold.baoxiu_img.setImageBitmap(null);
			ImageManager.get().show(viewHold.baoxiu_img, path);

			// The overlay stays visible until the task says this path has been uploaded.
			if(task.isUped(path)){
				viewHold.bg.setVisibility(View.GONE);
			} else {
				viewHold.bg.setVisibility(View.VISIBLE);
			}
			viewHold.del.setVisibility(View.VISIBLE);
			viewHold.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					DialogBuildUtils dialogbuild = new DialogBuildUtils(context,
							DialogBuildUtils.DialogStyle.HintBtnDialog);
					dialogbuild.setTitle("提示").setMessage("您确定要删除该照片吗？").setLeftButton("删除", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// position is the index captured when this tile was bound; the list is
							// changed before notifyDataSetChanged so the redraw sees the removal.
							filepaths.remove(position);
							notifyDataSetChanged();
							task.delete(path);
						}
					}).setRigthButton("取消", null).create().show();
				}
			});
			viewHold.baoxiu_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(context, PicHuaDongActivity.class);
					ArrayList<String> s = new ArrayList<String>(1);
					s.add("imageManager://" + path);
					i.putStringArrayListExtra("picList", s);
					i.putExtra("position", 0);
					context.startActivity(i);
				}
			});
			
		} else {
				// A recycled view may come from a photo tile, so the delete badge and overlay are
				// hidden again here.
				viewHold.del.setVisibility(View.GONE);
				viewHold.bg.setVisibility(View.GONE);
				viewHold.baoxiu_img.setImageResource(R.drawable.imgs_add);
				viewHold.baoxiu_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						task.showPopoPhone();
					}
				});
		}
		return convertView;
	}

	// 类受限的内部类
	private final class ViewHold {
		public ImageView baoxiu_img;
		public View bg;
		public ImageView del;
	}
}
