/*
 * Shows one member's details. The fid intent extra identifies the member, FamilyService loads the
 * record on a background thread, and bindFamily fills the text views on the main thread when that
 * succeeds. Each loaded record is also written to the "family" cache under fid. The resend label
 * with its countdown Handler and Timer is hidden by initView.
 */
package com.belvirix.lst.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.belvirix.lst.net.service.FamilyService;
import com.belvirix.lst.to.Family;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.app.ZDevAsyncExecutor;
import com.lanrilor.app.ZDevCaches;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.exception.NetConnectErrorException;
import com.lanrilor.util.ZDevStringUtils;

import java.util.Timer;

public class PersonFamilyDetailsActivity extends ZDevActivity implements
		View.OnClickListener {

	@BindID(id = R.id.tv_detail_name)
	private TextView tv_name;
	@BindID(id = R.id.tv_detail_tel)
	private TextView tv_tel;
	@BindID(id = R.id.tv_detail_state)
	private TextView tv_state;
	@BindID(id = R.id.tv_detail_code)
	private TextView tv_code;
	@BindID(id = R.id.tv_detail_address)
	private TextView tv_address;
	@BindID(id = R.id.tv_detail_relation)
	private TextView tv_relation;

	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;

	@BindID(id = R.id.tv_seed_key)
	private TextView tv_seed_key;

	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;

	private Family family;

	private String fid;

	private int mTime = 0;
	private Timer timer;
	/**
	 * Each message shows the seconds left as 60 minus mTime; once mTime reaches 60 the label
	 * resets, becomes clickable again and the timer is cancelled.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (mTime < 60) {
				tv_seed_key.setText("重新发送(" + (60 - mTime) + ")");
			} else {
				tv_seed_key.setText("重新发送");
				tv_seed_key.setClickable(true);
				timer.cancel();
			}

		}
	};

	@Override
	public int initLayoutView() {
		return R.layout.person_family_details;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p23");
	}

	@Override
	public void initData() {
		// fid must be present in the launching Intent's extras; it keys both the request and the
		// cache entry.
		fid = this.getIntent().getExtras().getString("fid");

		initView();
		getFamily();
	}

	@Override
	public void initViewListener() {

	}

	/** 初始化view视图 **/
	public void initView() {
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_title.setText("成员详情");
		tv_head_back.setOnClickListener(this);

		tv_head_function.setVisibility(View.GONE);

		tv_seed_key.setOnClickListener(this);
		tv_seed_key.setVisibility(View.GONE);
	}

	private void getFamily() {
		new ZDevAsyncExecutor() {

			@Override
			public void doForegroundTask(Message msg) {
				if (msg.what == OK) {
					bindFamily();
				} else {
					NewDataToast.makeText(PersonFamilyDetailsActivity.this,
							"获取成员信息失败,请重试...").show();
				}
			}

			@Override
			public Message doBackgroundTask() {
				Message msg = new Message();
				try {
					AppContext instance = (AppContext) AppContext.getInstance();
					FamilyService service = new FamilyService();
					// family is written here on the background thread and read by bindFamily only
					// after an OK message.
					family = service.getFamilyDetail(
							Constant.getUid() + "", fid);
					if (family != null) {
						ZDevCaches caches = ZDevCaches.get(
								PersonFamilyDetailsActivity.this, "family");
						// The cache is opened, written and closed on each successful load.
						caches.put(fid, family, 604800);
						caches.close();
						msg.what = OK;
					} else {
						msg.what = FAIL;
					}
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
					msg.what = FAIL;
				}
				return msg;
			}
		}.execute();
	}

	/** 绑定成员详情 **/
	private void bindFamily() {
		tv_name.setText(family.member_name);
		tv_code.setText(family.invite_code);
		tv_tel.setText(family.member_tel);

		// A member counts as activated only when customer_id is non-empty and not "0".
		if (ZDevStringUtils.isEmpty(family.customer_id)
				|| family.customer_id.equals("0")) {
			tv_state.setText("暂未激活");
		} else {
			tv_state.setText("已激活");
		}

		// "3" is the code PersonAddFamilyActivity sends for its second choice; "3" and "4" get
		// their own labels, and anything else, including null or "2", keeps this default.
		String gx = "亲属";
		if (family.relations != null) {
			if (family.relations.equals("3")) {
				gx = "租客";
			} else if (family.relations.equals("4")) {
				gx = "员工";
			}
		}
		tv_relation.setText(gx);
		tv_address.setText(family.comm_name);
		// The spinner hides only on success; after a failure it stays visible.
		show_progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		case R.id.tv_seed_key:
			// Disables the label until the countdown handler makes it clickable again.
			tv_seed_key.setClickable(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown timer if one was created.
		if (timer != null) {
			timer.cancel();
		}
	}

}
