/*
 * Lists property notices with title, summary, time and issuing unit, dimming the titles of notices
 * already read, or shows one no-data row when there are none. getCount records the empty case in
 * isNull before getView uses it, and getView asks the ReadStausHelp passed to the constructor for
 * each notice's read state by its id.
 */
package com.belvirix.lst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.ui.view.NoDataView;
import com.belvirix.lst.to.PropertyInform;
import com.belvirix.lst.tools.ReadStausHelp;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业应用的通知
 */
public class PropertyNotificationAdapter extends BaseAdapter {

	List<PropertyInform> list;
	/**
	 * Set on each getView call to the holder of the row being bound.
	 */
	ViewHolder holder;
	Context context;
	ArrayList<String> imgs_list = new ArrayList<String>();
	private ReadStausHelp readStausHelp;
	boolean isNull = false;
	NoDataView nv;

	public PropertyNotificationAdapter(List<PropertyInform> list,
			Context context, ReadStausHelp readStausHelp) {
		super();
		this.list = list;
		this.context = context;
		this.readStausHelp = readStausHelp;
	}

	@Override
	public int getCount() {
		int len = 0;
		if (list != null)
			len = list.size();
		if (len == 0) {
			isNull = true;
			// An empty or null list reports one row so the placeholder is shown: zero notices give
			// 1.
			len = 1;
		} else {
			isNull = false;
		}
		return len;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isNull) {
			if (nv == null)
				nv = new NoDataView(context);
			nv.onShow();
			convertView = nv;
		} else {
			// Besides a missing view, the shared placeholder view also forces inflation, since it
			// is not a notice row layout.
			if (convertView == null || convertView == nv) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.property_notification_item, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_time);
				holder.tv_unit = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_unit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			PropertyInform inform = list.get(position);
			holder.tv_title.setText(inform.title);
			holder.tv_content.setText(inform.summary);
			String published = inform.published;
			published = ZDevStringUtils.getStrTime(published);
			holder.tv_time.setText(published);
			holder.tv_unit.setText(inform.source);
			// Read state is looked up on every bind, so a recycled row always gets its title color
			// reset: read notices use text_light, unread ones text_deep.
			boolean isRead = readStausHelp.getIsReaded(inform.id);
			if (isRead) {
				setReadTextColor(holder.tv_title);
			} else {
				setUnReadTextColor(holder.tv_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_time);
				holder.tv_unit = (TextView) convertView
						.findViewById(R.id.tv_pro_notification_unit);
			}
		}
		return convertView;

	}

	private void setReadTextColor(TextView et) {
		et.setTextColor( UIUtil.getColor(R.color.text_light));
	}

	private void setUnReadTextColor(TextView et) {
		et.setTextColor(UIUtil.getColor(R.color.text_deep));
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		TextView tv_unit;
	}
}
