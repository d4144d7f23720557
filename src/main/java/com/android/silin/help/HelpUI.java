/*
 * Builds the chat screen as a title bar, a pull-to-refresh message list and a bottom input area,
 * with every row drawn from helpUtil.tos through HelpAdapter. Typed text, voice recordings and
 * pictures leave through HelpUtil, and HelpUtil calls back into notifySend, notifyOnReceived,
 * notifyListView and notifyListViewHold after it changes the list; those callbacks may come from
 * background threads, so they are moved to the main thread. Recording and playback share the
 * playing and recorder fields, and starting a recording stops any playback. A payment first
 * fetches its parameters from the server, then ends either on a background Alipay thread or
 * through WeChat's answer, which onResume reads.
 */
package com.android.silin.help;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.alipay.sdk.app.PayTask;
import com.android.silin.AppContext;
import com.android.silin.data.DataManager;
import com.android.silin.ui.view.TitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrilor.util.DialogBuildUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veldelor.single.R;

import java.io.File;
import java.net.URLEncoder;

/**
 * The help chat screen hosted by HelpMainActivity. It shows HelpUtil's message list (pull down for
 * older messages) and sends text, voice (hold to talk) and pictures (gallery or camera) through
 * HelpUtil; voice messages play on tap, and order cards are paid with WeChat or Alipay.
 */
public class HelpUI extends BaseRelativeLayout {

	/**
	 * Where the camera writes the photo; HelpMainActivity sends this file when the camera returns
	 * no data.
	 */
	public static String filePath;
	/** Background of the chat and its rows. */
	public static int color = UIUtil.getColor(235, 235, 235);

	/** True between onResume and onStop; HelpUtil notifies incoming messages only when false. */
	public boolean isRunning = false;
	/**
	 * The shared HelpUtil whose tos list backs the adapter; the constructor hands this view to it
	 * with setHelpUI so its callbacks reach the list.
	 */
	public HelpUtil helpUtil;

	/**
	 * Request codes sent with the gallery and camera intents, so the hosting activity can tell the
	 * two results apart.
	 */
	private static final int REQUEST_PICK = 101;
	private static final int REQUEST_CAPTURE = 102;
	/**
	 * Eight frames indexed directly by the value the recorder reports in onProcess, so that value
	 * has to stay within 0..7 or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] VOLUME_RES = { R.drawable.rc_ic_volume_1, R.drawable.rc_ic_volume_2,
			R.drawable.rc_ic_volume_3, R.drawable.rc_ic_volume_4, R.drawable.rc_ic_volume_5,
			R.drawable.rc_ic_volume_6, R.drawable.rc_ic_volume_7, R.drawable.rc_ic_volume_8 };

	private PullToRefreshListView refreshView;
	private ListView listView;
	private HelpAdapter adapter;
	private EditText edit;
	private TextView holdButton, send;
	private ImageView voiceSwitch, more;
	private LinearLayout morePanel;
	private LinearLayout recordLayout;
	private ImageView recordIcon;
	private TextView recordText;

	/**
	 * Non-null only from a press on the hold button until stopRecord or onDestroy, so the touch
	 * and lifecycle code test it to know whether a recording is running.
	 */
	private Recorder recorder;
	private boolean isCancelRecord;
	/**
	 * player and playing are set together in play and cleared together in stopPlay.
	 */
	private MediaPlayer player;
	private TO_Help playing;
	/** The order card waiting for WeChat's answer, which arrives in onResume. */
	private TO_Help wxPayTo;
	/**
	 * Kept in a field so onDestroy can dismiss it if the screen goes away while the payment
	 * request is still running.
	 */
	private Dialog progressDialog;

	public HelpUI(Context context) {
		super(context);
		setBackgroundColor(color);
		helpUtil = HelpUtil.get();

		TitleView titleView = new TitleView(getContext());
		titleView.setText("邻妹妹");
		addView(this, titleView, LayoutParams.MATCH_PARENT, SIZE_ITEM_HIGHT);

		LinearLayout bottom = new LinearLayout(getContext());
		setVertical(bottom);
		bottom.setBackgroundColor(COLOR_BG);
		addView(this, bottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setBottomAlignParentR(bottom);
		createLine(bottom);
		initBar(bottom);
		initMorePanel(bottom);

		// initList creates refreshView, which setBelow and setAbove need, so it runs after the
		// title and the bottom bar exist.
		initList();
		setBelow(titleView, refreshView);
		setAbove(bottom, refreshView);

		// Added last so the recording popup is drawn over the list.
		initRecordLayout();

		// The view is registered before the first load so HelpUtil has somewhere to report the
		// messages it reads.
		helpUtil.setHelpUI(this);
		loadHistory();
	}

	/**
	 * Runs off the main thread: without a login HelpUtil reads the next page from the database at
	 * once, and may download the pictures and voices it holds.
	 */
	private void loadHistory() {
		new Thread() {
			@Override
			public void run() {
				helpUtil.loadHistory();
			}
		}.start();
	}

	private void initList() {
		// PULL_FROM_START lets only a pull down at the top of the list trigger a refresh, which is
		// how older messages are requested.
		refreshView = new PullToRefreshListView(getContext(), PullToRefreshBase.Mode.PULL_FROM_START);
		addView(this, refreshView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView = refreshView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setSelector(android.R.color.transparent);
		listView.setBackgroundColor(color);
		adapter = new HelpAdapter();
		listView.setAdapter(adapter);
		// a tap on the messages closes the keyboard and the picture panel
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideEdit(edit);
					hide(morePanel);
				}
				// Returning false leaves the touch to the ListView, so it still scrolls.
				return false;
			}
		});
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadHistory();
				// loadHistory answers through notifyListViewHold only when it found older
				// messages, so the spinner is also stopped after a while
				getHandler().postDelayed(refreshComplete, 1500);
			}
		});
	}

	/**
	 * One shared Runnable, so a repeated postDelayed only stops the same spinner again.
	 */
	private final Runnable refreshComplete = new Runnable() {
		@Override
		public void run() {
			refreshView.onRefreshComplete();
		}
	};

	private void initBar(LinearLayout bottom) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(i(20), i(20), i(20), i(20));
		addView(bottom, bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int iw = i(90);
		voiceSwitch = new ImageView(getContext());
		voiceSwitch.setImageResource(R.drawable.rc_ic_voice);
		addView(bar, voiceSwitch, iw, iw);
		voiceSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hold button's visibility decides which mode is active, so each tap switches
				// between talking and typing.
				showVoice(!isVisible(holdButton));
			}
		});

		edit = new EditText(getContext());
		ts(edit, SIZE_TEXT);
		tc(edit, COLOR_TEXT_DEEP);
		edit.setMaxLines(4);
		edit.setMinHeight(i(110));
		edit.setPadding(i(20), i(10), i(20), i(10));
		edit.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);
		// Weight 1 gives the edit box whatever width the two icons leave; the hold button takes
		// the same slot when voice mode is on.
		addView(bar, edit, 0, LayoutParams.WRAP_CONTENT, 1);
		setLRMarginL(edit, i(20));
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// with text to send the send button takes the place of the picture button
				boolean hasText = s.toString().trim().length() > 0;
				setVisibility(send, hasText);
				setVisibility(more, !hasText);
			}
		});
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide(morePanel);
			}
		});

		holdButton = new TextView(getContext());
		holdButton.setGravity(Gravity.CENTER);
		holdButton.setText("按住 说话");
		ts(holdButton, SIZE_TEXT);
		tc(holdButton, COLOR_TEXT_DEEP);
		holdButton.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);
		addView(bar, holdButton, 0, i(110), 1);
		setLRMarginL(holdButton, i(20));
		hide(holdButton);
		holdButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getActionMasked strips the pointer index, so a second finger does not hide the
				// plain action values.
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					startRecord();
					break;
				// getY is measured from the button's top edge, so the finger has to be more than
				// i(150) above the button to cancel, and moving back down clears the cancel state
				// again.
				case MotionEvent.ACTION_MOVE:
					// sliding the finger up off the button cancels the recording
					setCancelRecord(event.getY() < -i(150));
					break;
				case MotionEvent.ACTION_UP:
					stopRecord();
					break;
				// A cancelled gesture always discards the recording instead of sending it.
				case MotionEvent.ACTION_CANCEL:
					setCancelRecord(true);
					stopRecord();
					break;
				}
				// Consuming ACTION_DOWN is what makes the button receive the MOVE and UP events of
				// the same gesture.
				return true;
			}
		});

		more = new ImageView(getContext());
		more.setImageResource(R.drawable.rc_ic_extend);
		addView(bar, more, iw, iw);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is closed before the panel is toggled so the two do not show at
				// once.
				hideEdit(edit);
				setVisibility(morePanel, !isVisible(morePanel));
			}
		});

		send = new TextView(getContext());
		send.setGravity(Gravity.CENTER);
		send.setText("发送");
		ts(send, SIZE_TEXT);
		tc(send, COLOR_BG);
		send.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_MAIN, COLOR_MAIN_PRESSED));
		addView(bar, send, i(160), i(100));
		hide(send);
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString();
				if (text.trim().length() > 0) {
					// Only the blank check uses the trimmed text; the text is sent exactly as
					// typed.
					helpUtil.send(text);
					// Clearing the box fires afterTextChanged, which swaps the send button back to
					// the picture button.
					edit.setText("");
				}
			}
		});
	}

	private void showVoice(boolean isVoice) {
		setVisibility(holdButton, isVoice);
		setVisibility(edit, !isVoice);
		voiceSwitch.setImageResource(isVoice ? R.drawable.rc_ic_keyboard : R.drawable.rc_ic_voice);
		hide(morePanel);
		if (isVoice) {
			hideEdit(edit);
		} else {
			// Leaving voice mode puts the focus straight into typing.
			showInputMethod(edit);
		}
	}

	private void initMorePanel(LinearLayout bottom) {
		morePanel = new LinearLayout(getContext());
		morePanel.setPadding(i(40), i(30), i(40), i(30));
		addView(bottom, morePanel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hide(morePanel);
		createMoreItem(R.drawable.rc_ic_picture, "图片", new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide(morePanel);
				// ACTION_PICK on the external images collection opens the gallery to choose one
				// picture.
				Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				getActivity().startActivityForResult(picture, REQUEST_PICK);
			}
		});
		createMoreItem(R.drawable.rc_ic_camera, "拍照", new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide(morePanel);
				// the camera needs a place it can write to; the app's external cache if there is one
				File dir = getContext().getExternalCacheDir();
				if (dir == null) {
					dir = getContext().getCacheDir();
				}
				// A millisecond timestamp gives each photo its own file, and the path is kept in
				// the static filePath for the result handling.
				filePath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
				getActivity().startActivityForResult(intent, REQUEST_CAPTURE);
			}
		});
	}

	private void createMoreItem(int icon, String name, OnClickListener l) {
		LinearLayout item = new LinearLayout(getContext());
		setVertical(item);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		// Each panel item has the fixed width i(200), so the items line up from the left.
		addView(morePanel, item, i(200), LayoutParams.WRAP_CONTENT);
		item.setOnClickListener(l);
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(icon);
		addView(item, iv, i(140), i(140));
		TextView tv = new TextView(getContext());
		tv.setText(name);
		ts(tv, SIZE_TEXT_SMALL);
		tc(tv, COLOR_TEXT);
		addView(item, tv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setTopMarginL(tv, i(12));
	}

	// ------------------------------------------------------------------ 录音

	private void initRecordLayout() {
		recordLayout = new LinearLayout(getContext());
		setVertical(recordLayout);
		recordLayout.setGravity(Gravity.CENTER);
		recordLayout.setBackgroundResource(R.drawable.rc_bg_voice_popup);
		// The popup is a fixed i(480) square centred over the whole screen, the list included.
		addView(this, recordLayout, i(480), i(480));
		setCenterR(recordLayout);
		recordIcon = new ImageView(getContext());
		addView(recordLayout, recordIcon, i(260), i(260));
		recordText = new TextView(getContext());
		ts(recordText, SIZE_TEXT_SMALL);
		// -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
		tc(recordText, -1);
		recordText.setGravity(Gravity.CENTER);
		addView(recordLayout, recordText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setTopMarginL(recordText, i(20));
		hide(recordLayout);
	}

	/**
	 * Any playing voice is stopped before the recorder starts, and the cancel state and popup are
	 * reset for this new press.
	 */
	private void startRecord() {
		stopPlay(playing);
		isCancelRecord = false;
		recordIcon.setImageResource(VOLUME_RES[0]);
		recordText.setText("手指上滑，取消发送");
		holdButton.setText("松开 结束");
		show(recordLayout);
		// A new Recorder is made for each press, and its callbacks all close the popup before they
		// send or report.
		recorder = new Recorder();
		recorder.start(new Recorder.OnRecordeLinstener() {
			@Override
			public void onProcess(int value) {
				// While the finger is in the cancel zone, volume updates are ignored so the cancel
				// icon stays.
				if (!isCancelRecord) {
					recordIcon.setImageResource(VOLUME_RES[value]);
				}
			}

			@Override
			public void onSucceed(String path, long time) {
				hideRecord();
				// time is taken as milliseconds and truncated to whole seconds, so 3700 becomes 3.
				helpUtil.sendVoice(path, (int) (time / 1000));
			}

			@Override
			public void onError(String error) {
				hideRecord();
				toast(error);
			}

			@Override
			public void onTooShort() {
				hideRecord();
				toast("录音时间太短！");
			}

			@Override
			public void onUnable() {
				hideRecord();
				toast("无法录音，请检查录音权限！");
			}

			@Override
			public void countDown(int seconds) {
				// The countdown text is also held back while cancelling, so the cancel hint is not
				// overwritten.
				if (!isCancelRecord) {
					recordText.setText("还可以说" + seconds + "秒");
				}
			}
		});
	}

	private void setCancelRecord(boolean cancel) {
		// The icon and text change only on a real switch while recording, not on every MOVE event
		// of the gesture.
		if (recorder != null && cancel != isCancelRecord) {
			isCancelRecord = cancel;
			recordIcon.setImageResource(cancel ? R.drawable.rc_ic_volume_cancel : VOLUME_RES[0]);
			recordText.setText(cancel ? "松开手指，取消发送" : "手指上滑，取消发送");
		}
	}

	/**
	 * Releasing the button sends the recording, or drops it when the finger was slid away.
	 */
	private void stopRecord() {
		// The popup closes before the recorder is told anything, so the UI resets even if cancel
		// or finish fails to call back.
		hideRecord();
		if (recorder != null) {
			if (isCancelRecord) {
				recorder.cancel();
			} else {
				recorder.finish();
			}
			// Clearing the field makes a second UP or CANCEL for the same gesture do nothing.
			recorder = null;
		}
	}

	private void hideRecord() {
		hide(recordLayout);
		holdButton.setText("按住 说话");
	}

	// ------------------------------------------------------------------ 播放

	private final Runnable playTick = new Runnable() {
		@Override
		public void run() {
			// each tick moves the playing row's voice icon to its next frame
			if (playing != null) {
				// playCount counts ticks from 1, and the task posts itself again every 300 ms
				// until stopPlay removes it or playing is cleared.
				playing.playCount++;
				notifyListView(false);
				getHandler().postDelayed(this, 300);
			}
		}
	};

	/**
	 * Plays a voice message, stopping the one playing before.
	 */
	public void play(final TO_Help to) {
		// Whatever was playing is stopped first, including the same message, so tapping a playing
		// voice starts it again from the beginning.
		stopPlay(playing);
		try {
			player = new MediaPlayer();
			player.setDataSource(to.vc_resources);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlay(to);
				}
			});
			// prepare is synchronous, so start can follow at once.
			player.prepare();
			player.start();
			playing = to;
			// A playCount of 1 marks the row as playing; stopPlay puts -1 back.
			to.playCount = 1;
			notifyListView(false);
			getHandler().postDelayed(playTick, 300);
		} catch (Exception e) {
			// Because player was already assigned, stopPlay also releases a player that failed
			// during setDataSource or prepare.
			stopPlay(to);
			toast("语音播放失败！");
		}
	}

	/**
	 * It takes a message as well as the current one because the completion listener and the
	 * failure path pass their own message, and it resets both.
	 */
	public void stopPlay(TO_Help to) {
		getHandler().removeCallbacks(playTick);
		if (player != null) {
			try {
				// stop throws IllegalStateException on a player that never started; the error is
				// ignored so release still runs.
				player.stop();
			} catch (Exception e) {
			}
			player.release();
			player = null;
		}
		if (playing != null) {
			playing.playCount = -1;
			playing = null;
		}
		if (to != null) {
			to.playCount = -1;
		}
		notifyListView(false);
	}

	// ------------------------------------------------------------------ 列表刷新

	private void runOnUi(Runnable r) {
		// On the main thread the work runs inline, so the list is already updated when the caller
		// returns; from any other thread it is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			getHandler().post(r);
		}
	}

	private void scrollToEnd() {
		listView.setSelection(listView.getCount() - 1);
	}

	/** A message of mine was added at the end. */
	public void notifySend() {
		notifyListView(true);
	}

	/** An incoming message was added. */
	public void notifyOnReceived() {
		notifyListView(true);
	}

	public void notifyListView(final boolean toEnd) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Because the adapter reads helpUtil.tos directly, every change to that list must
				// be followed by one of these notify calls.
				adapter.notifyDataSetChanged();
				if (toEnd) {
					scrollToEnd();
				}
			}
		});
	}

	public void notifyUI(boolean toEnd) {
		notifyListView(toEnd);
	}

	/**
	 * count older messages were put in front. The first fill shows the newest messages; later pages
	 * keep the message that was at the top where it was.
	 */
	public void notifyListViewHold(final boolean isToEnd, final int count) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				refreshView.onRefreshComplete();
				if (isToEnd) {
					scrollToEnd();
				} else {
					// The header count is added because the pull-to-refresh list has a header row;
					// with 20 older messages put in front, the former top message is now at index
					// 20 and stays at the top.
					listView.setSelection(count + listView.getHeaderViewsCount());
				}
			}
		});
	}

	class HelpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return helpUtil.tos.size();
		}

		@Override
		public Object getItem(int position) {
			return helpUtil.tos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * HelpItem builds its views for the first kind of message it shows, so rows are reused only
		 * for messages of the same kind and side (TO_Help.getType, 0..7).
		 */
		@Override
		public int getViewTypeCount() {
			return 8;
		}

		@Override
		public int getItemViewType(int position) {
			return helpUtil.tos.get(position).getType();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row always has the same view type as the position, so the cast and reuse
			// are sound.
			HelpItem item = convertView == null ? new HelpItem(getContext()) : (HelpItem) convertView;
			// The previous message is handed to the row so it can compare with it; the first row
			// gets null.
			TO_Help last = position > 0 ? helpUtil.tos.get(position - 1) : null;
			item.setTO(helpUtil.tos.get(position), helpUtil, last, HelpUI.this);
			item.on(position == 0, position == getCount() - 1);
			return item;
		}
	}

	// ------------------------------------------------------------------ 支付

	/**
	 * Asks the order service for the payment parameters of the order, then hands them to WeChat
	 * (WXPAY) or Alipay (ALIPAY).
	 */
	public void onPay(final TO_Help to, final String orderId, final String payType) {
		progressDialog = new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.ProgressDialog)
				.setTitle("提示").setMessage("正在获取支付信息！").create();
		progressDialog.show();
		// The order id and pay type are appended to URL_HELP_PAY, so order 123 paid with WXPAY
		// ends in 123/WXPAY.
		String url = helpUtil.URL_HELP_PAY + orderId + "/" + payType;
		DataManager.get().requestNewPost(url, null, true, new Parser_Pay(), new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				progressDialog.dismiss();
				TO_Pay pay = (TO_Pay) dataResult.to;
				// Success is judged by the field each method needs, prepayid for WeChat and sign
				// for Alipay; a missing one ends in the failure toast.
				if ("WXPAY".equals(payType) && pay.prepayid != null) {
					payWX(to, pay);
				} else if ("ALIPAY".equals(payType) && pay.sign != null) {
					payZFB(to, pay);
				} else {
					toast("获取支付信息失败！");
				}
			}

			@Override
			public void onFail(DataResult dataResult) {
				progressDialog.dismiss();
				toast(TextUtils.isEmpty(dataResult.message) ? "获取支付信息失败！" : dataResult.message);
			}
		});
	}

	private void payWX(TO_Help to, TO_Pay pay) {
		IWXAPI api = WXAPIFactory.createWXAPI(getContext(), pay.appid);
		api.registerApp(pay.appid);
		PayReq req = new PayReq();
		req.appId = pay.appid;
		req.partnerId = pay.partnerid;
		req.prepayId = pay.prepayid;
		req.nonceStr = pay.noncestr;
		req.timeStamp = pay.timestamp;
		req.packageValue = pay.wx_package;
		req.sign = pay.sign;
		// WXPayEntryActivity leaves WeChat's answer in AppContext.wxpay_code; it is read in onResume
		AppContext.wxpay_code = -1;
		wxPayTo = to;
		// If WeChat cannot be opened, wxPayTo is cleared so onResume ignores whatever code
		// appears.
		if (!api.sendReq(req)) {
			wxPayTo = null;
			toast("无法打开微信支付！");
		}
	}

	private void payZFB(final TO_Help to, TO_Pay pay) {
		// The order string is the listed keys in this order, each as key="value" joined with &,
		// and any null value is left out.
		StringBuilder sb = new StringBuilder();
		appendPayParam(sb, "partner", pay.partner);
		appendPayParam(sb, "seller_id", pay.seller_id);
		appendPayParam(sb, "out_trade_no", pay.out_trade_no);
		appendPayParam(sb, "subject", pay.subject);
		appendPayParam(sb, "body", pay.body);
		appendPayParam(sb, "total_fee", pay.total_fee);
		appendPayParam(sb, "notify_url", pay.notify_url);
		appendPayParam(sb, "service", pay.service);
		appendPayParam(sb, "payment_type", pay.payment_type);
		appendPayParam(sb, "_input_charset", pay._input_charset);
		appendPayParam(sb, "it_b_pay", pay.it_b_pay);
		try {
			// Only the signature is URL-encoded; if encoding throws, the sign parameter is left
			// out.
			appendPayParam(sb, "sign", URLEncoder.encode(pay.sign, "UTF-8"));
		} catch (Exception e) {
		}
		appendPayParam(sb, "sign_type", pay.sign_type);
		final String orderInfo = sb.toString();
		// PayTask.pay waits for the payment, so it runs off the main thread
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(getActivity()).pay(orderInfo, true);
				final String status = getResultValue(result, "resultStatus");
				// The answer is handled through the view's handler so the toasts and list updates
				// run on the main thread.
				post(new Runnable() {
					@Override
					public void run() {
						// Only 9000 leads to reloading the order; a missing or unknown status
						// gives the generic failure toast.
						if ("9000".equals(status)) {
							onPaySucceed(to);
						} else if ("8000".equals(status)) {
							toast("支付结果确认中！");
						} else if ("6001".equals(status)) {
							toast("支付已取消！");
						} else {
							toast("支付失败！");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * For example, appending partner "p" to an empty builder gives partner="p", and then subject
	 * "x" makes it partner="p"&subject="x".
	 */
	private static void appendPayParam(StringBuilder sb, String key, String value) {
		if (value != null) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append("=\"").append(value).append('"');
		}
	}

	/**
	 * Reads key={value} out of Alipay's answer, e.g. resultStatus={9000};memo={...};result={...}.
	 */
	private static String getResultValue(String result, String key) {
		if (result == null) {
			return null;
		}
		// With result resultStatus={9000};memo={} and key resultStatus, the key plus "={" is found
		// at 0, start becomes 0 + 12 + 2 = 14, the next '}' is at 18, and substring(14, 18) is
		// 9000.
		int start = result.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = result.indexOf('}', start);
		return end < 0 ? null : result.substring(start, end);
	}

	/**
	 * Loads the order again so the card shows it paid.
	 */
	private void onPaySucceed(final TO_Help to) {
		toast("支付成功！");
		// The card's order data is refreshed from the server instead of being marked paid locally;
		// a failed request leaves the card as it was.
		DataManager.get().requestNewGet(helpUtil.URL_HELP_ORDER + to.getOrder_id(), true, new Parser_Oder(),
				new DataLinstener() {
					@Override
					public void onCompleted(DataResult dataResult) {
						TO_Help order = (TO_Help) dataResult.to;
						// Only an answer that parseOrder accepts is copied; its type_resources
						// replace the card's, and the card is parsed again, saved through
						// db.updata and redrawn.
						if (order != null && order.parseOrder()) {
							to.type_resources = order.type_resources;
							to.parseOrder();
							helpUtil.db.updata(to);
							notifyListView(false);
						}
					}

					@Override
					public void onFail(DataResult dataResult) {
					}
				});
	}

	// ------------------------------------------------------------------ 生命周期

	@Override
	public void onResume() {
		// WeChat's answer is read here because the payment returns to this screen; both the code
		// and wxPayTo are cleared before acting so a later resume does not repeat the result.
		isRunning = true;
		if (wxPayTo != null && AppContext.wxpay_code != -1) {
			int code = AppContext.wxpay_code;
			AppContext.wxpay_code = -1;
			TO_Help to = wxPayTo;
			wxPayTo = null;
			if (code == 0) {
				onPaySucceed(to);
			} else if (code == -2) {
				toast("支付已取消！");
			} else {
				toast("支付失败！");
			}
		}
	}

	@Override
	public void onStop() {
		// A recording still running is marked cancelled before stopRecord, so leaving the screen
		// drops it instead of sending it.
		isRunning = false;
		stopPlay(playing);
		if (recorder != null) {
			setCancelRecord(true);
			stopRecord();
		}
	}

	@Override
	public void onDestroy() {
		stopPlay(playing);
		// Here the recorder is cancelled directly, without the popup and button updates stopRecord
		// makes.
		if (recorder != null) {
			recorder.cancel();
			recorder = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Back first closes the picture panel.
	 */
	@Override
	public boolean onBackPressed() {
		if (isVisible(morePanel)) {
			hide(morePanel);
			return true;
		}
		return false;
	}
}
