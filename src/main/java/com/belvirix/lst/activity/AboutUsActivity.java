/*
 * Shows the about screen: a title, the app version from AppUtil, a link to DirectionActivity, a
 * call-support button behind a confirmation dialog, and a QR code image generated from a download
 * link that carries Constant.cid. The QR bitmap and the dialog are kept in fields so that
 * onDestroy can recycle the bitmap and repeated taps can reuse the dialog.
 */
package com.belvirix.lst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.hj.android.labrary.utils.AppUtil;
import cc.hj.android.labrary.utils.TdcUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.DialogBuildUtils;

public class AboutUsActivity extends ZDevActivity{

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p15");
	}
	@Override
	public int initLayoutView() { 
		return R.layout.about_us;
	}
	
	@Override
	public void initData() { 
		initViews();
	}

	@Override
	public void initViewListener() { 

	}
	/**
	 * Holds the generated QR bitmap from initViews until onDestroy recycles it.
	 */
	Bitmap bm;
	public void initViews(){ 
		TitleView tv=(TitleView) findViewById(R.id.titleview);
		tv.setText("关于我们");
		TextView vtv=(TextView) findViewById(R.id.version);
		vtv.setText("V "+ AppUtil.getVerName());
		findViewById(R.id.direction).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getContext(),DirectionActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.tel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog is built on the first tap and reused after that; its button handlers
				// dismiss through the field, which is assigned before the dialog can be shown.
				if(dilaog==null){
					DialogBuildUtils deb=new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("是否拨打客服电话？").setLeftButton("拨打",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dilaog.dismiss();
									Intent intent = new Intent();
									// ACTION_CALL places the call directly instead of opening the
									// dialer, so it depends on the CALL_PHONE permission.
									intent.setAction("android.intent.action.CALL");
									intent.setData(Uri
											.parse("tel:01000000000"));
									startActivity(intent); 
				                    
								}
							}, false).setRigthButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dilaog.dismiss();
								}
							},false);
					dilaog = deb.create();
					// Neither an outside touch nor the back key closes the dialog, so only its two
					// buttons dismiss it.
					dilaog.setCanceledOnTouchOutside(false);
					dilaog.setCancelable(false);
				}
				dilaog.show();
			}
		});
		ImageView img=(ImageView) findViewById(R.id.tdc);
		bm=TdcUtil.createQRImage("http://d.app.example/d.html?cid="+Constant.cid);
		img.setImageBitmap(bm);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isRecycled check and the reset to null stop a second recycle if onDestroy runs
		// again.
		if (bm != null
				&& !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
	}
	/**
	 * Stays null until the first tap on the phone entry.
	 */
	Dialog dilaog;
}
