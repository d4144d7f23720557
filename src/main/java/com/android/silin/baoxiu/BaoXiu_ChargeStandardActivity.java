/*
 * Shows the charge-standard web page whose URL arrives in the intent extra "chargestandard". A
 * progress hint stays on screen until loading reaches 100 percent, and the back text closes the
 * activity.
 */
package com.android.silin.baoxiu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelor.single.R;

public class BaoXiu_ChargeStandardActivity extends Activity {

	private TextView tv_main_back;  //返回主界面按钮
	private TextView tv_main_title; //界面标题
	private LinearLayout progressHint;   
	private String url;  //网址
	private WebView wbView;  //webview
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxiu_charge_standard);
		tv_main_back=(TextView) findViewById(R.id.tv_main_back);
	    tv_main_title=(TextView) findViewById(R.id.tv_main_title);
	    tv_main_title.setText("收费标准");
	    
	    progressHint=(LinearLayout) findViewById(R.id.progressHint);
	
	    url=getIntent().getStringExtra("chargestandard");
	    
		wbView=(WebView) findViewById(R.id.wbView_baoxiu_chargestandardId);
		wbView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.e("Info", "---newProgress--"+newProgress);
				// The hint is hidden only at exactly 100 percent, and nothing here makes it
				// visible again, so later page loads show no hint.
				if(newProgress==100){
					progressHint.setVisibility(View.GONE);
				}
			}
		});
		WebSettings settings=wbView.getSettings();
        // A wide viewport combined with overview mode scales the page to fit the screen width,
        // while zoom settings let the user enlarge it.
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        // The settings are applied before the page loads, so JavaScript and zoom are already in
        // effect for it.
        wbView.loadUrl(url);
		
		
		
		tv_main_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
              finish();
			}
		});
	}
	

}
