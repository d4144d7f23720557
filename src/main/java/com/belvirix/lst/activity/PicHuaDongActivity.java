/*
 * Shows a list of image paths in a swipeable ViewFlow, starting at the position passed in the
 * intent. When the caller has set the static right_listener, the title gets a delete button. Each
 * confirmed deletion calls that listener, removes the current picture and sets a result holding
 * every path deleted so far. Without the listener, the title shows the current index out of the
 * total.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.adapter.PicImgFlowAdapter;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.ViewFlow;
import com.lanrilor.util.DialogBuildUtils;

import java.util.ArrayList;
import java.util.List;

public class PicHuaDongActivity extends ZDevActivity {
	/**
	 * Passed as the result code, not a request code, whenever a picture is deleted.
	 */
	private int DEL_REQUEST = 999;
	/**
	 * Set by the opening screen before it starts this one, and cleared in onDestroy so the static
	 * field does not outlive the screen.
	 */
	public static View.OnClickListener right_listener;
	@BindID(id = R.id.main_viewflow) private ViewFlow main_viewflow;
	@BindID(id = R.id.title_layout) private LinearLayout title_layout;
	private List<String> listPic;
	private int position;
	private PicImgFlowAdapter adapter = null;
	private TitleView titleView;
	/**
	 * Paths deleted during this visit. The whole list is sent on each deletion, since every
	 * setResult call replaces the previous result.
	 */
	private ArrayList<String> delList;

	@Override
	public void onDestroy() {
		super.onDestroy();
		right_listener = null;
	}
	@Override
	public int initLayoutView() {
		return R.layout.activity_pichd;
	}

	@Override
	public void initData() {
		delList = new ArrayList<>();
		Intent intent = getIntent();
		listPic = (List<String>) intent.getSerializableExtra("picList");// 图片地址
		position = intent.getIntExtra("position", 0);
		// A null or empty list gets no title view.
		if (listPic != null && listPic.size() > 0) {
			titleView = new TitleView(getContext());
			title_layout.removeAllViews();
			title_layout.addView(titleView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			title_layout.setVisibility(View.VISIBLE);
			if(right_listener != null){
				titleView.setText("查看大图");
				titleView.setRightButton("删除",new View.OnClickListener() {
					@Override public void onClick(View v) {
						new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
								.setTitle("提示")
								.setMessage("您确定要删除该照片吗？")
								.setLeftButton("删除", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										right_listener.onClick(v);

										int selPosition = main_viewflow.getSelectedItemPosition();
										// The path is recorded before removal because selPosition
										// indexes the list as it was before the delete.
										delList.add(listPic.get(selPosition));

										Intent delIntent = new Intent();
										delIntent.putStringArrayListExtra("delImgPath", delList);
										delIntent.putExtra("hasDel", true);
										setResult(DEL_REQUEST, delIntent);

										listPic.remove(selPosition) ;
										adapter.notifyDataSetChanged();
										Log.e("Info", "--预览--&&&&listPic.size()-->" + listPic.size());
										if (listPic != null && listPic.size() > 0) {
											// Steps back one picture after removal. When the list
											// is empty the screen closes, returning the result
											// already set.
											main_viewflow.setSelection(selPosition-1);
										}else {
											finish();
										}
									}
								})
								.setRigthButton("取消",null)
								.create().show();

					}
				});
			}
		}
		adapter = new PicImgFlowAdapter(this, listPic);
		main_viewflow.setAdapter(adapter);
		main_viewflow.setmSideBuffer(listPic.size()); // 实际图片张数
		main_viewflow.setSelection(position); // 设置初始位置
	}
	
	@Override
	public void initViewListener() {
		if (right_listener == null) {
			main_viewflow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
				@Override
				public void onSwitched(View view, int position) {
					// For example, index 0 of five pictures shows 1/5.
					titleView.setText((position + 1) + "/" + listPic.size());
				}
			});
		}
	}
}
