/*
 * Shows a household's members as list rows, each with a name and mobile line, a relation label and
 * a fixed-width delete area on the right; a null or empty list becomes one placeholder row
 * instead. getCount sets the isNull flag that getView reads, so the flag follows whatever getCount
 * last saw. Tapping a row's right area opens a confirm dialog, and confirming calls deleteFamily.
 * That method sends a delete request and, when the server answers with a result, drops the member
 * from the shared list and redraws.
 */
package com.belvirix.lst.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.java_new.TO_Role;
import com.android.silin.ui.view.NoDataView;
import com.veldelor.single.R;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.util.DialogBuildUtils;

import java.util.List;

public class FamilyManageAdapter extends BaseAdapter{

	/**
	 * Written by getCount and read by getView to choose between the placeholder and a member row.
	 */
	boolean isNull = false;
	private Context context;
	private Dialog progressDialog;
	private List<TO_Role> familys;
	NoDataView noDataView;
	public FamilyManageAdapter(Context context,List<TO_Role> familys) {
		this.context = context;
		this.familys = familys;
		// One progress dialog is built here and reused by every delete.
		progressDialog = new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在移除！").create();
	}

	@Override
	public int getCount() {
		int size = 0;
		if(familys!=null) {
			size =  familys.size();
		}
		// A null or empty list reports one row so getView can show the placeholder; getItem is not
		// usable then, since familys.get(0) has nothing to return.
		if(size == 0){
			isNull = true; 
			size = 1;
		}else isNull = false;
		return size;
	}

	@Override
	public Object getItem(int position) {
		return familys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		if(isNull){
			// The placeholder view is created once, given its message, and then reused on later
			// redraws.
			if (noDataView == null) {
				noDataView = new NoDataView(context);
				noDataView.setBackgroundColor(UIConstants.COLOR_BG);
				noDataView.onShow("未查到成员信息！");
			}
			noDataView.onShow();
			view = noDataView;
		}else{
			// Each member row is inflated fresh; convertView is not reused.
			view = LayoutInflater.from(context).inflate(R.layout.family_manage_item, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_family_name);
			holder.tv_relation = (TextView) view.findViewById(R.id.tv_family_relation);
			holder.f_delete = (ImageButton) view.findViewById(R.id.f_delete);
			holder.item_left = view.findViewById(R.id.item_left);
			holder.item_right = view.findViewById(R.id.item_right);
			view.setTag(holder);
			
			TO_Role family = familys.get(position);
			if(family.user!=null){
				String name = "";
				// The text is the nickname, a full-width colon, then the mobile; without a
				// nickname only the mobile is shown.
				if(family.user.nickName!=null) name = family.user.nickName + "：";
				holder.tv_name.setText(name + family.user.mobile);
			}
			if (family.role != null) {
				if(family.role.description!=null)
					holder.tv_relation.setText(family.role.description);
			}
			holder.f_delete.setTag(position);
			
			//设置两侧的宽度
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.item_left.setLayoutParams(l);
			// The left part fills the row width while the right delete area keeps a fixed width of
			// UIUtil.scaleInt(240) and the full row height.
			l = new LinearLayout.LayoutParams(UIUtil.scaleInt(240), LinearLayout.LayoutParams.MATCH_PARENT);
			holder.item_right.setLayoutParams(l);
			
			holder.item_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示")
					.setMessage("您确定要删除改成员？").
					setLeftButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteFamily(position);
						}
					}).setRigthButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancelling deletes nothing and only redraws the list.
							notifyDataSetChanged();
							
						}
					}).create().show();
				}
			});
			
		}
		return view;
	}

	private final class ViewHolder {
		TextView tv_name;
		TextView tv_relation;
		ImageButton f_delete;
		View item_left;
		View item_right;
	}

	/**
	 * Uses the row position captured when the row was built, both to read the member and to remove
	 * it after the server answers.
	 */
	private void deleteFamily(final int position) {
		progressDialog.show();
		
		TO_Role family = familys.get(position);
		if (family.role == null) {
			progressDialog.dismiss();
			NewDataToast.makeText(context, "删除失败,请重试...").show();
			return;
		}
		
		// The URL reads family.role.role, so a member without a role is reported as a
		// failure above instead of sending a request.
		String url = Constant.url_sso+"/v1/user/community/"+Constant.getCommunity_guid()+
				"/house/"+Constant.getHouseGuid()+"/member/"+family.userGuid+"/role/"+family.role.role;
		DataManager.get().requestNewDelete(url, Constant.getToken(), new Parser_Java_new("userRole"), new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				progressDialog.dismiss();
				// A null to_json means the response gave no parsed result, so it takes the same
				// toast path as onFail.
				if (dataResult.to_json == null) onFail(dataResult);
				else {
					// The member is removed locally only after the server confirms, and the redraw
					// then recounts through getCount.
					familys.remove(position);
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFail(DataResult dataResult) {
				progressDialog.dismiss();
				NewDataToast.makeText(context, "删除失败,请重试...").show();
			}
		});
		
	}

}
