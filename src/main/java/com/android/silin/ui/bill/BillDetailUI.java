/*
 * Builds a bill detail screen and fills it from one bill. The constructor stacks a title bar over
 * a gray content column inside a vertical root layout. setTO clears that column and rebuilds it
 * from a MyBill.Bill: the amount, the property company row, then labelled rows for name, type,
 * creation time and remark. The bill's status decides what comes last: "1" hides the title's right
 * button, and "0" appends a pay button under the content whose click goes to the static
 * HB_BillDetailsActivity.currentInstance. setTO can be called again with a new bill, because it
 * replaces both the rows and the old button.
 */
package com.android.silin.ui.bill;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.activity.HB_BillDetailsActivity;
import com.belvirix.lst.to.MyBill;
import com.veldelor.single.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BillDetailUI extends BaseRelativeLayout {

	private String id;
	
	public BillDetailUI(Context context, String id) {
		super(context);
		this.id = id;
		init();
	}
	LinearLayout layout;
	TitleView titleView;
	LinearLayout clayout;
	/**
	 * Runs from the constructor and must come before setTO, which writes into layout, titleView
	 * and clayout; -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT size constants.
	 */
	private void init(){
		

		layout = new LinearLayout(getContext());
		setVertical(layout);
		addView(this, layout, -1, -2);
		
		titleView = new TitleView(getContext());
		addView(layout, titleView, -1, -2);
		titleView.setText("账单详情");
		
		clayout = new LinearLayout(getContext());
		setVertical(clayout);
		clayout.setBackgroundColor(COLOR_BG);
		addView(layout, clayout, -1, -1);
		
	}
	MyBill.Bill myBill;
	public TextView button;
	/**
	 * With a null bill nothing is rebuilt, so the screen keeps showing whatever the previous call
	 * drew.
	 */
	public void setTO(MyBill.Bill to, final boolean isGN){
		myBill = to;
		if(to!=null){
			
			// Clearing first keeps repeated calls from stacking a second set of rows under the
			// first.
			clayout.removeAllViews();


			TextView t0 = new TextView(getContext());
			addView(clayout, t0, -1, -2);
			t0.setPadding(SIZE_PADDING, SIZE_PADDING, 0, 0);		
			tc(t0, COLOR_TEXT);
			ts(t0, SIZE_TEXT);
			t0.setText("账单金额");

			TextView t2 = new TextView(getContext());
			addView(clayout, t2, -1, -2);
			t2.setPadding(i(56), i(48), 0, i(56));		
			tc(t2, COLOR_TEXT_DEEP);
			ts(t2, SIZE_TEXT_BIG);
			t2.setText("￥ "+myBill.amount);

			createLine(clayout);


			LinearLayout l2 = new LinearLayout(getContext());
			l2.setPadding(0, i(36), 0, i(36));
			l2.setGravity(Gravity.CENTER_VERTICAL);
			addView(clayout, l2, -1, -2);

			ImageView icon = new ImageView(getContext());
			addView(l2, icon,i(90),i(90));
			setLeftMarginL(icon, i(56));
			icon.setImageResource(R.drawable.icon_bill);

			TextView t3 = new TextView(getContext());
			addView(l2, t3, -1, -2);
			setLeftMarginL(t3, i(56));
			tc(t3, COLOR_TEXT);
			ts(t3, SIZE_TEXT);
			t3.setText(myBill.property_company);

			createLine(clayout);
			createHighLine(clayout);

			createLine(clayout);
			createItem(clayout, "账单名称：", myBill.bill_name, null);
			createShortLine(clayout);
			createItem(clayout, "账单类型：", myBill.bill_type, null);
			createShortLine(clayout);
			// addtime is in seconds
			Date date = new Date(myBill.addtime*1000L);
			// SimpleDateFormat uses the device's default time zone and locale, so the same addtime
			// can show different clock times on different devices.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = sdf.format(date);
			createItem(clayout, "创建时间：", time+"", null);
			createShortLine(clayout);

			createItem(clayout, "备注        ：", myBill.remark, null);
			
			createLine(clayout);
			
			// The pay button lives in layout, not clayout, so removeAllViews above does not reach
			// it and it has to be removed by hand.
			if(button!=null){
				layout.removeView(button);
			}
			button = null;
			// status must be non-null here; any value other than "1" or "0" gets neither the
			// hidden right button nor a pay button.
			if(myBill.status.equals("1")){
				titleView.setRightButtonVisibility(false);
			} else if(myBill.status.equals("0")){
				button = createButton("支付");
				setLeftMarginL(button, SIZE_PADDING);
				setRightMarginL(button, SIZE_PADDING);
				// Integer math: with SIZE_PADDING 30 this gives 45, and with 25 it gives 37
				// because 75/2 truncates.
				setTopMarginL(button, SIZE_PADDING*3/2);
				setBottomtMarginL(button, SIZE_PADDING*3/2);
				addView(layout, button, -1, SIZE_ITEM_SMALL_HIGHT);
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The activity is reached through a static field; if it is null the tap
						// does nothing.
						if(HB_BillDetailsActivity.currentInstance!=null){
							HB_BillDetailsActivity.currentInstance.toPay();
						}
					}
				});
			}
		}
	}
}
