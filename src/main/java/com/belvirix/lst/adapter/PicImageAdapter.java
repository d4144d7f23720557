/*
 * Shows each path in filepaths as an image row, reusing recycled rows through a tag that holds
 * their ImageView. The adapter reads the caller's list directly rather than a copy.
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

public class PicImageAdapter extends BaseAdapter {
	public List<String> filepaths;
	public Context context;
	public PicImageAdapter(Context context , List<String> filepaths){
		this.context = context;
		this.filepaths = filepaths;
	}
	public int getCount() {
		return filepaths.size();
	}

	public Object getItem(int position) {
		return filepaths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_baoxiu_img, null);
            viewHold.baoxiu_img = (ImageView)convertView.findViewById(R.id.baoxiu_img);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        String imgPath =  filepaths.get(position);
        if (!ZDevStringUtils.isEmpty(imgPath))
        {
            // Clearing first keeps a recycled row from showing its previous image until loadImage
            // sets the one for this path; an empty path skips both steps and leaves the row as it
            // was.
            viewHold.baoxiu_img.setImageBitmap(null);         
            AppContext.loadImage(imgPath, viewHold.baoxiu_img); 
        }

        return convertView;
	}

	private final class ViewHold {
		public ImageView baoxiu_img;
	}

}
