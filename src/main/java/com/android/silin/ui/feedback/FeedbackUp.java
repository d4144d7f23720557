/*
 * Builds the feedback submission screen: a title, a text box capped at 500 characters, a
 * three-column photo grid and a submit button. The grid's FeedbackAdapter and this view share the
 * same Feedback_UploadTask, and setFeedback_UploadTask swaps it in both places. On submit, the
 * task's isOk flag is treated as "already submitting"; otherwise the trimmed text must be
 * non-empty and is written to task.desc before task.ok() is called.
 */
package com.android.silin.ui.feedback;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;

/**
 * 提交反馈
 */
public class FeedbackUp extends BaseRelativeLayout{
	
	
	public FeedbackUp(Context context, Feedback_UploadTask task) {
		super(context);
		this.task = task;
		init();
	}
	
	/**重新覆值*/
	public void setFeedback_UploadTask(Feedback_UploadTask task){
		this.task = task;
		adapter.setFeedback_UploadTask(task);
	}
	public Feedback_UploadTask task;
	public EditText editText;
	public GridView gridView;
	public FeedbackAdapter adapter;
	public TextView button;
	public String desc;
	protected void init(){
		setBackgroundColor(COLOR_BG_GRAY);
		
		// The root takes focus itself, so the edit box does not get it first when the screen
		// opens.
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
		
		TitleView titleView = new TitleView(getContext());
		addView(this, titleView, -1, -2);
		titleView.setText("提交建议");
		
		
		editText = createEditText();
		editText.setGravity(Gravity.TOP);
		setPadding(editText, SIZE_PADDING);
		editText.setBackgroundColor(COLOR_BG);
		editText.setMinHeight(i(400));
		editText.setHint("请简要描述您的问题和建议");
		InputFilter[] filters = {new InputFilter.LengthFilter(500)};
		editText.setFilters(filters);
		ts(editText, SIZE_TEXT_SMALL);
		setBelow(titleView, editText);
		setTopMarginR(editText, SIZE_PADDING);
		addView(this, editText, -1, -2);
		editText.setBackgroundResource(R.drawable.labrary_solid_bg_corners);
		setLeftMarginR(editText);
		setRightMarginR(editText);
		
		gridView = new GridView(getContext());
		gridView.setSelector(new ColorDrawable(0));
		addView(this, gridView, -1, -2);
		setBelow(editText, gridView);
		setRightMarginR(gridView,SIZE_PADDING);
		setLeftMarginR(gridView,SIZE_PADDING);
		gridView.setNumColumns(3);
		// A limit of 3 in a 3-column grid keeps the photos to a single row.
		adapter = new  FeedbackAdapter(getContext(),3,task);
		gridView.setAdapter(adapter);
		
		
		button = createButton("提交");
		setTopMarginR(button, SIZE_PADDING);
		setBelow(gridView, button);
		setLeftMarginR(button);
		setRightMarginR(button);
		addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A true isOk is read as a submission already in progress, and the tap is refused.
				if(task.isOk){
					toast("正在提交，请稍后");
				} else {
					// Trimming makes whitespace-only input count as empty, e.g. "   " becomes ""
					// and gets the prompt toast.
					String desc = editText.getText().toString().trim();
					if(TextUtils.isEmpty(desc)){
						toast("请输入您的建议与反馈");
					} else {
						task.desc = desc;
						task.ok();
					}
				}
			}
		});
	}
}
