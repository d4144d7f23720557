/*
 * Generic host activity that shows a UI object chosen by an id string in its launch intent, built
 * by the app's BaseUIHelper. It forwards back, start, stop and destroy events to that UI. It also
 * reports its own create, start, stop and destroy to BaseApp, which tracks live activities and
 * foreground state. toMe launches it with an id and optional extras.
 */
package cc.hj.android.labrary.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import cc.hj.android.labrary.ui.BaseUIHelper;
import cc.hj.android.labrary.ui.UI;
import cc.hj.android.labrary.ui.UIConstants;

public class BaseActivity extends Activity implements UIConstants {
	protected BaseApp baseApp;
	protected String uid;
	protected UI ui;

	public BaseActivity() {
		// Read in the constructor, so BaseApp.onCreate must already have run or baseApp is null.
		baseApp = BaseApp.get();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApp.onActivityCreate(this);
		init();
	}

	protected void init(){
		if (isNoTitle()){
			// Has to come before setContentView, which is why init calls it before showUI.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		uid = getIntent().getStringExtra("LABRARY_EXTRA_UI_ID");

		if(!TextUtils.isEmpty(uid)){
			showUI(uid);
		}
	}

	protected UI showUI(String uid){
		this.uid = uid;
		BaseUIHelper uiHelper = baseApp.getUIHelper();
		if(!TextUtils.isEmpty(uid)){

			// getUIHelper returns null unless a BaseApp subclass overrides createUIHelper.
			ui = uiHelper.createUi(get(), uid, getIntent().getExtras(), null);

			setContentView(ui.getShowView());
		}

		return ui;
	}

	@Override
	public void onBackPressed() {
		// The UI can consume the back press. The activity finishes only when the UI returns false
		// or there is no UI.
		if (ui == null || !ui.onBackPressed())
			finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(ui != null){
			ui.onDestroy();
			ui = null;
		}
		baseApp.onActivityDestroy(this);
		baseApp = null;
	}

	@Override
	public void onStart() {
		super.onStart();

		baseApp.onActivityStart(this);

		if (ui != null) {
			ui.onStart();
			ui.onShow();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		baseApp.onActivityStop(this);

		if (ui != null) {
			ui.onStop();
			ui.onHide();
		}
	}

	public boolean isNoTitle(){
		return true;
	}


	public BaseActivity get(){
		return this;
	}

	public static void toMe(Activity activity, String uid, Bundle bundle) {
		Intent intent = new Intent(activity, BaseActivity.class);
		intent.putExtra("LABRARY_EXTRA_UI_ID", uid);

		if(bundle != null)
			intent.putExtras(bundle);

		activity.startActivity(intent);
	}
	public static void toMe(Activity activity, String uid) {
		BaseActivity.toMe(activity,uid, null);
	}

}
