/*
 * Shows property repair cases as rows with summary, order number, submission time and a status
 * icon with label, or a single no-data row when there are no cases. getCount stores whether the
 * list is empty in isNull, and getView uses that flag to pick the cached placeholder or a repair
 * row, so getCount has to run first. The list is the caller's own, not a copy.
 */
package com.belvirix.lst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.ui.view.NoDataView;
import com.belvirix.lst.to.BaoXius;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

/**
 * 物业报修
 */
public class PropertyRepairAdapter extends BaseAdapter {
    public List<BaoXius.BaoXiuCase> list;
    public Context context;
    /**
     * Reassigned in each getView call to the holder of the row being filled.
     */
    ViewHolder holder;
    NoDataView nv;
	boolean isNull = false;
    public PropertyRepairAdapter(List<BaoXius.BaoXiuCase> list, Context context) {
        super();
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        int len = 0;
        if(list!=null)
        	len = list.size();
        if(len==0){
        	// Zero cases still report one row for the placeholder: a null or empty list gives 1.
        	isNull = true;
        	len = 1;
        }else{
        	isNull =false;
        }
        return len;
    }
    public Object getItem(int position) {
        return list.get(position);
    }
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	if(isNull){
    		if(nv == null)
    			nv = new NoDataView(context);
    		nv.onShow();
    		 convertView = nv;
    	}else{
	        // The placeholder is cached in nv and is not a repair row, so when it is handed back
	        // as the recycled view a new row is inflated.
	        if (convertView == null || convertView == nv) {
	            convertView = LayoutInflater.from(context).inflate(
	                    R.layout.property_repair_item, null);
	            holder = new ViewHolder();
	            holder.tv_repair_content = (TextView) convertView
	                    .findViewById(R.id.tv_repair_content);
	            holder.tv_repair_order = (TextView) convertView
	                    .findViewById(R.id.tv_repair_order);
	            holder.tv_repair_time = (TextView) convertView
	                    .findViewById(R.id.tv_repair_time);
	            holder.tv_repair_statu = (TextView) convertView
	            		.findViewById(R.id.tv_repair_statu);
	            holder.status_icon = (ImageView)convertView.findViewById(R.id.status_icon);
	            holder.status_text = (TextView)convertView.findViewById(R.id.status_text);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }

	        BaoXius.BaoXiuCase baoxiu = list.get(position);
	        holder.tv_repair_content.setText(baoxiu.summary);
	        // The order number follows a fixed label; the time below is formatted by getStrTime.
	        holder.tv_repair_order.setText("报修单号："+baoxiu.order_no);

	        String publishedStr = ZDevStringUtils.getStrTime(baoxiu.published);
	        holder.tv_repair_time.setText(publishedStr);
	        // Status codes 1 to 4 map to pending acceptance, in progress, awaiting review and
	        // handled. The first three show the waiting icon and the last the ok icon; codes 1 and
	        // 2 use the main color, 3 and 4 the disabled text color. Example: status 2 gives the
	        // waiting icon, the in-progress label and the main color.
	        if (baoxiu.status == 1){
	        	holder.status_icon.setImageResource(R.drawable.labrary_icon_waiting);
	        	holder.status_text.setText("待受理");
	        	holder.status_text.setTextColor(UIConstants.COLOR_MAIN);
	        }else if (baoxiu.status == 2){
	        	holder.status_icon.setImageResource(R.drawable.labrary_icon_waiting);
	        	holder.status_text.setText("处理中");
	        	holder.status_text.setTextColor(UIConstants.COLOR_MAIN);
	        }else if (baoxiu.status == 3){
	        	holder.status_icon.setImageResource(R.drawable.labrary_icon_waiting);
	        	holder.status_text.setText("待评价");
	        	holder.status_text.setTextColor(UIConstants.COLOR_TEXT_UNABLE);
	        }else if (baoxiu.status == 4){
	        	holder.status_icon.setImageResource(R.drawable.labrary_icon_ok);
	        	holder.status_text.setText("已处理");
	        	holder.status_text.setTextColor(UIConstants.COLOR_TEXT_UNABLE);
	        }
    	}

        return convertView;
    }
    static class ViewHolder {
        TextView tv_repair_content;
        TextView tv_repair_order;
        TextView tv_repair_time;
        TextView tv_repair_statu;
        ImageView status_icon;
        TextView status_text;
    }
}
