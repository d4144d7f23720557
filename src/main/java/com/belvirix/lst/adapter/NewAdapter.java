/*
 * Binds a list of CommNew news entries to a list widget, one inflated row per entry, or a single
 * no-data row when there are none. getCount decides whether the list is empty and stores that in
 * isNull, and getView reads the flag to choose the placeholder or a data row, so getView relies on
 * getCount having run for the current contents.
 */
package com.belvirix.lst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.silin.ui.view.NoDataView;
import com.belvirix.lst.to.CommNew;
import com.veldelor.single.R;
import com.lanrilor.annotation.BindID;
import com.lanrilor.util.ZDevInjectUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewAdapter extends BaseAdapter {
	boolean isNull = false;
    public List<CommNew> commList;
    private Context context;
    NoDataView nv;
    public NewAdapter(Context context , List<CommNew> commList) {
        super();
        this.context = context;
        // Copying means the removal below touches only this adapter's list, not the caller's; a
        // null argument gives an empty list. Example: 3 entries become 2 rows, while a single
        // entry stays.
        this.commList = new ArrayList<CommNew>();
        if(commList != null)
            this.commList.addAll(commList);
        // drop the first entry when there is more than one
        if (this.commList.size()>1){
        	this.commList.remove(0);
        }
    }

    public int getCount() {
        int len = 0;
        if(commList!=null)
        	len = commList.size();
        // an empty list still reports one row, used for the no-data view
        if(len==0){
        	// Example: zero entries give a count of 1 and isNull true; three entries give 3 and
        	// isNull false.
        	isNull = true;
        	len = 1;
        }else{
        	isNull =false;
        }
        return len;
    }

    public Object getItem(int position) {
        return commList.get(position);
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
	        ViewHold viewHold = null;
	        CommNew cn = commList.get(position);
	        // The cached placeholder is not a news row layout, so when it comes back as the
	        // recycled view a fresh row is inflated instead of reusing it.
	        if (convertView == null || convertView == nv) {
	            viewHold = new ViewHold();
	            convertView = LayoutInflater.from(context).inflate(R.layout.list_comm_new, null);
	            ZDevInjectUtils.injectView(viewHold ,convertView);
	            convertView.setTag(viewHold);
	        } else {
	            viewHold = (ViewHold) convertView.getTag();
	        }
	        viewHold.new_title_tv.setText(cn.title);
	        viewHold.new_summary_tv.setText(cn.summary);
	        viewHold.new_source_tv.setText("来源:"+cn.source);
	        viewHold.new_addtime_tv.setText(ZDevStringUtils.getStrTime(cn.published));
    	}
    	return convertView;
        
        
    }

    private final class ViewHold {
        @BindID(id = R.id.new_title_tv)
        public TextView new_title_tv;
        @BindID(id = R.id.new_summary_tv)
        public TextView new_summary_tv;
        @BindID(id = R.id.new_source_tv)
        public TextView new_source_tv;
        @BindID(id = R.id.new_addtime_tv)
        public TextView new_addtime_tv;
    }
}
