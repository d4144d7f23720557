/*
 * Renders property fee bills as rows with name, amount, time and payment status, or a single
 * no-data row when the list is null or empty. getCount stores the empty case in isNull and getView
 * follows it, so the two must be called in that order, as a list widget does. The list is read
 * directly from the caller, not copied.
 */
package com.belvirix.lst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.ui.view.NoDataView;
import com.belvirix.lst.to.MyBill;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

/**
 * 物业缴费
 */
public class PropertyBillAdapter extends BaseAdapter {
    public List<MyBill.Bill> list;
    public Context context;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row most recently
     * bound.
     */
    ViewHolder holder;
    boolean isNull = false;
    NoDataView nv;
    public PropertyBillAdapter(Context context , List<MyBill.Bill> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        int len = 0;
        if(list!=null)
        	len = list.size();
        if(len==0){
        	isNull = true;
        	// Reporting one row for an empty list lets the placeholder appear: zero bills give a
        	// count of 1.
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
	    	holder = new ViewHolder();
			// The shared placeholder view cannot be reused as a bill row, so reaching it here, as
			// when bills arrive after an empty state, inflates a new row.
			if (convertView == null || convertView == nv) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.property_bill_item, null);
				holder.tv_fee_type = (TextView) convertView
						.findViewById(R.id.tv_fee_type);
				holder.tv_fee_money = (TextView) convertView
						.findViewById(R.id.tv_fee_money);
				holder.tv_fee_time = (TextView) convertView
						.findViewById(R.id.tv_fee_time);
				holder.tv_fee_state = (Button) convertView
						.findViewById(R.id.tv_fee_state);
				holder.status_icon = (ImageView) convertView
						.findViewById(R.id.status_icon);
				holder.status_text = (TextView) convertView
						.findViewById(R.id.status_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyBill.Bill bill = list.get(position);
			holder.tv_fee_type.setText(bill.bill_name);
			holder.tv_fee_money.setText("￥" + bill.amount);
			// Appending an empty string turns addtime into text before getStrTime formats it.
			String addtime = ZDevStringUtils.getStrTime(bill.addtime + "");
			holder.tv_fee_time.setText(addtime);
			// Status codes are compared as strings: "0" is unpaid in the main color, "1" paid and
			// "2" ignored, both in the disabled text color, each with its own icon.
			if(bill.status.equals("0")){
				holder.status_text.setText("未支付");
				holder.status_icon.setImageResource(R.drawable.labrary_icon_no);
				holder.status_text.setTextColor(UIConstants.COLOR_MAIN);
			}else if(bill.status.equals("1")){
				holder.status_text.setText("已支付");
				holder.status_icon.setImageResource(R.drawable.labrary_icon_ok);
				holder.status_text.setTextColor(UIConstants.COLOR_TEXT_UNABLE);
			}else if(bill.status.equals("2")){
				holder.status_text.setText("已忽略");
				holder.status_icon.setImageResource(R.drawable.labrary_icon_no1);
				holder.status_text.setTextColor(UIConstants.COLOR_TEXT_UNABLE);
			}
    	}
        return convertView;
    }
    static class ViewHolder {
    	/** 缴费类型 */
    	TextView tv_fee_type,status_text,tv_fee_money;
		/** 缴费时间 */
    	TextView tv_fee_time;
    	Button tv_fee_state;
    	ImageView status_icon;
    }
}
