/*
 * Receives WeChat SDK callbacks in an activity. onCreate resets the shared payment result, then
 * the SDK handler routes the launching intent, or any later intent, to onReq or onResp. onResp
 * records the error code of a pay response in AppContext.wxpay_code and closes the activity.
 */
package com.veldelor.single.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.hj.android.labrary.utils.LOG;

import com.android.silin.AppContext;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.Constants;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LOG.t7("微信回调 onCreate：  " + getClass().getName() + " -- " + Constants.APP_ID);

		// -1 marks "no result yet" and stays so if no pay-type response arrives.
		AppContext.wxpay_code = -1;
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the latest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		LOG.test_2("onReq req.getType():  " + req.getType());
	}

	@Override
	public void onResp(BaseResp resp)
	{
		LOG.t7("微信回调 onCreate：  " + resp.errCode);
		// Other response types leave the code at -1, but the activity still finishes.
		if (resp.getType() == 5)// 支付请求
		{
			AppContext.wxpay_code = resp.errCode;
		}
		finish();
	}
}
