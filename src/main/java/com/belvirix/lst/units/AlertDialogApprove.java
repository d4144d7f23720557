/*
 * Shows a dialog with a custom layout of icon, message and ok text as soon as it is constructed,
 * and exposes setters for those three views; it closes only when dismiss is called.
 */
package com.belvirix.lst.units;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelor.single.R;

public class AlertDialogApprove {
		ImageView imageView;
		TextView ad_message;
		TextView ad_ok;
		AlertDialog dialog;
		Context context;
		public AlertDialogApprove(Context context){
			this.context=context;
			dialog=new AlertDialog.Builder(context).create();
			   // show() runs before setContentView so the window already exists and the custom
			   // layout replaces the content the dialog builds when first shown.
			   dialog.show();
		       Window window = dialog.getWindow();
		       window.setContentView(R.layout.alertdialog_approve);
		       imageView = (ImageView)window.findViewById(R.id.ad_img_icon);
		       ad_message= (TextView)window.findViewById(R.id.ad_message);
		       ad_ok= (TextView)window.findViewById(R.id.ad_ok);
		}
		public void setimageView(Drawable drawable ){
			imageView.setImageDrawable(drawable);
		}
		public void setMessage (int id){
			ad_message.setText(id);
		}
		public void setMessage (String message){
			ad_message.setText(message);
		}
		public void setOk(int id){
			ad_ok.setText(id);
		}
		public void setOk(String ok){
			ad_ok.setText(ok);
		}
		public void setOk(View.OnClickListener listener){
			ad_ok.setOnClickListener(listener);
		}
		public void dismiss(){
			dialog.dismiss();
		}
}
