/*
 * Builds the home screen from the main_owner layout: a title showing the current community name,
 * an advertisement banner and the button area. Tapping the title opens community selection, and
 * refreshCommunity reruns the title, banner and hint updates after the community changes. The
 * banner is filled first from a per-community ad list cached in preferences, then from a network
 * request whose result replaces both the display and the cache; a failed request falls back to the
 * cache. The banner follows the screen's onResume, onStop and onDestroy, and the static instance
 * is cleared on destroy.
 */
package com.android.silin.index;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.CommunityActivity;
import com.android.silin.java_new.TO_Community;
import com.android.silin.ui.main.HomeUI;
import com.android.silin.ui.view.BaseBanner;
import com.android.silin.ui.view.TitleView;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.activity.H_HomeAdcDetailActivity;
import com.belvirix.lst.to.Advertisement;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页
 *
 */
public class HomeMainUI extends BaseRelativeLayout {

	public static HomeMainUI instance;
	
	// 按钮区
	private HomeUI ui;

	private BaseBanner banner;
	
	private TitleView titleView;
	
	/**
	 * Held so the banner click listener can start activities.
	 */
	private Context context;
	/**
	 * Last parsed ad list, indexed in step with the banner URLs so a clicked position maps to its
	 * ad.
	 */
	private List<Advertisement> advertisementList = null;
	
	public void refreshCommunity(TO_Community to) {
		refreshTitle();
		refreshBanner();
		refreshHint();
	}
	
	public HomeMainUI(Context context) {
		super(context);
		
		instance=this;
		
		this.context=context;

		View view = inflate(R.layout.main_owner);

		addView(this, view, -1, -1);

		ui = (HomeUI) view.findViewById(R.id.buttons);
		
		titleView=(TitleView) view.findViewById(R.id.titleview);
		titleView.hideBackButton();
		titleView.setTitleListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 点击标题进入社区选择
				Intent intent = new Intent(getContext(), CommunityActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout l = (RelativeLayout) view
				.findViewById(R.id.viewFlowFrame);
		banner = new BaseBanner(getContext());
		
		l.addView(banner, -1,
				UIConstants.SIZE_IMAGE_BANNER_H);
		
		refreshTitle();
		
		refreshBanner();
		
		LogUtil.l("a1");

	}
	
	public void refreshHint(){
		
	}
	
	public void refreshTitle(){

		String title=Constant.getCommunity_name();
		
		// Without a community name the app name is shown instead.
		if(TextUtils.isEmpty(title)){
			
			titleView.setText(R.string.app_name);
			
		}else{
			titleView.setText(title);
		}
		
		// 顺便把下面的备注提示给改了
		if (Constant.isTest) {// 测试阶段,底下加上标志提示
			if (Constant.getCommunity() != null) {
				StringBuffer sb = new StringBuffer();
				sb.append(Constant.getCommunity().isVerified() ? "合作社区" : "非合作社区");
				sb.append(" - ");
				sb.append(Constant.isLogined() ? (Constant.getRole() == null ? "无房间登录"
				: "有房间登录") : "未登录");
				
				titleView.setRemark(sb.toString());
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
		if (banner != null){		
			banner.onDestroy();
		}
		instance = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (banner != null){
			banner.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LOG.t5("home_main_ui onStop");
		if (banner != null) {
			banner.onStop();
		}
	}	

	/**
	 * ********************************************************* BANNER
	 * ********************************************************
	 * ********************************************************
	 */

	public void refreshBanner(){
		// 查询广告
		LOG.t7("更新广告位  ");
		TO_Community to=Constant.getCommunity();
		Log.e("refreshBanner", "----更新广告位----community---->"+to);
		// With no community the banner is cleared and no request is made.
		if(to == null){
			// banner
			banner.setUrls(null);
			
		}else{
			// The cache key is the community guid appended to a fixed prefix, so each community
			// keeps its own ad list.
			String json = PreferenceUtil.get().getString("key_adv_list_" + to.community_guid, null);
			Log.e("refreshBanner", "----更新广告位----json---->"+json);
			// Skips a missing entry and also an entry holding the text null.
			if(json != null && !"null".equals(json)){
			// 显示广告
				try {
					advertisementList=ZDevBeanUtils.json2List(json, 
							new TypeToken<List<Advertisement>>() {
						}.getType());
					Log.e("refreshBanner", "----更新广告位----advertisementList--json != null-->"+advertisementList);
					// Showing the cached ads first fills the banner before the network reply
					// arrives.
					this.doSlide();
				} catch (Exception e) {
				}
			}
			
			// 去网络更新广告
			this.loadAdv();
		}
	}
	
	private void loadAdv(){
		String url = Constant.url_community + "/v1/poster/adv_list";
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("community_guid", Constant
				.getCommunity_guid()));
		p.add(new BasicNameValuePair("spaceid", Constant.ad_id+""));
		Log.e("refreshBanner", "----更新广告位----loadAdv--Constant.getCommunity_guid()---->"+Constant.getCommunity_guid()+"---Constant.ad_id-->"+Constant.ad_id);

		 DataManager.get().requestNew(url, false, p, null, new DataLinstener() {

			@Override
			public void onFail(DataResult dataResult) {
				// Reads the cache again, keyed by the community guid current at the time of the
				// failure.
				String json = PreferenceUtil.get().getString("key_adv_list_" + Constant.getCommunity_guid(), null);
				Log.e("refreshBanner", "----更新广告位--失败 --从缓存获取当前社区的广告位---json---->"+json);
				if(json != null && !"null".equals(json)){
				// 显示广告
					try {
						advertisementList=ZDevBeanUtils.json2List(json, 
								new TypeToken<List<Advertisement>>() {
							}.getType());
						Log.e("refreshBanner", "----更新广告位----advertisementList--json != null-->"+String.valueOf(advertisementList));
						doSlide();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				Log.e("refreshBanner", "---loadAdv---更新广告位网络----dataResult.resultString---->"+dataResult.resultString);
				if(dataResult.resultString != null){
					
					// The display is updated before the response is cached, and the cached copy is
					// what the next refreshBanner shows first.
					advertisementList = ZDevBeanUtils.json2List(dataResult.resultString,
									new TypeToken<List<Advertisement>>() {
									}.getType());
					doSlide();

					PreferenceUtil.get().setString("key_adv_list_" + Constant.getCommunity_guid()
									, dataResult.resultString);
				}
			}
		});
	}
	
	private void doSlide() {
		// A missing or empty list leaves the banner's current images and click listener unchanged.
		if(advertisementList == null || advertisementList.size() == 0){

			return ;
		}

		List<String> urls = new ArrayList<String>(advertisementList.size());
		for(int i=0; i < advertisementList.size(); i++){
			urls.add(advertisementList.get(i).pic);
		}
		banner.setUrls(urls);
		Log.e("refreshBanner", "----更新广告位----doSlide--urls---->"+urls);

		banner.setOnItemClickedListener(new BaseBanner.OnItemClickedListener() {
			@Override
			public void onItemClicked(int position) {
				// Any exception while handling the click is swallowed, leaving the tap without
				// effect.
				try {
					Advertisement activities = advertisementList.get(position);
					// Type 2 shows a not-yet-available notice, type 1 opens the ad's url with a
					// view intent, and type 3 opens the detail screen, which reads the ad from its
					// static field; other types do nothing.
					if(activities.type == 2){
						Toast.makeText(getContext(), "该功能暂未开放，敬请期待！", Toast.LENGTH_SHORT).show();
						
					}else if(activities.type == 1){
						// 跳转
						Uri uri = Uri.parse(activities.url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					}else if(activities.type == 3){
						// 跳到详情
						H_HomeAdcDetailActivity.activities = activities;
						Intent intent = new Intent();
						intent.setClass(context, H_HomeAdcDetailActivity.class);
						context.startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		});
	}

}
