/*
 * Builds the home screen's feature grid from the current permission set. refresh clears the view
 * and checks a fixed series of permission keys. For each key with a non-negative getType result it
 * appends a label, an icon and a click listener to three parallel lists, then initView lays them
 * out as a three-column grid with a red hint badge on every tile. MyOnClickListener treats type 0
 * as a login or verification prompt and any other type as leave to open a screen. showRed and
 * hideRed find a badge by its tile label. The static ui field points at the latest instance until
 * onDestroy clears it.
 */
package com.android.silin.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiuMapActivity;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiu_List_Activty_TianYueHeng;
import com.android.silin.java_new.TO_Community;
import com.android.silin.java_new.TO_Permission;
import com.android.silin.tyh.GN_Activity;
import com.android.silin.ui.feedback.H_FeedbackMainActivity;
import com.belvirix.lst.activity.B_FastMailListActivity;
import com.belvirix.lst.activity.CommunityActivity;
import com.belvirix.lst.activity.HB_BillActivity;
import com.belvirix.lst.activity.P_PayWebActivity;
import com.belvirix.lst.activity.PropertyNotificationActivity;
import com.belvirix.lst.activity.PropertyRepairActivity;
import com.belvirix.lst.activity.R_LoginActivity;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.belvirix.lst.activity.T_TdcActivity;
import com.belvirix.lst.units.view.RedHintView;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeUI extends BaseRelativeLayout {

	/**
	 * icons, texts and ls are parallel lists: index i in each describes tile i, and tipArr follows
	 * the same indexing.
	 */
	private List<Integer> icons;
	private List<String> texts;
	private List<OnClickListener> ls;
	private TO_Permission permission;

	public HomeUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HomeUI(Context context) {
		super(context);
		init();
	}

	/**
	 * init sets this to the most recently constructed instance, and onDestroy resets it to null.
	 */
	public static HomeUI ui = null;

	/**
	 * Both constructors call this, so a new HomeUI becomes the static ui and builds its grid from
	 * Constant.getPermissions() straight away.
	 */
	private void init() {
		ui = this;
		refresh(Constant.getPermissions());
	}

	public void refresh(TO_Permission permission) {
		// Views are removed before the null check, so a null permission leaves an empty screen
		// while the previous lists and tipArr stay in place.
		removeAllViews();

		this.permission = permission;
		if (permission == null)
			return;

		texts = new ArrayList<String>();
		icons = new ArrayList<Integer>();
		ls = new ArrayList<View.OnClickListener>();

		int n;

		// Only a non-negative result adds a tile. n becomes the listener's type, and a type of 0
		// sends onClick to the login and verification prompts.
		n = permission.getType("billing");
		if (n >= 0) {
			texts.add(names[0]);
			icons.add(R.drawable.tenement_bill);
			ls.add(new MyOnClickListener(HB_BillActivity.class, n, null));
		}

		n = permission.getType("issueReport");
		if (n >= 0) {
			texts.add(names[1]);
			icons.add(R.drawable.tenement_repairs);
			ls.add(new MyOnClickListener(PropertyRepairActivity.class, n, "4"));
		} else if ((n = permission.getType("issuePhone")) >= 0) {
			texts.add(names[1]);
			icons.add(R.drawable.tenement_repairs);
			ls.add(new MyOnClickListener(PropertyRepairActivity.class, n, "4") {
				public void onClick(View v) {
					if (type == 0) {// 需要登录
						if (!Constant.isLogined()) {
							toast("您还没有登录");
							R_LoginActivity.start((Activity) getContext(), 0);
						} else if (HomeUI.this.permission != null
								&& !HomeUI.this.permission.authentication
								&& Constant.getCommunity() != null
								&& Constant.getCommunity().isVerified()
								) {
							toast("您还没有认证");
							R_Verify1Activity.start(getContext(), 1);
						} else {
							toast("您没有权限使用该功能！");
						}
					} else {
						final TO_Community toc = Constant.getCommunity();
						// With no community or no repair number there is nothing to dial, so only
						// a toast is shown.
						if (toc == null || TextUtils.isEmpty(toc.issue_phone)) {
							toast("您没有权限使用该功能！");
						} else{
							LogUtil.l(log);
							new DialogBuildUtils(getContext(),
									DialogBuildUtils.DialogStyle.HintBtnDialog)
									.setTitle("提示")
									.setMessage("是否拨打报修电话："+toc.issue_phone)
									.setLeftButton("拨打",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent();
													intent.setAction(Intent.ACTION_CALL);
													// ACTION_CALL starts the call directly, which on
													// Android needs the CALL_PHONE permission.
													intent.setData(Uri.parse("tel:" + toc.issue_phone));
													startActivity(intent);
												}
											}).setRigthButton("取消", null)
									.create().show();
						}
					}
				}
			});
		}

		// This block is independent of the one above. With issuePhone alone, both blocks add a
		// tile labelled names[1], and getRedHintView then reaches only the first of them.
		n = permission.getType("issueReportv2");
		if (n >= 0) {
			texts.add(names[1]);
			icons.add(R.drawable.tenement_repairs);

			MyOnClickListener lRepListener = new MyOnClickListener(
					BaoXiu_List_Activty_TianYueHeng.class, n, "4");
			// Tags this listener so that onClick picks the map or list repair screen from a
			// preference instead of using cls.
			lRepListener.setIntentClass("issueReportType2", n);
			ls.add(lRepListener);

		} else {
			n = permission.getType("issuePhone");
			if (n >= 0) {
				texts.add(names[1]);
				icons.add(R.drawable.tenement_repairs);
				ls.add(new MyOnClickListener(
						BaoXiu_List_Activty_TianYueHeng.class, n, "4") {
					public void onClick(View v) {
						if (type == 0) {// 需要登录
							if (!Constant.isLogined()) {
								toast("您还没有登录");
								R_LoginActivity.start((Activity) getContext(),
										0);
							} else if (HomeUI.this.permission != null
									&& !HomeUI.this.permission.authentication
									&& Constant.getCommunity() != null
									&& Constant.getCommunity().isVerified()
									) {
								toast("您还没有认证");
								R_Verify1Activity.start(getContext(), 1);
							} else {
								toast("您没有权限使用该功能！");
							}
						} else {
							final TO_Community toc = Constant.getCommunity();
							if (toc == null
									|| TextUtils.isEmpty(toc.issue_phone)) {
								toast("您没有权限使用该功能！");
							} else {
								LogUtil.l(log);
								new DialogBuildUtils(getContext(),
										DialogBuildUtils.DialogStyle.HintBtnDialog)
										.setTitle("提示")
										.setMessage("是否拨打报修电话："+toc.issue_phone)
										.setLeftButton(
												"拨打",
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = new Intent();
														intent.setAction(Intent.ACTION_CALL);
														intent.setData(Uri.parse("tel:" + toc.issue_phone));
														startActivity(intent);
													}
												}).setRigthButton("取消", null)
										.create().show();
							}
						}
					}
				});
			}

		}

		n = permission.getType("notice");
		if (n >= 0) {
			texts.add(names[2]);
			icons.add(R.drawable.tenement_notification);
			ls.add(new MyOnClickListener(PropertyNotificationActivity.class, n,
					"5"));
		}

		n = permission.getType("feedback");
		if (n >= 0) {
			texts.add(names[3]);
			icons.add(R.drawable.icon_feedback);
			ls.add(new MyOnClickListener(H_FeedbackMainActivity.class, n, "11"));
		}

		n = permission.getType("passport");
		if (n >= 0) {
			texts.add("通行证");
			icons.add(R.drawable.icon_tdc);
			ls.add(new MyOnClickListener(T_TdcActivity.class, n, "12"));
		}

		n = permission.getType("heating");
		if (n >= 0) {
			texts.add("供暖费");
			icons.add(R.drawable.icon_gongnuan);
			ls.add(new MyOnClickListener(GN_Activity.class, n, "26"));
		}

		// One charge permission adds three tiles that share n and open the same activity; only
		// their log code and type extra differ.
		n = permission.getType("charge");
		if (n >= 0) {
			texts.add("手机充值");
			icons.add(R.drawable.easy_rechange);
			// 0手机充值 1:水费2：燃气费
			MyOnClickListener rlistener = new MyOnClickListener(
					P_PayWebActivity.class, n, "13");
			rlistener.setAciton("type", "0");
			ls.add(rlistener);
			texts.add("水费");
			icons.add(R.drawable.easy_water);
			MyOnClickListener wstener = new MyOnClickListener(
					P_PayWebActivity.class, n, "14");
			wstener.setAciton("type", "1");
			ls.add(wstener);
			texts.add("燃气费");
			icons.add(R.drawable.easy_gas);
			MyOnClickListener gstener = new MyOnClickListener(
					P_PayWebActivity.class, n, "15");
			gstener.setAciton("type", "2");
			ls.add(gstener);
		}

		n = permission.getType("express");
		if (n >= 0) {
			texts.add("四邻镖局");
			icons.add(R.drawable.me_biaoju);
			ls.add(new MyOnClickListener(B_FastMailListActivity.class,n,"17"));

		}
		n = permission.getType("yellowPage");
		if (n >= 0) {
			texts.add("社区黄页");
			icons.add(R.drawable.community_pages);
			ls.add(new MyOnClickListener(CommunityActivity.class,n,"17"));
			
		}
		// initView reads texts, icons and ls, so it must run after every list has been filled.
		initView();
	}

	@Override
	public void onDestroy() {
		ui = null;
	}

	/**
	 * initView compares labels with names[1] and names[3] to move their badges, so changing these
	 * strings also changes badge placement.
	 */
	public static String[] names = { "物业账单", "物业报修", "物业通告", "建议与反馈" };

	public void initView() {
		final int space = 2;
		setBackgroundColor(COLOR_LINE);
		setPadding(0, 2, 0, 6);

		// Rebuilt on every layout, with one badge for each labelled tile, so its index matches
		// texts.
		tipArr = new ArrayList<RedHintView>();
		final int lineCount = 3;
		// Three columns share the screen width minus two 2-pixel gaps. A 720-wide screen gives bw
		// = 716 / 3 = 238 and bh = 238 * 4 / 5 = 190.
		final int bw = (UIUtil.getScreenWidth() - 2 * space)
				/ lineCount;
		final int bh = bw * 4 / 5;
		// Rounds the row count up: 7 tiles give (7 - 1) / 3 + 1 = 3 rows, which is 9 cells with 2
		// left blank.
		final int count = (texts.size() - 1) / lineCount + 1;
		final int totalCount = count * lineCount;
		for (int i = 0; i < totalCount; i++) {
			int row = i / lineCount;
			int col = i % lineCount;
			int t = row * (bh + space);
			int l = col * (bw + space);
			RelativeLayout bLayout = new RelativeLayout(getContext());
			bLayout.setBackgroundDrawable(UIUtil.createSelector(R.color.bg,
					R.color.bg_pressed));
			setTopMarginR(bLayout, t);
			setLeftMarginR(bLayout, l);
			addView(this, bLayout, bw, bh);
			// Only cells with a label get a listener, content and a badge. The trailing cells are
			// blank fillers with no click handling.
			if (i < texts.size()) {
				bLayout.setOnClickListener(ls.get(i));

				LinearLayout ll = new LinearLayout(getContext());
				setVertical(ll);
				setCenterR(ll);
				ll.setGravity(Gravity.CENTER);
				addView(bLayout, ll, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(getContext());
				// From here to the end of the block, this local ls hides the listener-list field.
				final int ls = i(90);
				addView(ll, imageView, ls, ls);
				imageView.setImageResource(icons.get(i));

				TextView textView = new TextView(getContext());
				setTopMarginL(textView, SIZE_PADDING / 2);
				addView(ll, textView);
				ts(textView, SIZE_TEXT_SMALL);
				tc(textView, "#98a0af");
				textView.setText(texts.get(i));

				RedHintView hintView = new RedHintView(getContext());
				setTopAlign(ll, hintView);
				// Each badge is top-aligned with the icon-and-label column, lifted by half the
				// padding and moved right by a fixed margin. The feedback and repair tiles get a
				// larger left margin, and the feedback badge is also moved down.
				setTopMarginR(hintView, -SIZE_PADDING / 2);
				setLeftMarginR(hintView, i(195));
				addView(bLayout, hintView);
				if (texts.get(i).equals(names[3])) {
					setLeftMarginR(hintView, i(208));
					setTopMarginR(hintView, i(2));
				} else if (texts.get(i).equals(names[1])) {
					setLeftMarginR(hintView, i(208));
				}
				tipArr.add(hintView);
			}
		}
	}

	/**
	 * Opens cls when clicked, except when type is 0. Then it only prompts: the login screen if
	 * logged out, verification if the permission lacks authentication but the community is
	 * verified, and otherwise a no-permission toast. key and action form an optional intent extra,
	 * and permsName and permsCode can redirect the click to the repair screens.
	 */
	public class MyOnClickListener implements OnClickListener {

		Class cls;
		int type;
		String log;
		String key;
		String action;
		int permsCode;
		String permsName;

		/**
		 * Only the name issueReportType2 together with a code above 0 changes where onClick goes.
		 */
		public void setIntentClass(String permsName, int permsCode) {
			this.permsName = permsName;
			this.permsCode = permsCode;
		}

		/**
		 * onClick adds this extra only when both key and action are non-null.
		 */
		public void setAciton(String key, String action) {
			this.key = key;
			this.action = action;
		}

		public MyOnClickListener(Class cls, int type, String log) {
			this.cls = cls;
			this.type = type;
			this.log = log;
		}

		/**
		 * The anonymous issuePhone listeners override this whole method, so none of this runs for
		 * them.
		 */
		@Override
		public void onClick(View v) {
			if (type == 0) {// 需要登录
				if (!Constant.isLogined()) {
					toast("您还没有登录");
					R_LoginActivity.start((Activity) getContext(), 0);
				} else if (permission != null && !permission.authentication
						&& Constant.getCommunity() != null
						&& Constant.getCommunity().isVerified()
						) {
					toast("您还没有认证");
					R_Verify1Activity.start(getContext(), 1);
				} else {
					toast("您没有权限使用该功能！");
				}

			} else {

				/**
				 * 判断该用户是否认证 已认证：true
				 * */
				if (permission != null && permission.authentication
						&& Constant.getCommunity() != null
						&& Constant.getCommunity().isVerified()) {

					// Written before any navigation on every click with a non-zero type.
					// Authenticated here means permission.authentication is true and the community
					// is verified.
					PreferenceUtil.get().setBoolean("IsRenZheng", true);
					Log.e("IsRenZheng", "---HomeUI---该用户已认证");
				} else {
					PreferenceUtil.get().setBoolean("IsRenZheng", false);
					Log.e("IsRenZheng", "---HomeUI---该用户未认证");

				}

				if (permsName != null && permsName.equals("issueReportType2")
						&& permsCode > 0) {
					// The isDesplay preference, false by default, chooses the map screen over the
					// repair list. Both get the same optional extra.
					boolean isDisplay = PreferenceUtil.get().getBoolean(
							"isDesplay", false);
					if (isDisplay) {
						Intent intent = new Intent(getContext(),
								BaoXiuMapActivity.class);

						if (key != null && action != null)
							intent.putExtra(key, action);

						startActivity(intent);
					} else {
						Intent intent = new Intent(getContext(),
								BaoXiu_List_Activty_TianYueHeng.class);

						if (key != null && action != null)
							intent.putExtra(key, action);

						startActivity(intent);

					}
				} else {
					// The default path opens cls with the optional extra.
					Intent intent = new Intent(getContext(), cls);
					if (key != null && action != null)
						intent.putExtra(key, action);

					startActivity(intent);
				}
				// The log code is sent only after the screen has been started. Clicks with type 0
				// never log.
				if (log != null)
					LogUtil.l(log);
			}
		}

	}

	/**
	 * Filled by initView, and stays null if no permission was ever available.
	 */
	public List<RedHintView> tipArr;

	public RedHintView getRedHintView(String name) {
		if (name == null || texts == null || tipArr == null)
			return null;

		int index = -1;
		// Searches in order for the first tile whose label equals name. When labels are repeated,
		// only the first tile's badge can be reached.
		for (int i = 0; i < texts.size(); i++) {
			if (name.equals(texts.get(i))) {
				index = i;
				break;
			}
		}

		return index == -1 ? null : tipArr.get(index);
	}

	public void hideRed(String name) {
		// When no tile has that label, the value passed to hide is null.
		hide(getRedHintView(name));
	}

	public void showRed(String name, int count) {
		// A count of 0 hides the badge, -1 shows it without a number, and any other value shows
		// that count. For example, showRed(names[2], 3) shows 3 on the notice tile if that tile
		// exists.
		if (count == 0) {
			hideRed(name);
		} else {
			RedHintView red = getRedHintView(name);
			if (red != null) {
				show(red);
				if (count == -1)
					red.showNoNumberHint();
				else
					red.setHintCount(count);
			}
		}
	}

}
