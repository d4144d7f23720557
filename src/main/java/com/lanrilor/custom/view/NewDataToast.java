package com.lanrilor.custom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelor.single.R;

/**
 * 提示 (布局 new_data_toast)
 */
public class NewDataToast extends Toast {

	public NewDataToast(Context context) {
		super(context);
	}

	public static NewDataToast makeText(Context context, String text) {
		NewDataToast toast = new NewDataToast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.new_data_toast, null);
		((TextView) view.findViewById(R.id.new_data_toast_message)).setText(text);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}
}
