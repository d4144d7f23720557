/*
 * Builds an Android Dialog from one of two inflated layouts, chosen by DialogStyle in the
 * constructor. The constructor looks up the child views once and keeps them in fields, which the
 * chainable setters then fill in. create() hands back that same Dialog. The button setters and
 * setContentView need the HintBtnDialog style, because only that branch looks up the buttons and
 * the container.
 */
package com.lanrilor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelor.single.R;

public class DialogBuildUtils {

	public DialogBuildUtils(Context mContext, DialogStyle style) {
		// If the context or style is null, the constructor returns before creating anything, so
		// mTargetDialog and every view field stay null.
		if (mContext == null || style == null)
			return;
		mTargetDialog = new Dialog(mContext, R.style.dialog);
		View view = null;
		if (style == DialogStyle.HintBtnDialog) {
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null);
			dialog_yes_btn = (Button) view.findViewById(R.id.dialog_yes_btn);
			dialog_center_btn = (Button) view.findViewById(R.id.dialog_center_btn);
			dialog_no_btn = (Button) view.findViewById(R.id.dialog_no_btn);
			dialog_contain = (LinearLayout) view.findViewById(R.id.dialog_contain);
		} else if (style == DialogStyle.ProgressDialog) {
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null);
		}
		// The title and message views are looked up for both styles, so both layouts are expected
		// to hold these ids.
		dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		dialog_message = (TextView) view.findViewById(R.id.dialog_message);
		mTargetDialog.setContentView(view);
	}

	public enum DialogStyle {
		/** 进度对话框 **/
		ProgressDialog,
		/** 确定按钮对话框 **/
		HintBtnDialog
	}

	private Button dialog_yes_btn;

	private Button dialog_center_btn;

	private Button dialog_no_btn;

	private TextView dialog_title;

	private TextView dialog_message;

	public Dialog mTargetDialog;

	private LinearLayout dialog_contain;

	/**
	 * 设置标题
	 */
	public DialogBuildUtils setTitle(String title) {

		dialog_title.setText(title);
		return DialogBuildUtils.this;
	}

	/**
	 * 设置消息
	 */
	public DialogBuildUtils setMessage(String message) {

		dialog_message.setText(message);
		return DialogBuildUtils.this;
	}

	/**
	 * 添加自定义的View
	 */
	public DialogBuildUtils setContentView(View mContentView) {
		if (mContentView != null) {
			// Removing the old children first means that calling this again replaces the custom
			// view instead of adding a second one.
			dialog_contain.removeAllViews();
			dialog_contain.addView(mContentView);
		}
		return DialogBuildUtils.this;
	}

	/**
	 * 设置左边按钮 点击后会撤销dialog
	 */
	public DialogBuildUtils setLeftButton(String text, final View.OnClickListener clickListener) {
		return setLeftButton(text, clickListener, true);
	}


	/**
	 * 设置左边按钮
	 */
	public DialogBuildUtils setLeftButton(String text, final View.OnClickListener clickListener, final boolean isDismiss) {
		dialog_yes_btn.setText(text);
		// The caller's listener runs before the optional dismiss, so it can still read the
		// dialog's views. A null listener just leaves the dismiss behaviour.
		dialog_yes_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				if(isDismiss)
				mTargetDialog.dismiss();
			}
		});
		// The button is shown only once it has been set up, so an unset button keeps whatever
		// visibility the layout gives it.
		dialog_yes_btn.setVisibility(View.VISIBLE);
		return DialogBuildUtils.this;
	}

	/**
	 * 设置中间按钮
	 */
	public DialogBuildUtils setCenterButton(String text, final View.OnClickListener clickListener) {
		dialog_center_btn.setText(text);
		dialog_center_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				// Unlike the left and right buttons, the center button has no isDismiss option, so
				// a click always closes the dialog.
				mTargetDialog.dismiss();
			}
		});
		dialog_center_btn.setVisibility(View.VISIBLE);
		return DialogBuildUtils.this;
	}

	/**
	 * 设置右边按钮 点击后会撤销dialog
	 */
	public DialogBuildUtils setRigthButton(String text, final View.OnClickListener clickListener) {
		return setRigthButton(text, clickListener,true);
	}
	/**
	 * 设置右边按钮
	 */
	public DialogBuildUtils setRigthButton(String text, final View.OnClickListener clickListener,final boolean isDismiss) {
		dialog_no_btn.setText(text);
		dialog_no_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				if(isDismiss)
				mTargetDialog.dismiss();
			}
		});
		dialog_no_btn.setVisibility(View.VISIBLE);
		return DialogBuildUtils.this;
	}

	/**
	 * 创建dialog
	 */
	public Dialog create() {
		// Returns the instance built in the constructor, which is null if the constructor exited
		// early.
		return mTargetDialog;
	}
}
