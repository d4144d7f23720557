/*
 * Lists notices with title, summary, publish time and source, and dims those the read-status
 * helper reports as read. A null or empty list is reported as one row, so getView can show a
 * NoDataView placeholder in its place. getCount sets isNull and getView reads it, so getCount has
 * to run before getView, as a ListView does.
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
import com.belvirix.lst.to.AffairInform;
import com.belvirix.lst.tools.ReadStausHelp;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

public class AffairNotificationAdapter extends BaseAdapter{
	
	List<AffairInform> list;
	Context context; 
	boolean isNull=false;
	NoDataView nv;
	ViewHolder holder;
	
	private ReadStausHelp readStausHelp;
	
	
	public AffairNotificationAdapter(List<AffairInform> list, Context context,
			ReadStausHelp readStausHelp) {
		super();
		this.list = list;
		this.context = context;
		this.readStausHelp = readStausHelp;
	}


	@Override
	public int getCount() {
		int i=0;
		if(list!=null) i=list.size();
		// For example, an empty list gives a count of 1 with isNull true, and that single row is
		// the placeholder.
		if(i==0){ i=1;isNull=true;}else{isNull=false;}
		return i;
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(isNull){
			// One placeholder view is created lazily and reused for every empty state.
			if(nv==null) nv=new NoDataView(context);
			nv.onShow();
			return nv;
		}
		// The placeholder has no ViewHolder tag, so when it comes back as convertView a fresh row
		// is inflated instead.
		if(convertView==null||convertView==nv){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.property_notification_item, null);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_pro_notification_title);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_pro_notification_content);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_pro_notification_time);
			holder.tv_unit=(TextView) convertView.findViewById(R.id.tv_pro_notification_unit);
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		AffairInform info= list.get(position);
		holder.tv_title.setText(info.title);
		holder.tv_content.setText(info.summary);
		holder.tv_time.setText(ZDevStringUtils.getStrTime(info.published));
		holder.tv_unit.setText("来源："+info.source);
		
		// Without a helper, every row uses the unread colours.
		if(readStausHelp != null && readStausHelp.getIsReaded(info.id)){
			setReadTextColor(holder.tv_title);
			setReadTextColor(holder.tv_content);
			setReadTextColor(holder.tv_time);
			setReadTextColor(holder.tv_unit);
		}else{
			setUnReadTextColor(holder.tv_title);
			setUnReadTextColor(holder.tv_content);
			setUnReadTextColor(holder.tv_time);
			setUnReadTextColor(holder.tv_unit);
		}
		
		return convertView;
	}
	
	private void setReadTextColor(TextView et){
		et.setTextColor(UIUtil.getColor(R.color.text_light));
	}
	
	private void setUnReadTextColor(TextView et){
		et.setTextColor(UIUtil.getColor(R.color.text_deep));
	}
	
	static class ViewHolder{
		TextView tv_title,tv_content,tv_time,tv_unit;
		
	}
	

}
