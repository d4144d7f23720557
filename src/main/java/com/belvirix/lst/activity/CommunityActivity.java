/*
 * Shows a community screen with four header tabs, each switching the single content container to
 * its own fragment, which is created on first use. initData copies the community id from
 * AppConfig, then initViews wires the click listeners and adds the home fragment, and
 * initViewPager sets the tab labels and highlights the home tab. onClick opens one transaction,
 * hides every fragment created so far, then adds or shows the chosen one and commits. The
 * fragments are cached in fields, so switching tabs keeps their state. fragmentManager is only
 * assigned in initViews, so that must run before any click.
 */
package com.belvirix.lst.activity;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.silin.LogUtil;
import com.app.config.AppConfig;
import com.belvirix.lst.fragment.CommunityMainFragment;
import com.belvirix.lst.fragment.CommunityMienFragment;
import com.belvirix.lst.fragment.ServiceHotlineFragment;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevFActivity;
import com.lanrilor.annotation.BindID;

/**
 * 社区黄页显示界面
 */
public class CommunityActivity extends ZDevFActivity implements View.OnClickListener{
	
	@BindID(id = R.id.content)
	private FrameLayout contentlayut;
	/**
	 * Assigned in initViews and used by onClick to begin a transaction on every click.
	 */
	private FragmentManager fragmentManager;
	
	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;
	
	@BindID(id = R.id.tv_community_main)
	private View tv_main;
	@BindID(id = R.id.tv_community_mien)
	private View tv_mien;
	@BindID(id = R.id.tv_community_news)
	private View tv_news;
	@BindID(id = R.id.tv_service_hotline)
	private View tv_service_hotline;
	
	/*
	 * Fragment
	 */
	private CommunityMainFragment communityMainFragment;
	/**
	 * The mien and news tabs use the same fragment class as two separate instances, told apart by
	 * the types value set on creation: 2 for mien, 1 for news.
	 */
	private CommunityMienFragment communityMienFragment;
	private CommunityMienFragment communityNewsFragment;
	private ServiceHotlineFragment serviceHotlineFragment;
	
	/**
	 * Read from AppConfig in initData and handed to each fragment when it is created; a fragment
	 * keeps the value it got at creation.
	 */
	private int cid;
	
	@Override
	public int initLayoutView() {
		return R.layout.community_yellow_pages;
	}

	@Override
	public void initData() {
		//社区ID
		cid = AppConfig.id_community;
		//初始化View
		initViews();
		//初始化标签栏
		initViewPager();

		
		LogUtil.l("18");
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p37");
	}

	public void initViews(){
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_title.setText("社区黄页");
		tv_head_back.setOnClickListener(this);
		tv_head_function.setVisibility(View.GONE);
		
		tv_main.setOnClickListener(this);
		tv_mien.setOnClickListener(this);
		tv_news.setOnClickListener(this);
		tv_service_hotline.setOnClickListener(this);
		
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// On the first pass the field is null, so the home fragment is added to R.id.content;
		// otherwise the existing instance is only shown.
		if (communityMainFragment == null) {
			communityMainFragment = new CommunityMainFragment();
			communityMainFragment.commid = cid;
			transaction.add(R.id.content, communityMainFragment);
		} else {
			transaction.show(communityMainFragment);
		}
		transaction.commit();
	}
	
	
	private void initViewPager() {
		// The two-argument form also sets the label text; setSelectedView later uses the
		// one-argument form, which only restyles, so labels are written once here.
		setViewNoSelected(tv_main, "社区主页");
		setViewNoSelected(tv_mien, "社区风采");
		setViewNoSelected(tv_news, "社区动态");
		setViewNoSelected(tv_service_hotline, "服务热线");
		setSelectedView(tv_main);
	}
	
	
	/**
	 * 设置被点击文本的View
	 * 
	 * @param select
	 */
	public void setSelectedView(View select) {
		// Every tab is reset before one is highlighted, so afterwards exactly one tab has the dark
		// text and visible underline.
		setViewNoSelected(tv_main);
		setViewNoSelected(tv_mien);
		setViewNoSelected(tv_news);
		setViewNoSelected(tv_service_hotline);

		setViewSelected(select);
	}
	
	/**
	 * 设置没有点击文本的View
	 * 
	 * @param view
	 *            没有点击的View
	 * @param text
	 *            TextView上的文本内容
	 */
	public void setViewNoSelected(View view, String text) {
		// Each tab view must contain a tv_community TextView and a line_orgine view; INVISIBLE
		// hides the underline but keeps its space, so the tab height stays the same.
		TextView unSelectedText = (TextView) view
				.findViewById(R.id.tv_community);
		View unSelectedView = view.findViewById(R.id.line_orgine);
		unSelectedView.setVisibility(View.INVISIBLE);

		unSelectedText.setText(text);
		unSelectedText.setTextColor(Color.parseColor("#888888"));
	}

	/**
	 * 设置没有点击文本的View
	 * 
	 * @param view
	 *            没有点击的View
	 */
	public void setViewNoSelected(View view) {
		TextView unSelectedText = (TextView) view
				.findViewById(R.id.tv_community);
		View unSelectedView = view.findViewById(R.id.line_orgine);
		unSelectedView.setVisibility(View.INVISIBLE);
		unSelectedText.setTextColor(Color.parseColor("#888888"));
	}

	/**
	 * 设置点击文本的View
	 * 
	 * @param view
	 *            点击的View
	 */
	public void setViewSelected(View view) {
		// Selected styling: underline VISIBLE and text #333333, against #888888 with a hidden
		// underline for unselected tabs.
		TextView selectedText = (TextView) view.findViewById(R.id.tv_community);
		View unSelectedView = view.findViewById(R.id.line_orgine);
		unSelectedView.setVisibility(View.VISIBLE);
		selectedText.setTextColor(Color.parseColor("#333333"));
	}
	
	@Override
	public void onClick(View view) {
		// All fragments are hidden before the switch, even for the back button; in that case
		// finish() runs and the empty-handed transaction is still committed below.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);	
		switch (view.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		case R.id.tv_community_main:
			setSelectedView(tv_main);
			LogUtil.l("p38");
			// Lazy creation: the first tap adds a new fragment, later taps only show the cached
			// one. For example, the first mien tap adds an instance with types 2, and a second tap
			// just shows it.
			if (communityMainFragment == null) {
				communityMainFragment = new CommunityMainFragment();
				communityMainFragment.commid = cid;
				transaction.add(R.id.content, communityMainFragment);
			} else {
				transaction.show(communityMainFragment);
			}
			LogUtil.l("18");
			break;
		case R.id.tv_community_mien:
			setSelectedView(tv_mien);
			LogUtil.l("p39");
			if (communityMienFragment == null) {
				communityMienFragment = new CommunityMienFragment();
				communityMienFragment.cid = cid;
				communityMienFragment.types = 2;
				transaction.add(R.id.content, communityMienFragment);
			} else {
				transaction.show(communityMienFragment);
			}
			LogUtil.l("19");
			break;
		case R.id.tv_community_news:
			LogUtil.l("p40");
			setSelectedView(tv_news);
			if (communityNewsFragment == null) {
				communityNewsFragment = new CommunityMienFragment();
				communityNewsFragment.cid = cid;
				communityNewsFragment.types = 1;
				transaction.add(R.id.content, communityNewsFragment);
			} else {
				transaction.show(communityNewsFragment);
			}
			LogUtil.l("20");
			break;
		case R.id.tv_service_hotline:
			LogUtil.l("p41");
			setSelectedView(tv_service_hotline);
			if (serviceHotlineFragment == null) {
				serviceHotlineFragment = new ServiceHotlineFragment();
				serviceHotlineFragment.cid = cid;
				transaction.add(R.id.content, serviceHotlineFragment);
			} else {
				transaction.show(serviceHotlineFragment);
			}
			LogUtil.l("21");
			break;
		}
		
		transaction.commit();
	}
	
	/**
	 * Only fragments created so far are hidden, since tabs never opened have null fields; with
	 * everything hidden, the one shown afterwards is the only visible fragment.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (communityMainFragment != null) {
			transaction.hide(communityMainFragment);
		}
		if (communityMienFragment != null) {
			transaction.hide(communityMienFragment);
		}
		if (communityNewsFragment != null) {
			transaction.hide(communityNewsFragment);
		}
		if (serviceHotlineFragment != null) {
			transaction.hide(serviceHotlineFragment);
		}

	}
	public void toast(String msg){
		Toast.makeText(CommunityActivity.this, msg,Toast.LENGTH_SHORT).show();
	}
	
}
