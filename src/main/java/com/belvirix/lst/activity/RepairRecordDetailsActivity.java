/*
 * Shows the details of one repair order. initData reads "order_no" from the launching intent, sets
 * up the header, and calls getData. getData posts the number to the community server's baoxiu_info
 * endpoint and, on success, fills every section from the parsed BaoXiuInfo. onRestart calls
 * getData again, so the page is rebuilt each time the activity comes back after being stopped.
 * baoxiuInfo is shared between the load callback and onClick. A failed request or an unparsable
 * reply shows a toast and closes the screen.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;

import com.android.silin.Constant;
import com.android.silin.baoxiu.BaoXiu_Activity;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.main.RepairRecordDetailUI;
import com.belvirix.lst.adapter.BaoxiuProgressAdapter;
import com.belvirix.lst.adapter.PicImageAdapter;
import com.belvirix.lst.to.BaoXiuInfo;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.custom.view.ScrollListView;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RepairRecordDetailsActivity extends ZDevActivity implements View.OnClickListener {
	/**
	 * Read once in initData and sent as the only extra request parameter, so every reload asks for
	 * the same order.
	 */
	private String order_no;
	/**
	 * Replaced on every completed load, even by null when parsing fails. onClick reads it, so it
	 * must not be relied on before the first success.
	 */
	private BaoXiuInfo baoxiuInfo;
	/**
	 * Rebuilt on each load that has at least one thumbnail; otherwise it keeps the previous
	 * adapter while the grid is hidden.
	 */
	private PicImageAdapter thumbAdapter;
	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;
	@BindID(id = R.id.tv_record_content)
	private TextView tv_record_content;// 发布详情
	@BindID(id = R.id.rb_show_all)
	private RatingBar rb_show_all;// 星星
	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;
	/**
	 * The four step images and the bxText labels below form one progress strip whose lit length
	 * setSetp controls.
	 */
	@BindID(id = R.id.baoxiu_pro_img1)
	private ImageView baoxiu_pro_img1;
	@BindID(id = R.id.baoxiu_pro_img2)
	private ImageView baoxiu_pro_img2;
	@BindID(id = R.id.baoxiu_pro_img3)
	private ImageView baoxiu_pro_img3;
	@BindID(id = R.id.baoxiu_pro_img4)
	private ImageView baoxiu_pro_img4;

	@BindID(id = R.id.bxText1)
	private TextView bxText1;
	@BindID(id = R.id.bxText2)
	private TextView bxText2;
	@BindID(id = R.id.bxText3)
	private TextView bxText3;
	@BindID(id = R.id.bxText4)
	private TextView bxText4;

	@BindID(id = R.id.weixiu_cailiao_tv)
	private TextView weixiu_cailiao_tv;// 维修材料
	@BindID(id = R.id.weixiu_cost_tv)
	private TextView weixiu_cost_tv;// 维修费用

	@BindID(id = R.id.list_record_pro)
	private ScrollListView list_record_pro;// 流程

	@BindID(id = R.id.title_record_thumbs)
	private View title_record_thumbs;

	@BindID(id = R.id.go_evaluate_content)
	private TextView go_evaluate_content;// 评价内容
	@BindID(id = R.id.non_progress_tv)
	private TextView non_progress_tv;// 暂时没有进度

	@BindID(id = R.id.list_record_thumbs)
	private GridView list_record_thumbs;

	@BindID(id = R.id.tv_repair_time)
	private TextView tv_repair_time;// 维修时间
	@BindID(id = R.id.go_evaluate)
	private TextView go_evaluate;

	RepairRecordDetailUI ui;

	@Override
	public int initLayoutView() {
		return R.layout.repairs_record_details;
	}

	@Override
	public void initData() {

		// The intent must carry an extras bundle. If the key is missing, order_no is null and the
		// request sends the text "null", because of the string concatenation in getData.
		order_no = getIntent().getExtras().getString("order_no");
		// Listeners and header text are set before the request starts, so a fast reply never meets
		// unconfigured views.
		initViews();
		getData();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes status, rating and comment after the user returns, for example from
		// RepairEvaluateActivity.
		getData();
	}
	@Override
	public void initViewListener() {

	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		tv_head_back.setVisibility(View.VISIBLE);
		tv_head_title.setText("报修记录");
		tv_head_function.setVisibility(View.GONE);
		tv_head_back.setOnClickListener(this);
		go_evaluate.setOnClickListener(this);
	}

	private void refreshViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			this.finish();
			break;
		case R.id.tv_function:
			Intent intent = new Intent(this, BaoXiu_Activity.class);
			startActivity(intent);
			break;
		case R.id.go_evaluate:// 点评
			// Only status "3" opens the rating screen. baoxiuInfo stays null until the first load
			// succeeds, so a tap before that does nothing.
			if (baoxiuInfo != null && baoxiuInfo.status.equals("3")) {
				Intent intent3 = new Intent(this, RepairEvaluateActivity.class);
				intent3.putExtra("baoxiu_no", baoxiuInfo.order_no);
				startActivity(intent3);
			}
			break;
		}
	}

	/** 状态转换 */
	private void setSetp(int step) {
		// Step n lights images 1 to n with img_pon and the main colour, and dims the rest with
		// img_poff and the light colour. For example, step 3 lights the first three and dims the
		// fourth. Values outside 1 to 4 leave the strip as it was.
		int mainColor = getResources().getColor(R.color.main);
		int lightColor = getResources().getColor(R.color.text_light);
		if (step == 1) {
			baoxiu_pro_img1.setImageResource(R.drawable.img_pon);
			baoxiu_pro_img2.setImageResource(R.drawable.img_poff);
			baoxiu_pro_img3.setImageResource(R.drawable.img_poff);
			baoxiu_pro_img4.setImageResource(R.drawable.img_poff);
			bxText1.setTextColor(mainColor);
			bxText2.setTextColor(lightColor);
			bxText3.setTextColor(lightColor);
			bxText4.setTextColor(lightColor);
		} else if (step == 2) {
			baoxiu_pro_img1.setImageResource(R.drawable.img_pon);
			baoxiu_pro_img2.setImageResource(R.drawable.img_pon);
			baoxiu_pro_img3.setImageResource(R.drawable.img_poff);
			baoxiu_pro_img4.setImageResource(R.drawable.img_poff);
			bxText1.setTextColor(mainColor);
			bxText2.setTextColor(mainColor);
			bxText3.setTextColor(lightColor);
			bxText4.setTextColor(lightColor);
		} else if (step == 3) {
			baoxiu_pro_img1.setImageResource(R.drawable.img_pon);
			baoxiu_pro_img2.setImageResource(R.drawable.img_pon);
			baoxiu_pro_img3.setImageResource(R.drawable.img_pon);
			baoxiu_pro_img4.setImageResource(R.drawable.img_poff);
			bxText1.setTextColor(mainColor);
			bxText2.setTextColor(mainColor);
			bxText3.setTextColor(mainColor);
			bxText4.setTextColor(lightColor);
		} else if (step == 4) {
			baoxiu_pro_img1.setImageResource(R.drawable.img_pon);
			baoxiu_pro_img2.setImageResource(R.drawable.img_pon);
			baoxiu_pro_img3.setImageResource(R.drawable.img_pon);
			baoxiu_pro_img4.setImageResource(R.drawable.img_pon);
			bxText1.setTextColor(mainColor);
			bxText2.setTextColor(mainColor);
			bxText3.setTextColor(mainColor);
			bxText4.setTextColor(mainColor);
		}

	}

	private void getData() {
		// Hidden again in both onFail and onCompleted, so it cannot stay on after a reply.
		show_progressBar.setVisibility(View.VISIBLE);
		String url = Constant.url_community + "/v1/property/baoxiu_info";

		Parser_Java_new parse = new Parser_Java_new();
		// The order number is added to the shared parameter list returned by
		// DataManager.getParams.
		final List<NameValuePair> params = DataManager.getParams();
		params.add(new BasicNameValuePair("order_no", order_no + ""));

		DataManager.get().requestData(url, Constant.getToken(), true, false, params, parse, new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				show_progressBar.setVisibility(View.GONE);
				NewDataToast.makeText(RepairRecordDetailsActivity.this, "没有找到报修信息...").show();
				finish();
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				show_progressBar.setVisibility(View.GONE);
				// A body that does not map to BaoXiuInfo yields null, which is sent to onFail. A
				// malformed reply therefore also toasts and finishes.
				baoxiuInfo = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuInfo.class);
				if (baoxiuInfo == null) {
					onFail(dataResult);
				} else {
					tv_record_content.setText(baoxiuInfo.remark);
					// rate_total must be numeric text when set; null or empty leaves the rating as it was.
					if (!ZDevStringUtils.isEmpty(baoxiuInfo.rate_total)) {
						rb_show_all.setRating(Float.parseFloat(baoxiuInfo.rate_total));
					}
					// The four status checks are independent ifs on a status that must be
					// non-null. "1" and "2" grey out the evaluate button, "3" leaves it as styled
					// in the layout, and "4" hides it. Any other value leaves the strip and the
					// button unchanged.
					if (baoxiuInfo.status.equals("1")) {
						go_evaluate.setBackgroundResource(R.drawable.labrary_solid_unable_corners);
						setSetp(1);

					} // 已报修
					if (baoxiuInfo.status.equals("2")) {
						go_evaluate.setBackgroundResource(R.drawable.labrary_solid_unable_corners);
						setSetp(2);

					} // 维修中
					if (baoxiuInfo.status.equals("3")) {
						setSetp(3);
					} // 已完成
					if (baoxiuInfo.status.equals("4")) {
						go_evaluate.setVisibility(View.GONE);
						setSetp(4);
					} // 已评价
					
					// With no thumbnails, both the section title and the grid are hidden, so no
					// empty header is left behind.
					if (baoxiuInfo.thumb != null && baoxiuInfo.thumb.size() > 0) {
						thumbAdapter = new PicImageAdapter(RepairRecordDetailsActivity.this, baoxiuInfo.thumb);
						list_record_thumbs.setAdapter(thumbAdapter);
						list_record_thumbs.setVisibility(View.VISIBLE);
						title_record_thumbs.setVisibility(View.VISIBLE);
					} else {
						title_record_thumbs.setVisibility(View.GONE);
						list_record_thumbs.setVisibility(View.GONE);
					}
					
					// The progress adapter receives both the step list and the whole record. With
					// no steps, the "no progress yet" text takes the list's place.
					if (baoxiuInfo.baoxiu_process != null && baoxiuInfo.baoxiu_process.size() > 0) {
						list_record_pro.setVisibility(View.VISIBLE);
						non_progress_tv.setVisibility(View.GONE);
						list_record_pro.setDividerHeight(0);
						BaoxiuProgressAdapter proAdapter = new BaoxiuProgressAdapter(RepairRecordDetailsActivity.this,
								baoxiuInfo.baoxiu_process, baoxiuInfo);
						list_record_pro.setAdapter(proAdapter);
					} else {
						list_record_pro.setVisibility(View.GONE);
						non_progress_tv.setVisibility(View.VISIBLE);
					}
					// An empty material field or the literal "无" hides the cost line and shows a
					// centred placeholder. The next block can show the cost again: materials "无"
					// with cost "50" ends with a visible "￥50".
					if (ZDevStringUtils.isEmpty(baoxiuInfo.weixiu_cailiao)
							|| baoxiuInfo.weixiu_cailiao.equals("无")) {
						weixiu_cost_tv.setVisibility(View.GONE);
						weixiu_cailiao_tv.setText("暂无材料");
						weixiu_cailiao_tv.setGravity(Gravity.CENTER_HORIZONTAL);
					} else {
						weixiu_cailiao_tv.setText(baoxiuInfo.weixiu_cailiao);
					}

					if (!ZDevStringUtils.isEmpty(baoxiuInfo.weixiu_cost)) {
						weixiu_cost_tv.setVisibility(View.VISIBLE);
						weixiu_cost_tv.setText("￥" + baoxiuInfo.weixiu_cost);
					}
					// The stored comment is shown only when both comment and comment_time are
					// non-empty. Otherwise a prompt to rate the service appears.
					if (!ZDevStringUtils.isEmpty(baoxiuInfo.comment_time)
							&& !ZDevStringUtils.isEmpty(baoxiuInfo.comment)) {
						go_evaluate_content.setText(baoxiuInfo.comment);
					} else {
						go_evaluate_content.setText("您还没有评价本次服务,赶紧去打分吧.");
					}
					refreshViews();
				}
			}
		});

	}
}
