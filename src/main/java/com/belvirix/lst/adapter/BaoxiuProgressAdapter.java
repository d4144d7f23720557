/*
 * Shows the steps of a repair request, each with its time, operator and result, together with the
 * repair worker's name and phone taken from the shared BaoXiuInfo. Tapping the phone opens a
 * confirmation dialog that then starts a call. Row position decides the decorations: only the
 * first row shows the bottom line, and when there are two or more rows the first one hides the
 * worker name and phone block.
 */
package com.belvirix.lst.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirix.lst.to.BaoXiuInfo;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

public class BaoxiuProgressAdapter extends BaseAdapter {

	public List<BaoXiuInfo.BaoxiuPro> baoxiu_process;

	public Context context;
	private BaoXiuInfo baoXiuInfo;

	public BaoxiuProgressAdapter(Context pContext,List<BaoXiuInfo.BaoxiuPro> baoxiu_process, BaoXiuInfo baoXiuInfo) {
		this.context = pContext;
		this.baoxiu_process = baoxiu_process;
		this.baoXiuInfo = baoXiuInfo;

	}

	@Override
	public int getCount() {
		return baoxiu_process.size();
	}

	@Override
	public Object getItem(int position) {
		return baoxiu_process.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_baoxiu_progress, null);
			viewHold = new ViewHold();
			viewHold.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			viewHold.operTv = (TextView) convertView.findViewById(R.id.operTv);
			viewHold.jinduTv = (TextView) convertView.findViewById(R.id.jinduTv);
			viewHold.phoneTv = (TextView) convertView.findViewById(R.id.phoneTv);
			viewHold.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		BaoXiuInfo.BaoxiuPro bp = baoxiu_process.get(position);
		viewHold.timeTv.setText(ZDevStringUtils.getStrTime(bp.time)); // 格式化时间
		viewHold.operTv.setText(bp.operator_name);
		// The worker's name and number come from baoXiuInfo, so every row shows the same values.
		final String weixiu_mobile = baoXiuInfo.weixiu_mobile;
		// The underline marks the number as tappable.
		viewHold.phoneTv.setText(Html.fromHtml("<u>" + weixiu_mobile + "</u>"));
		viewHold.nameTv.setText(baoXiuInfo.weixiu_name);
		viewHold.jinduTv.setText(bp.result);

		viewHold.phoneTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhoneDialog(weixiu_mobile);

			}
		});
		
		//只有第一条显示底部线
		View line = convertView.findViewById(R.id.bottom_line);
		if(position == 0){
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
		}
		
		
		View lineViewPhone = convertView.findViewById(R.id.lineViewPhone);
		View lineTimeTv = convertView.findViewById(R.id.lineViewName);
		View nameLy = convertView.findViewById(R.id.nameLy);
		View phoneLy = convertView.findViewById(R.id.phoneLy);

		// For example, with three steps row 0 hides the name and phone block while rows 1 and 2
		// show it, and with a single step that row shows it. Both branches set all four views
		// because recycled rows keep their previous visibility.
		if (getCount() >= 2 && position == 0) {
			nameLy.setVisibility(View.GONE);
			phoneLy.setVisibility(View.GONE);
			lineViewPhone.setVisibility(View.GONE);
			lineTimeTv.setVisibility(View.GONE);
		} else {
			phoneLy.setVisibility(View.VISIBLE);
			nameLy.setVisibility(View.VISIBLE);
			lineViewPhone.setVisibility(View.VISIBLE);
			lineTimeTv.setVisibility(View.VISIBLE);
		}

		
		return convertView;
	}

	private void showPhoneDialog(final String phoneNumber) {
		new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog)
		.setTitle("提示")
		.setMessage("是否拨打:  "+ phoneNumber)
		.setLeftButton("拨打", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// ACTION_CALL dials at once instead of opening the dialer, which Android
						// allows only with the call-phone permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phoneNumber));
						context.startActivity(intent);
					}
				}).setRigthButton("取消", null).create().show();
	}


	private final class ViewHold {
		public TextView timeTv,operTv, jinduTv, nameTv, phoneTv;
	}
}
