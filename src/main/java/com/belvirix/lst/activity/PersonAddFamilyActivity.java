/*
 * Lets the user invite a household member by entering a name and a mobile number and choosing a
 * relation from a single-choice dialog. The send button runs addMember, which checks the fields in
 * order and posts them to the add_member endpoint while a progress dialog shows; a status of 1
 * closes the screen. The relation dialog is built on first use and then reused.
 */
package com.belvirix.lst.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.belvirix.lst.adapter.SingleAdapter;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonAddFamilyActivity extends ZDevActivity implements
		View.OnClickListener {

	@BindID(id = R.id.et_family_name)
	private EditText name;
	@BindID(id = R.id.et_family_tel)
	private EditText tel;
	@BindID(id = R.id.et_family_relation)
	private TextView et_family_relation;
	@BindID(id = R.id.et_family_cid)
	private TextView et_family_cid;

	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;

	private String relation;
	private AlertDialog relationDialog;

	private Dialog progressDialog;
	/**
	 * Dialog choices; the index picked decides the relation id sent to the server.
	 */
	String[] strRelation = { "亲属", "租客" };
	/**
	 * Index plus 2, so the first choice sends 2 and the second sends 3.
	 */
	int relationId;

	@Override
	public int initLayoutView() {
		return R.layout.person_add_family;
	}

	@Override
	public void initData() {
		initView();
		// Built once in initData; addMember shows it and the request callbacks dismiss it.
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
				.setTitle("提示").setMessage("正在添加,请稍后").create();
	}

	@Override
	public void initViewListener() {

	}

	public void initView() {
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_title.setText("邀请成员");
		tv_head_back.setOnClickListener(this);
		et_family_relation.setOnClickListener(this);
		et_family_cid.setOnClickListener(this);
		TextView button = (TextView) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMember();
			}
		});
		BaseRelativeLayout.setEditName(name);
		BaseRelativeLayout.setEditPhone(tel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		// After the first showRelationDialog call, the built dialog is kept and only shown again,
		// so the last choice stays marked.
		case R.id.et_family_relation:
			if (relationDialog != null)
				relationDialog.show();
			else
				showRelationDialog();
			break;
		default:
			break;
		}
	}

	private void addMember() {
		LogUtil.l("a41");
		String username = name.getText().toString().trim();
		String userntel = tel.getText().toString().trim();

		// Checks stop at the first problem: empty name, then an invalid mobile number, then no
		// relation chosen; the first two also move focus to that field.
		if (ZDevStringUtils.isEmpty(username)) {
			NewDataToast.makeText(this, "请输入成员姓名").show();
			name.requestFocus();
		} else if (!ZDevStringUtils.validateMobileNO(userntel)) {
			NewDataToast.makeText(this, "请输入格式正确的电话").show();
			tel.requestFocus();
		} else if (ZDevStringUtils.isEmpty(relation)) {
			NewDataToast.makeText(this, "请选择与成员的关系").show();
		} else {
			progressDialog.show();
			String url = Constant.url_community + "/v1/family/add_member";
			Parser_Java_new parse = new Parser_Java_new();
			DataManager.get();
			List<NameValuePair> p = DataManager.getParams();
			DataManager.addHid(p);
			p.add(new BasicNameValuePair("tel", userntel));
			p.add(new BasicNameValuePair("relations", "" + relationId));
			// The name is URL-encoded with Uri.encode before it is added, while the phone number
			// goes as typed.
			p.add(new BasicNameValuePair("name", Uri.encode(username)));
			DataManager.get().requestNew(url, false, p, parse,
					new DataLinstener() {

						@Override
						public void onFail(DataResult dataResult) {
							toast("添加失败，请重试！");
							progressDialog.dismiss();
						}

						@Override
						public void onCompleted(DataResult dataResult) {
							// Any status other than 1 shows the server's info text and keeps the
							// form open for another try.
							if (dataResult.status != 1) {
								toast(dataResult.info);
								progressDialog.dismiss();
							} else {
								toast("验证码发送成功！");
								PersonAddFamilyActivity.this.finish();
							}
						}
					});
		}
	}

	/**
	 * 
	 * 关系列表
	 * 
	 */
	private void showRelationDialog() {
		SingleAdapter singleAdapter = new SingleAdapter(this, strRelation);

		relationDialog = new AlertDialog.Builder(this)
				.setSingleChoiceItems(singleAdapter, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								relation = strRelation[which];
								// For example, picking the second entry sets relation to that
								// label and relationId to 3.
								relationId = which + 2;
								et_family_relation.setText(relation);
							}
						}).create();
		// Tapping outside closes the dialog without changing the current choice.
		relationDialog.setCanceledOnTouchOutside(true);
		relationDialog.getListView().setDivider(null);
		relationDialog.show();
	}

}
