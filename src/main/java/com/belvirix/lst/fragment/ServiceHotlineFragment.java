/*
 * Lists a community's service hotlines from the community_info endpoint and offers to call one
 * when it is tapped. load sends the request, and its callbacks keep the parsed CommunityInfo in
 * info and call refreshUI. refreshUI hides the spinner and shows either the list or the no-data
 * view. onResume calls load until one request has succeeded, and tapping the no-data view retries.
 * Tapping a row asks in a dialog before starting the call.
 */
package com.belvirix.lst.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.NetUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.belvirix.lst.adapter.HotlineAdapter;
import com.belvirix.lst.to.CommunityInfo;
import com.belvirix.lst.to.Hotline;
import com.veldelor.single.R;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.fragment.ZDevFragment;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class ServiceHotlineFragment extends ZDevFragment {

	@BindID(id = R.id.hotline_list)
	private ListView hotline_list; // listview
	public int cid; // 社区id
	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar; // 转圈布局

	/**
	 * Set only after a response is parsed and shown; while it is false, each onResume requests
	 * again.
	 */
	private boolean isNetSuccess;

	@BindID(id = R.id.fram_nodataViewId)
	FrameLayout fram_nodataViewId;

	@Override
	public int initLayoutView() {
		return R.layout.service_hotline;
	}

	@Override
	public void initData() {

	}

	private void load() {
		// 获取内容
		String url = Constant.url_community + "/v1/community/community_info";
		Parser_Java_new parse = new Parser_Java_new();
		List<NameValuePair> p = DataManager.getParams();
		DataManager.get().requestData(url, Constant.getToken(), true, false, p,
				parse, new DataLinstener() {
					@Override
					public void onFail(DataResult dataResult) {
						isNetSuccess = false;
						if (NetUtil.isNetworkConnected()) {
							NewDataToast.makeText(getActivity(), "热线服务信息读取失败").show();
						} else {
							NewDataToast.makeText(getActivity(), "没有网络连接，请稍后再试")
									.show();
						}
						// info keeps the last successful result, so a failed retry after an
						// earlier success still shows that list.
						refreshUI();
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						Log.e("huangye", "---社区---热线--dataResult.resultString---->"
								+ dataResult.resultString);
						info = ZDevBeanUtils.json2Bean(dataResult.resultString,
								CommunityInfo.class);
						// A new adapter is made on each success, built from this response's
						// hotlines.
						HotlineAdapter adapter = new HotlineAdapter(
								getActivity(), info.hotlines);
						hotline_list.setAdapter(adapter);
						refreshUI();

						isNetSuccess = true;
					}
				});
	}

	private void refreshUI() {
		show_progressBar.setVisibility(View.GONE);
		// Example: a response with two hotlines shows the list; a null or empty hotlines list
		// shows the no-data view.
		if (info != null && info.hotlines != null && info.hotlines.size() > 0) {
			fram_nodataViewId.setVisibility(View.GONE);
			hotline_list.setVisibility(View.VISIBLE);
		} else {
			fram_nodataViewId.setVisibility(View.VISIBLE);
			hotline_list.setVisibility(View.GONE);
		}
	}

	private CommunityInfo info;

	@Override
	public void initViewListener() {
		// item点击事件
		hotline_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes info.hotlines because the adapter was built from that same
				// list.
				Hotline hotline = info.hotlines.get(position);
				showPhoneDialog(hotline.tel);

			}

		});
		fram_nodataViewId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fram_nodataViewId.setVisibility(View.GONE);
				show_progressBar.setVisibility(View.VISIBLE);
				load();
			}
		});
	}

	/**
	 * 拨打电话
	 */
	private void showPhoneDialog(final String phoneNumber) {
		LogUtil.l("a78");// 热线电话
		// The left button dials, and the right button is given no listener of its own.
		new DialogBuildUtils(getActivity(), DialogBuildUtils.DialogStyle.HintBtnDialog)
				.setTitle("提示")
				.setMessage("是否拨打:  " + phoneNumber)
				.setLeftButton("拨打", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.l("a79");// 热线拨打
						Intent intent = new Intent();
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// Android requires the CALL_PHONE permission for it.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phoneNumber));
						startActivity(intent);
					}
				}).setRigthButton("取消", null).create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isNetSuccess) {
			load();
		}
	}

}
