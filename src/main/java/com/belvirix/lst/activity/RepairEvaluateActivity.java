/*
 * Lets the user rate a finished repair order and submit the rating. initData reads the order
 * number from the intent, binds the header and rating controls, and creates a progress dialog. The
 * submit button checks that all four rating bars are at least 1, then posts them with the comment
 * to the comment_baoxiu endpoint. The screen finishes only when the reply's status is 1.
 */
package com.belvirix.lst.activity;

import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.belvirix.lst.to.ResponseCode;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RepairEvaluateActivity extends ZDevActivity implements View.OnClickListener{
	@BindID(id=R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id=R.id.tv_function)
	private TextView tv_head_function;
	@BindID(id=R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id=R.id.et_evaluate_state)
	private EditText et_evaluate_state;
	@BindID(id=R.id.rb_all)
	private RatingBar rb_all;
	@BindID(id=R.id.rb_speed)	
	private RatingBar rb_speed;
	@BindID(id=R.id.rb_service)
	private RatingBar rb_service;
	@BindID(id=R.id.rb_quality)
	private RatingBar rb_quality;
	private Dialog progressDialog;
	private String baoxiu_no;
	

	@Override
	public int initLayoutView() {
		return R.layout.repair_evaluate;
	}
	
	@Override
   	public void onStart() {
   		super.onStart();
   		LogUtil.l("p29");
   	}

	@Override
	public void initData() {
		// Needs the launching intent to carry extras; if the "baoxiu_no" key is absent this gives
		// null, and the order_no parameter is then sent as the text "null".
		baoxiu_no=getIntent().getExtras().getString("baoxiu_no");
		initView();
		progressDialog = new DialogBuildUtils(this,DialogBuildUtils.DialogStyle.ProgressDialog)
		.setTitle("提示").setMessage("正在提交评价").create();
	}

	@Override
	public void initViewListener() {
		
	}
	
	public void initView(){
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_function.setOnClickListener(this);
		tv_head_title.setText("评价");
		tv_head_back.setOnClickListener(this);
		BaseRelativeLayout.setEditDesc(et_evaluate_state);
		TextView button=(TextView)findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.l("a59");
				String state=et_evaluate_state.getText().toString();
				float rbAll=rb_all.getRating();
				float rbSpeed=rb_speed.getRating();
				float rbService=rb_service.getRating();
				float rbQuality=rb_quality.getRating();
				// Any bar below 1 blocks the submit; because initView sets every bar to 3, a bar
				// the user never touched still passes.
				if(rbAll<1||rbSpeed<1||rbService<1||rbQuality<1){
					NewDataToast.makeText(RepairEvaluateActivity.this, "必须要打分哦").show();
				}else {
					progressDialog.show();
					String comment=state;
					// An empty comment is replaced by "无" before it is encoded and sent.
					if(TextUtils.isEmpty(comment)){
						comment="无";
					}
					final String url=Constant.url_community+"/v1/property/comment_baoxiu";
					Parser_Java_new parse = new Parser_Java_new() ;
					List<NameValuePair> p = DataManager.getParams() ;
					p.add(new BasicNameValuePair("order_no", baoxiu_no+""));
					// Each rating is sent as the float's string form, so four stars becomes "4.0".
					p.add(new BasicNameValuePair("rate_total", String.valueOf(rb_all.getRating())));
					p.add(new BasicNameValuePair("rate_speed", String.valueOf(rb_speed.getRating())));
					p.add(new BasicNameValuePair("rate_service", String.valueOf(rb_service.getRating())));
					p.add(new BasicNameValuePair("rate_quality", String.valueOf(rb_quality.getRating())));
					// Uri.encode percent-encodes the comment text, including the Chinese
					// characters.
					p.add(new BasicNameValuePair("comment", Uri.encode(comment)));
					DataManager.get().requestNew(url,false,p,parse,new DataLinstener() {
						@Override
						public void onFail(DataResult dataResult) {
							progressDialog.dismiss();
							NewDataToast.makeText(RepairEvaluateActivity.this, "评价失败,请重试!").show();
						}
						@Override
						public void onCompleted(DataResult dataResult) {
							progressDialog.dismiss();
							ResponseCode code=ZDevBeanUtils.json2Bean(dataResult.resultString, ResponseCode.class);
							// Any status other than 1 reuses onFail, which closes the dialog and
							// shows the retry toast.
							if(code.status==1){
								NewDataToast.makeText(RepairEvaluateActivity.this, "已评价!").show();
								finish();
							}else{
								onFail(dataResult);
							}
						}
					});
				}
				
			}
		});
		// Every bar starts at 3, which sets the value sent if the user changes nothing.
		rb_all.setRating(3f);
		rb_service.setRating(3f);
		rb_quality.setRating(3f);
		rb_speed.setRating(3f);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_main_back:
				finish();
				break;
			// A click on the function header view is accepted but does nothing.
			case R.id.tv_function:
				
				break;
		}
	}

	
	
	
}
