package com.android.silin.baoxiu_tianyueheng.utils;

/**
 * Number of days in a month of a given year.
 */
public class TotalDaysOfMonthInYear {

	/**
	 * month runs from 1 (January) to 12. February has 29 days in leap years: divisible by 4 and not
	 * by 100, or divisible by 400.
	 */
	public static int getMonthDay(int year, int month) {
		switch (month) {
		case 2:
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}
}
