/*
 * Binds a list of forum posts to list rows and runs the delete, like and reply actions on each
 * row. When the list is null or empty, getCount reports one row and sets isNull, and getView then
 * returns a shared NoDataView placeholder, so getView depends on getCount having run first. Each
 * row shows the author, text, time, thumbnails, liker names and replies, and a delete link appears
 * only on the current user's own posts. Network calls go through ZDevAsyncExecutor:
 * doBackgroundTask builds a Message, and doForegroundTask reads its what code to update the list
 * and the dialogs. A successful reply is staged in the id, isOK, username and edit_content fields,
 * and the next bind of the matching post adds it to that post.
 */
package com.belvirix.lst.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.LogConstants;
import com.android.silin.LogUtil;
import com.android.silin.ui.view.NoDataView;
import com.belvirix.lst.activity.CommunityBuildActivity;
import com.belvirix.lst.activity.PicHuaDongActivity;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.belvirix.lst.net.service.BLForumService;
import com.belvirix.lst.to.BJZan;
import com.belvirix.lst.to.BLBbs;
import com.belvirix.lst.to.BLHuifu;
import com.veldelor.single.R;
import com.lanrilor.annotation.BindID;
import com.lanrilor.app.ZDevAsyncExecutor;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.exception.NetConnectErrorException;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevDeviceInfoUtils;
import com.lanrilor.util.ZDevInjectUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumListViewAdapter extends BaseAdapter implements LogConstants {
	public List<BLBbs> listItems;
	private CommunityBuildActivity context;
	private LayoutInflater listContainer;
	/**
	 * Created lazily by whichever of the reply or like actions runs first, then reused by both, so
	 * its message text comes from that first creation.
	 */
	private Dialog progressDialog = null;
	/**
	 * Holds the holder of the row bound most recently; AddTextView writes into it.
	 */
	ViewHold viewHold = null;
	private AlertDialog dialog;
	/**
	 * This field and the three after it stage a successful reply until getView finds the post
	 * whose id matches and consumes it.
	 */
	private String id = "";
	private boolean isOK = false;
	private String username;
	private String edit_content;
	NoDataView nv;
	/**
	 * Written by getCount and read by getView to decide between the placeholder and a real row.
	 */
	boolean isNull = false;
	public ForumListViewAdapter(CommunityBuildActivity context,
			List<BLBbs> articleList) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = articleList;
	}
	
	/**
	 * A null argument leaves the current list untouched. Otherwise the adapter keeps its own copy.
	 */
	public void setList(List<BLBbs> articleList) {
		if (articleList != null) {
			listItems = new ArrayList<BLBbs>(articleList);
		}
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row so the list can show the placeholder. For
		// example, size 0 gives count 1 and isNull true.
		int count = listItems == null ? 0 : listItems.size();
		if (count == 0) {
			count = 1;
			isNull = true;
		} else {
			isNull = false;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return this.listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isNull) {
			if (nv == null) {
				nv = new NoDataView(context);
			}
			nv.onShow();
			return nv;
		}

		// The placeholder carries no ViewHold tag, so it is never reused as a row, and a fresh
		// item layout is inflated in its place.
		if (convertView == null || convertView == nv) {
			convertView = listContainer.inflate(R.layout.forum_list_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// The like callback in showPoints reads this position to find the post it should update.
		viewHold.position = position;
		final BLBbs bbs = (BLBbs) getItem(position);
		// The like and reply container is shown only when at least one like or reply exists. If
		// either list is null, the visibility left from an earlier bind stays.
		if (bbs.points_list != null && bbs.reply_list != null){
			if (bbs.points_list.size()>0 || bbs.reply_list.size()>0 ){
				viewHold.content.setVisibility(View.VISIBLE);
			}else{
				viewHold.content.setVisibility(View.GONE);
			}
		}
		
		// zan_names is cleared on every bind, so an empty or null like list shows no names.
		// Names are comma-joined, for example "A，B，C".
		viewHold.zan_names.setText("");
		if (bbs.points_list !=null && bbs.points_list.size()>0){
			for(int i=0;i<bbs.points_list.size();i++){
				String nickname = bbs.points_list.get(i).nickname;
				if (nickname == null){
					nickname = "匿名";
				}
				viewHold.zan_names.append(nickname);
				if (i != bbs.points_list.size()-1){
					viewHold.zan_names.append("，");
				}
			}
		}
		
		View line = convertView.findViewById(R.id.line);
		AppContext ac = (AppContext) AppContext.getInstance();
		// customer_id must parse as an int; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		if (Constant.getUid() == Integer.parseInt(bbs.customer_id)) {
			viewHold.text_remove.setVisibility(View.VISIBLE);
		} else {
			viewHold.text_remove.setVisibility(View.GONE);
		}
		if (bbs.thumb != null && bbs.thumb.size() > 0) {
			viewHold.gridView.setVisibility(View.VISIBLE);
			viewHold.gridView.setAdapter(new PicImageAdapter(context,bbs.thumb));
		} else {
			viewHold.gridView.setVisibility(View.GONE);
		}
		if (!ZDevStringUtils.isEmpty(bbs.avatar)) {
			AppContext.loadImage(bbs.avatar, viewHold.avatar);
		} else {
			AppContext.loadImage(null, viewHold.avatar, R.drawable.activity_myinformation_headimg);
		}
		// The title falls back from nickname to name, and then to a fixed anonymous label.
		if (!ZDevStringUtils.isEmpty(bbs.nickname)) {
			viewHold.committee_title.setText(bbs.nickname);
		} else {
			if (!ZDevStringUtils.isEmpty(bbs.name)) {
				viewHold.committee_title.setText(bbs.name);
			} else {
				viewHold.committee_title.setText("匿名用户");
			}
		}
		viewHold.committee_content.setText(bbs.content);
		viewHold.addtime.setText(ZDevStringUtils.getStandardDate(bbs.addtime));
		// Reply views are rebuilt on each bind because a recycled row still holds the replies of
		// the post it showed before. This loop requires reply_list to be non-null.
		viewHold.lin_huifu.removeAllViews();
		String nameStr;
		for (int i = 0; i < bbs.reply_list.size(); i++) {
			if (!ZDevStringUtils.isEmpty(bbs.reply_list.get(i).nickname)) {
				nameStr = bbs.reply_list.get(i).nickname;
			} else if (!ZDevStringUtils.isEmpty(bbs.reply_list.get(i).name)) {
				nameStr = bbs.reply_list.get(i).name;
			} else {
				nameStr = "匿名用户";
			}
			
			TextView  textView =  new TextView(context);
			textView.setTextColor(UIUtil.getColor(R.color.text_deep));
			textView.setTextSize(UIUtil.getTextSize(39));
			// Only the "name:" prefix is coloured blue. For a name Li the span covers characters 0
			// to 3, and the reply text is appended after it without colour.
			String header = nameStr + ":";
			SpannableStringBuilder style = new SpannableStringBuilder(header);
			style.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.text_blue)),0,header.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(style);
			textView.append(bbs.reply_list.get(i).reply_content);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = UIUtil.i(6);
			viewHold.lin_huifu.addView(textView,lp);

		}
		// isOK is cleared first, so the staged reply is added only once. It goes into reply_list
		// so it survives later refreshes, and AddTextView shows it on this row straight away.
		if (id.equals(bbs.id) && isOK) {
			isOK = false;
			BLHuifu huifu = new BLHuifu();
			huifu.name = username;
			huifu.reply_content = edit_content;
			bbs.reply_list.add(huifu);
			AddTextView(username, edit_content);
		}
		// The divider and reply box are hidden when there are no replies, and this includes a
		// reply just added above.
		if (bbs.reply_list.isEmpty()) {
			line.setVisibility(View.GONE);
			viewHold.lin_huifu.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
			viewHold.lin_huifu.setVisibility(View.VISIBLE);
		}
			// Tapping a thumbnail opens the picture viewer with the full thumb list and the tapped
			// index. The cast requires thumb to be an ArrayList.
			viewHold.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(context, PicHuaDongActivity.class);
					intent.putStringArrayListExtra("picList",(ArrayList<String>)
							bbs.thumb);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}
			});
		// The holder is stored on the button, so the click handler reads the holder attached to
		// the row at click time.
		viewHold.huifu_btn.setTag(viewHold);
		viewHold.huifu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppContext appContext = (AppContext) AppContext.getInstance();
				// Unverified users get a toast and are sent to the verification screen instead of
				// seeing the like and reply popup.
				if (!appContext.isVerify()){
					Toast.makeText(appContext, "您还没有认证您的身份！", Toast.LENGTH_SHORT).show();
					R_Verify1Activity.start(context, 1);
				}else{
					ViewHold viewHold = (ViewHold)v.getTag();
					showPoints(bbs.id,viewHold);
				}
			}
		});
		
		// Delete asks for confirmation, removes the post on the server in the background and, on
		// success, removes the entry at this row's bound position and refreshes the list.
		viewHold.text_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				log("a65");
				new DialogBuildUtils(context,
						DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示")
						.setMessage("是否删除该帖").setLeftButton("删除", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								log("a66");
								final Dialog progressDialog = new DialogBuildUtils(context,DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在删除，请稍后...").create();
								progressDialog.show();
								new ZDevAsyncExecutor() {

									@Override
									public void doForegroundTask(
											Message status) {
										progressDialog.dismiss();
										if (status.what == OK) {
											log("a67");
											NewDataToast.makeText(context, "删除成功").show();
											listItems.remove(position);
											notifyDataSetChanged();
										}
									}

									@Override
									public Message doBackgroundTask() {
										Message msg = new Message();
										try {
											BLForumService forumService = new BLForumService();
											boolean isOk = forumService.doRemoveForum(Constant.getUid() + "", bbs.id);
											if (isOk) {
												msg.what = OK;
												return msg;
											}
										} catch (NetConnectErrorException e) {
											// A network error shows its own toast and falls
											// through to the FAIL result.
											e.showErrorToast();
										}
										msg.what = FAIL;
										return msg;
									}
								}.execute();
							}
						}).setRigthButton("取消", null).create().show();
			}
		});

		return convertView;
	}

	public void log(String action) {
		LogUtil.l(action);
	}

	/**
	 * Appends a plain black line to the reply box of the holder bound last. getView calls it right
	 * after binding the matching row.
	 */
	public void AddTextView(String username, String content) {
		TextView textView = new TextView(context);
		textView.setText(username + ":" + content);
		textView.setTextColor(Color.BLACK);
		viewHold.lin_huifu.addView(textView);
	}

	/**
	 * Opens a reply dialog for the post with this id. The reply is sent in the background, and on
	 * success it is staged for the next bind.
	 */
	private void showPostedpop(final String id) {
		log("a62");
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = context.getLayoutInflater().inflate(R.layout.pop_huifu,
				null);
		window.setContentView(view);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Clearing this flag lets the soft keyboard appear for the EditText inside the AlertDialog
		// window.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		ImageButton head_return = (ImageButton) window
				.findViewById(R.id.head_return);
		final EditText content = (EditText) window
				.findViewById(R.id.content);
		BaseRelativeLayout.setEditDesc(content);
		Button chooseOK_btn = (Button) window.findViewById(R.id.chooseOK_btn);

		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZDevDeviceInfoUtils.closeSoftInputMethod(
						context.getCurrentFocus(), context);
				dialog.dismiss();
			}
		});

		chooseOK_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				log("a63");
				String desc = content.getText().toString().trim();
				// Input that is empty or only whitespace is rejected before any request is made.
				if (TextUtils.isEmpty(desc)) {
					Toast.makeText(context, "请输入回复内容！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				final AppContext ac = (AppContext) AppContext.getInstance();
				if (progressDialog == null) {
					progressDialog = new DialogBuildUtils(context,
							DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在加载...")
							.create();
				}
				progressDialog.show();
				new ZDevAsyncExecutor() {

					@Override
					public void doForegroundTask(Message status) {
						progressDialog.dismiss();
						if (status.what == OK) {
							log("a64");
							// The staged reply fields must be set before notifyDataSetChanged,
							// because the rebind it triggers is what adds the reply to the post.
							isOK = true;
							ForumListViewAdapter.this.id = id;
							username = Constant.getNickName();
							edit_content = content.getText().toString().trim();
							notifyDataSetChanged();
							dialog.dismiss();
						} else {
							dialog.dismiss();
							NewDataToast.makeText(context, "回复失败！").show();
						}
					}

					@Override
					public Message doBackgroundTask() {
						Message msg = new Message();
						BLForumService forumService = new BLForumService();
						boolean isOk = forumService.replySubject(id, Constant.getUid()
								+ "", content.getText().toString().trim());
						if (isOk) {
							msg.what = OK;
						} else {
							msg.what = FAIL;
						}
						return msg;
					}
				}.execute();
			}
		});
	}
	
	/**
	 * Shows a popup next to the row's reply button with a like action and a comment action. The
	 * comment action hands over to showPostedpop.
	 */
	private void showPoints(final String forumId,final ViewHold viewHold){
		log("a60");
		View view = context.getLayoutInflater().inflate(R.layout.points_pop,null);
		final PopupWindow popwind = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popwind.setContentView(view);
		View zan = view.findViewById(R.id.zan);
		zan.setVisibility(View.VISIBLE);
		View pinglun = view.findViewById(R.id.pinglun);
		pinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popwind.dismiss();
				showPostedpop(forumId);
			}
		});
		zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				log("a61");
				final AppContext ac = (AppContext) AppContext.getInstance();
				if (progressDialog == null) {
					progressDialog = new DialogBuildUtils(context,
							DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在点赞..")
							.create();
				}
				progressDialog.show();;
				new ZDevAsyncExecutor() {

					@Override
					public void doForegroundTask(Message msg) {
						popwind.dismiss();
						progressDialog.dismiss();
						if (msg.what == OK) {
							log("a68");
							NewDataToast.makeText(context, "点赞成功！").show();
							BJZan zan = new BJZan();
							zan.nickname = Constant.getNickName();
							// The new like is put first in the post found through the stored row
							// position. addFirst requires points_list to be a deque type.
							listItems.get(viewHold.position).points_list.addFirst(zan);
							notifyDataSetChanged();
						} else if(msg.what == 5000){
							NewDataToast.makeText(context, "您已点过赞了！")
									.show();
						}else{
							NewDataToast.makeText(context, "点赞失败！").show();
						}
					}

					@Override
					public Message doBackgroundTask() {
						Message msg = new Message();
						try {
							BLForumService forumService = new BLForumService();
							int isPoints = forumService.doPoints(forumId,
									Constant.getUid() + "",BLForumService.StoreOrderby.shequgj);
							// doPoints returns 1 for success and 2 for already liked. Any other
							// value, or a network error, becomes FAIL.
							if (isPoints == 1) {
								msg.what = OK;
							} else if (isPoints == 2){
								msg.what = 5000;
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
		});
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup dismiss it.
		popwind.setBackgroundDrawable(new PaintDrawable());
		popwind.setOutsideTouchable(true);
		popwind.setFocusable(true);
		popwind.showAsDropDown(viewHold.huifu_btn, UIUtil.i(-410),
				UIUtil.i(-110));
	}

	/**
	 * ZDevInjectUtils fills the annotated fields from the inflated row using their BindID ids.
	 * position is updated on every bind.
	 */
	private class ViewHold {
		@BindID(id = R.id.lin_huifu)
		LinearLayout lin_huifu;
		@BindID(id = R.id.huifu_btn)
		ImageButton huifu_btn;
		@BindID(id = R.id.committee_title)
		TextView committee_title;
		@BindID(id = R.id.committee_content)
		TextView committee_content;
		@BindID(id = R.id.addtime)
		TextView addtime;
		@BindID(id = R.id.gridView)
		GridView gridView;
		@BindID(id = R.id.text_remove)
		TextView text_remove;
		@BindID(id = R.id.avatar)
		ImageView avatar;
		@BindID(id = R.id.zan_names)
		TextView zan_names;
		@BindID(id = R.id.zan_namesss)
		LinearLayout zan_name;
		@BindID(id=R.id.content)
		LinearLayout content;
		int position;
	}

}
