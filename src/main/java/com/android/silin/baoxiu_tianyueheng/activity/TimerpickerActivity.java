/*
 * Shows a dialog at the bottom of the screen where the user picks an appointment day, hour and
 * minute, then returns the choice as a string extra named appointmentTime. onCreate binds the
 * three PickerView wheels and calls initDate, which builds the label lists from a Calendar set to
 * tomorrow at the current time of day. It then attaches listeners that rebuild the hour and minute
 * lists whenever the day or hour changes. The listeners store the chosen labels in fields, and the
 * finish button makes getSelsctedDate join them, falling back to the starting labels for any wheel
 * left untouched.
 */
package com.android.silin.baoxiu_tianyueheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.silin.baoxiu_tianyueheng.utils.TotalDaysOfMonthInYear;
import com.android.silin.baoxiu_tianyueheng.views.PickerView;
import com.veldelor.single.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimerpickerActivity extends Activity implements View.OnClickListener {
	private PickerView dayPickerId, hourPickerId, minutePickerId;
	/**
	 * dayList holds at most seven day labels. hoursList and secondsList are the lists the hour and
	 * minute wheels currently show, and they are cleared and refilled in place. minuteList is the
	 * fixed set of six ten-minute labels that secondsList is filtered from.
	 */
	private List<String> dayList ,hoursList,secondsList,minuteList;
	private Calendar c;

	/**
	 * Each stays null until its wheel's listener fires, and getSelsctedDate then falls back to
	 * currentDayOnMonth, initHour or initMinute. selectedMinute is also reset to null whenever the
	 * hour changes.
	 */
	private String selectedDay,selectedHour,selectedMinute;

	private TextView btn_dialog_date_finishId;

	//用于记录当前年，月，日，时,分
	private int curYear,curmounth,curday,curhour,curMinute;

	//用于记录当前月总天数
	private int totalDaysOfMounth;
	private TextView btn_dialog_date_backId;

	private LinearLayout lin_pickerViewId;


	/**
	 * Labels first selected on the hour and minute wheels; they are passed again as the selection
	 * each time the lists are refilled.
	 */
	private String initHour;
	private String initMinute;

	private Intent intent = new Intent();
	private String appointmentTime;
	/**
	 * Tomorrow as "MM-dd" plus a weekday label, used when the day wheel is never moved.
	 */
	private String currentDayOnMonth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_picker);
		btn_dialog_date_finishId=(TextView) findViewById(R.id.btn_dialog_date_finishId);
		btn_dialog_date_backId=(TextView) findViewById(R.id.btn_dialog_date_backId);

		btn_dialog_date_finishId.setOnClickListener(this);
		btn_dialog_date_backId.setOnClickListener(this);
		dayPickerId = (PickerView) findViewById(R.id.dayPickerId);
		hourPickerId = (PickerView) findViewById(R.id.hourPickerId);
		minutePickerId = (PickerView) findViewById(R.id.minutePickerId);
		initDate();
		initItemSelectListener();

		getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * 初始化日期
	 */
	private void initDate() {
		// c keeps the present time of day, so curhour and curMinute below are the current hour and
		// minute, carried onto tomorrow.
		c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);//从明天开始
		curYear=c.get(Calendar.YEAR);//得到当前年
		curmounth=c.get(Calendar.MONTH)+1;//得到当前月
		// curday is tomorrow's day number, with year and month rolled over at their ends. All later
		// date strings are built from this value, not from the Calendar.
		curday=c.get(Calendar.DATE);
		curhour = c.get(Calendar.HOUR_OF_DAY);//得到当前小时
		curMinute = c.get(Calendar.MINUTE);//得到当前分钟
		Log.e("dataPicker","---curMinute--initDate---->"+curMinute);

		// These lists must exist before the three init calls below, which append to them.
		// initMinute also reads curMinute, so the fields above have to be set first.
		hoursList= new ArrayList<String>();
		secondsList=new ArrayList<String>();
		dayList = new ArrayList<String>();

		initMinute();
		initHour();
		//初始化日
		initDayOfMonthAndWeek();


	}
	/**
	 * Re-reads the minute from the Calendar captured in initDate; the wheels are not rebuilt here.
	 */
	protected void onResume() {
		super.onResume();
		curMinute = c.get(Calendar.MINUTE);

	}

	/**
	 * Fills the hour wheel from curhour to 23, zero-padded with the 点 suffix; e.g. curhour 9 gives
	 * "09点" through "23点" and initHour "09点".
	 */
	private void initHour() {
		for (int i = curhour; i <24 ; i++) {
			if (i<10){
				hoursList.add("0"+i+"点");
			}else{
				hoursList.add(i+"点");
			}
		}
		if (curhour<10){
			initHour = "0" + curhour+"点";
		}else{
			initHour = curhour+"点";
		}
		hourPickerId.setData(hoursList,initHour);
	}

	/**
	 * Fills up to seven day labels starting tomorrow, topping up from day 1 of the following
	 * month, or of January when tomorrow is in December. totalDaysOfMounth is reassigned before
	 * each initDay call because initDay uses it as its loop end.
	 */
	private void initDayOfMonthAndWeek() {
//获得当前月的总天数
		totalDaysOfMounth = TotalDaysOfMonthInYear.getMonthDay(curYear, curmounth);
		//初始化从当天到月底剩余的天数
		 initDay(curday,curmounth);
		//不足7天时，剩下的取下个月的天数
		if(dayList.size()<7){
			//次月
			if (curmounth<12){
				totalDaysOfMounth = TotalDaysOfMonthInYear.getMonthDay(curYear, curmounth+1);
				initDay(1, curmounth+1);
			}else{
				//次年
				totalDaysOfMounth = TotalDaysOfMonthInYear.getMonthDay(curYear+1, 1);
				initDay(1, 1);
			}
		}
		Log.e("dataPicker","====dayList.size()=="+dayList.size());
		// Zero-pads month and day to two digits so the string fits the "yyyy-MM-dd" pattern in
		// getWeek and the two-digit month that getSelsctedDate parses back.
		if (curmounth<10){
			if (curday<10){
				currentDayOnMonth="0" + curmounth + "-" + "0"+curday+getWeek(curYear+"-"+"0" + curmounth + "-" + "0"+curday);
			}else{
				currentDayOnMonth="0" + curmounth + "-" + curday+getWeek(curYear+"-"+"0" + curmounth + "-" + curday);
			}
		}else{
			if (curday<10) {
				currentDayOnMonth=curmounth + "-" + "0"+curday+getWeek(curYear+"-"+curmounth + "-" + "0"+curday);
			}else{
				currentDayOnMonth=curmounth + "-" + curday+getWeek(curYear+"-"+curmounth + "-" + curday);
			}
		}

		dayPickerId.setData(dayList,"明天");
	}
	/**
	 * Builds the six labels 10分 to 50分 followed by 00分, then keeps the ones still reachable this
	 * hour. The first kept label becomes initMinute.
	 */
	private void initMinute() {
		minuteList = new ArrayList<String>();
		for (int i = 1; i < 7; i++) {
			if (i==6) {
				minuteList.add("00分");
			}else{
				minuteList.add((i * 10)+"分");
			}
		}
		getMinuteData();
		Log.e("dataPicker","----dataPicker-->"+secondsList);
		initMinute=secondsList.get(0);
		Log.e("dataPicker","====initMinute=="+initMinute);
		minutePickerId.setData(secondsList,initMinute );

	}


	/**
	 * 初始化分钟
	 */
	private void getMinuteData() {
		// Keeps labels whose number is at least curMinute; e.g. curMinute 23 keeps 30分, 40分 and
		// 50分. Past minute 50 only 00分 is kept, and otherwise 00分 survives only when curMinute is
		// 0.
		for (int i = 0; i < minuteList.size(); i++){
			if(curMinute > 50){//返回00表示下个小时的00分
				secondsList.add("00分");
				break;
			} else if(Integer.parseInt(minuteList.get(i).substring(0, minuteList.get(i).length()-1)) >= curMinute){
				secondsList.add(minuteList.get(i));
			}
		}
	}
	/**
	 * 初始化日期
	 */
	private void initDay(int curdays,int month) {
		for (int i = curdays; i <= totalDaysOfMounth; i++) {
			if (dayList.size() == 7) {
				break;
			}
			if (i==curday) {
				dayList.add("明天");
			}else if (i==curday+1){
				dayList.add("后天");
			}else{
				if (month<10) {
					if (i>9) {
						dayList.add("0"+month + "-" + i+getWeek(curYear+"-"+"0"+month + "-" + i));
					}else{
						dayList.add("0"+month + "-" + "0"+i+getWeek(curYear+"-"+"0"+month + "-" + "0"+i));
					}

				}else{
					if (i>9) {
						dayList.add(month + "-" + i+getWeek(curYear+"-"+month + "-" + i));
					}else{
						dayList.add(month + "-" + "0"+i+getWeek(curYear+"-"+month + "-" + "0"+i));
					}
				}
			}

		}
	}

	private void initItemSelectListener() {
		dayPickerId.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				Log.e("dataPicker","--dayPickerId--"+text);

				if (text.equals("今天")){
					if (curday<10){
						if (curmounth<10) {
							selectedDay="0" + curmounth + "-" + "0"+curday+getWeek(curYear+"-"+"0" + curmounth + "-" + "0"+curday);
						}else{
							selectedDay=curmounth + "-" + "0"+curday+getWeek(curYear+"-"+curmounth + "-" + "0"+curday);
						}
					}else{
						if (curmounth<10) {
							selectedDay="0" + curmounth + "-" + curday+getWeek(curYear+"-"+"0" + curmounth + "-" + curday);
						}else{
							selectedDay=curmounth + "-" + curday+getWeek(curYear+"-"+curmounth + "-" + curday);
						}
					}
				}else if (text.equals("明天")){
					// 明天 and 后天 are turned back into "MM-dd" strings with a weekday, built from
					// curmounth and curday, so selectedDay has the same shape as the dated labels.
					int cur = curday;
					if (cur<10){
						if (curmounth<10) {
							selectedDay="0" + curmounth + "-" + "0"+cur+getWeek(curYear+"-"+"0" + curmounth + "-" + "0"+cur);
						}else{
							selectedDay=curmounth + "-" + "0"+cur+getWeek(curYear+"-"+curmounth + "-" + "0"+cur);
						}
					}else{
						if (curmounth<10) {
							selectedDay="0" + curmounth + "-" + cur+getWeek(curYear+"-"+"0" + curmounth + "-" + cur);
						}else{
							selectedDay=curmounth + "-" + cur+getWeek(curYear+"-"+curmounth + "-" + cur);
						}
					}
				}else if (text.equals("后天")){
					int cur = curday + 1;
					if (cur<10){
						if (curmounth<10) {
							selectedDay="0" + curmounth + "-" + "0"+cur+getWeek(curYear+"-"+"0" + curmounth + "-" + "0"+cur);
						}else{
							selectedDay=curmounth + "-" + "0"+cur+getWeek(curYear+"-"+curmounth + "-" + "0"+cur);
						}
					}else{
						if (curmounth<10) {
							selectedDay="0" + curmounth + "-" + cur+getWeek(curYear+"-"+"0" + curmounth + "-" + cur);
						}else{
							selectedDay=curmounth + "-" + cur+getWeek(curYear+"-"+curmounth + "-" + cur);
						}
					}
				}else{
					selectedDay = text;
				}

				// Only tomorrow is limited by the current time. Any other day gets the full 00点 to
				// 23点 and all six minute labels, while tomorrow starts at curhour with the
				// filtered minutes.
				if (!text.equals("明天")) {
					hoursList.clear();
					for (int i = 0; i < 24; i++) {
						if (i<10){
							hoursList.add("0" + i+"点");
						}else{
							hoursList.add(i+"点");
						}
					}
					secondsList.clear();
					secondsList.addAll(minuteList);
				}else{
					hoursList.clear();
					for (int i = curhour; i < 24; i++) {
						if (i<10){
							hoursList.add("0" + i+"点");
						}else{
							hoursList.add(i+"点");
						}
					}
					secondsList.clear();
					getMinuteData();
				}
				// initHour and initMinute are passed as the selection again, so the wheels return
				// to the starting labels after every day change.
				minutePickerId.setData(secondsList,initMinute);
				hourPickerId.setData(hoursList,initHour);

			}
		});

		hourPickerId.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				Log.e("dataPicker","--hourPickerId--"+text);
				selectedHour = text;

				// Only the starting hour limits the minutes. The list is rebuilt here and passed
				// back to minutePickerId.setData.
				if (text.equals(initHour)){
					secondsList.clear();
					getMinuteData();
				}else{
					secondsList.clear();
					secondsList.addAll(minuteList);
				}
				minutePickerId.setData(secondsList,initMinute);
				// Cleared so that a minute picked under a different hour is not reused;
				// getSelsctedDate then falls back to initMinute.
				selectedMinute = null;


			}
		});
		minutePickerId.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				Log.e("dataPicker","--minutePickerId--"+text);
				selectedMinute = text;
			}
		});
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_date_finishId:
			getSelsctedDate();
			intent.putExtra("appointmentTime",appointmentTime);
			// The caller must check for this exact result code to read the appointmentTime extra.
			setResult(468 + 400,intent);
			finish();
			break;
		case R.id.btn_dialog_date_backId:
			// Closing here sets no result, so the caller receives the Activity's default result.
			finish();
			break;
		}
	}

	/**
	 *  获得选中的日期
	 */
	private void getSelsctedDate() {
		appointmentTime = null;
		// The first two characters of the label are its month; e.g. tomorrow in month 12 and a
		// label starting "01" parses 1 < 12, so curYear + 1 is used.
		if (selectedDay!=null){
			// A day of the next month that comes before tomorrow's month is in the next year.
			appointmentTime = (Integer.parseInt(selectedDay.substring(0, 2)) < curmounth ? curYear + 1 : curYear)+"-"+selectedDay;
		}else{
			appointmentTime = curYear+"-"+currentDayOnMonth;
		}
		if (selectedHour!=null){

			appointmentTime += " "+ selectedHour.substring(0,selectedHour.length()-1);
		}else{
			appointmentTime += " "+ initHour.substring(0,initHour.length()-1);
		};
		if (selectedMinute!=null){
			appointmentTime += ":"+ selectedMinute;
		}else{
			appointmentTime += ":"+ initMinute;
		};


	}


	/**
	 * 通过指定日期返回星期
	 * 如  pTime=2017-11-25
	 */
	private String getWeek(String data){
		String Week = "星期";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(System.currentTimeMillis());
		String pTime = data;

		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		switch(c.get(Calendar.DAY_OF_WEEK)){
			case 1:
				Week += "日";
				break;
			case 2:
				Week += "一";
				break;
			case 3:
				Week += "二";
				break;
			case 4:
				Week += "三";
				break;
			case 5:
				Week += "四";
				break;
			case 6:
				Week += "五";
				break;
			case 7:
				Week += "六";
				break;
			default:
				break;
		}
		return Week;
	}
}
