/*
 * Persists strings, booleans and serialized objects in one private SharedPreferences file,
 * committing each write synchronously. Objects are Java-serialized and stored as uppercase hex
 * text via bytesToHexString, and readObject reverses this with StringToBytes. Up to five posIds
 * rotate through the keys UmpPosId0 to UmpPosId4, each stored as the id, a comma and a ten-digit
 * yyMMddHHmm time; savePosID writes them, and the read methods split them with the comma helpers.
 */
package com.belvirix.lst.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SaveDataHelp {
	private static final String FILENAME = "UmpayWalletConfig";
	
	public static final String KEY_APP_CONFIG = "appConfig";
	public static final String KEY_TERMINALID = "UmpterminalId";
	public static final String KEY_TIME_KEYUPDATE = "UmpTime";
	public static final String KEY_UMPDEVICEID = "deviceId";
	public static final String KEY_UMPSEQ = "UmpnewestUmpSeq";
	public static final String KEY_UMPUUID = "umpuuid";
	public static final String KEY_UMPVER = "UmpnewestUmpVer";
	public static final String KEY_UPOPSEQ = "UmpnewestUpopSeq";
	public static final String KEY_UPOPVER = "UmpnewestUpopVer";
	public static final String Key_isFirstLoading = "isFirstLoading12";

	
	/**
	 * 保存
	 * @param context
	 * @param KEY
	 * @param value
	 */
	public static void saveData(Context context, String KEY, String value){
		SharedPreferences sharedata = context.getSharedPreferences(FILENAME, 0);
		Editor editor = sharedata.edit();
		editor.putString(KEY, value);
		editor.commit();
	}
	
	public static final String KEY_UMPPOSID = "UmpPosId";
	
	private static final int CAPACITY = 5;
	/**
	 * 保存成功的posId
	 * @param context
	 * @param posId
	 */
	public static void savePosID(Context context, String posId){
		
		// A null posId is ignored. Slots are scanned in order: a slot holding the id only has its
		// time refreshed, an empty slot stops the scan and is used, and if neither occurs the slot
		// with the smallest time, the oldest, is overwritten.
		if(posId!=null){
			String key = null;
			String value = null;
			String temp = null;
			long latestTime = Long.MAX_VALUE;
			int sum_key = 0;
			
			for(int i=0;i<CAPACITY;i++){
				key = KEY_UMPPOSID+i;
				value = readData(context, key);
				temp = deleteTimeFromVaule(value);
				if(posId.equals(temp)){
					//late update
					saveData(context, key, addTimeToValue(posId));
					return;
				}
				if(TextUtils.isEmpty(temp)){
					sum_key = i;
					break;
				}
				
				long time = Long.parseLong(getTimeFromVaule(value));
				if(time<latestTime){
					sum_key = i;
					latestTime = time;
				}
			}
			
			key = KEY_UMPPOSID+sum_key;
			saveData(context, key, addTimeToValue(posId));
		}
	}
	
	/**
	 * Returns five entries in slot order with the time stripped; an unused slot comes back as an
	 * empty string.
	 */
	public static String[] readAllPosId(Context context){
		String[] allPosId_value = new String[CAPACITY];
		String key = null;
		String value = null;
		for(int i=0;i<allPosId_value.length;i++){
			key = KEY_UMPPOSID+i;
			value = readData(context, key);
			allPosId_value[i] = deleteTimeFromVaule(value);
		}
		
		return allPosId_value;
	}
	public static String[] readAllPosIdAndTime(Context context){
		String[] allPosId_value = new String[CAPACITY];
		String key = null;
		String value = null;
		for(int i=0;i<allPosId_value.length;i++){
			key = KEY_UMPPOSID+i;
			value = readData(context, key);
			allPosId_value[i] = value;
		}
		
		return allPosId_value;
	}

	/**
	 * Picks the slot with the greatest time, skipping slots with no time; if none has one, slot 0
	 * is used, so an empty store returns an empty string.
	 */
	public static String readLastPosId(Context context){
		String[] allPosId_value = readAllPosIdAndTime(context);
		String value = null;
		long latestTime = 0;
		int sum_key = 0;
		String temp = null;
		for(int i=0;i<allPosId_value.length;i++){
			temp = getTimeFromVaule(allPosId_value[i]);
			if(TextUtils.isEmpty(temp)){
				continue;
			}
			long time = Long.parseLong(temp);
			if(latestTime < time){
				latestTime = time;
				sum_key = i;
			}
		}
		
		value = allPosId_value[sum_key];
		
		value = deleteTimeFromVaule(value);
		return value;
	}
	
	
	/**
	 * Appends a comma and the current local time as yyMMddHHmm, so id P7 becomes P7, a comma and
	 * ten digits.
	 */
	private static String addTimeToValue(String value){
		Calendar cal = Calendar.getInstance();
		Date d = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");
        String sFullDate = dateFormat.format(d);
		return value+","+sFullDate;
	}
	/**
	 * Returns the text after the first comma, or an empty string when there is none; P7,1234567890
	 * gives 1234567890.
	 */
	public static String getTimeFromVaule(String value){
		int index = value.indexOf(",");
		if(index<0){
			return "";
		}else{
			return value.substring(index+1, value.length());
		}
	}
	/**
	 * Returns the text before the first comma; a value with no comma, including the empty string
	 * for a missing key, yields an empty string.
	 */
	public static String deleteTimeFromVaule(String value){
		int index = value.indexOf(",");
		if(index<0){
			return "";
		}else{
			return value.substring(0, index);
		}
	}
	
	/**
	 * 获得KEY对应的值
	 * @param context
	 * @param KEY
	 * @return
	 */
	public static String readData(Context context, String KEY){
		SharedPreferences sharedata = context.getSharedPreferences(FILENAME, 0);
		// A missing key yields an empty string rather than null, which the comma helpers need
		// since they call indexOf on the value.
		if(sharedata.contains(KEY)){
			String value = sharedata.getString(KEY, "");
			return value;
		}
		return "";
		
	}
	
	public static final String KEY_ISFIRSTUSE = "is_FristUse";
	/**
	 * 获得KEY对应的值
	 * @param context
	 * @param KEY
	 * @return
	 */
	public static boolean readBooleanData(Context context, String KEY, boolean defVaule){
		SharedPreferences sharedata = context.getSharedPreferences(FILENAME, 0);
		if(sharedata.contains(KEY)){
			boolean value = sharedata.getBoolean(KEY, defVaule);
			return value;
		}
		return defVaule;
		
	}
	/**
	 * 保存
	 * @param context
	 * @param KEY
	 * @param value
	 */
	public static void saveBooleanData(Context context, String KEY, boolean value){
		SharedPreferences sharedata = context.getSharedPreferences(FILENAME, 0);
		Editor editor = sharedata.edit();
		editor.putBoolean(KEY, value);
		editor.commit();
	}
	
	/**
	 * 保存
	 * @param context
	 * @param KEY
	 * @param value
	 */
	public static void saveObject(Context context, String KEY, Object value){
		// If serialization throws, for example on a non-serializable value, the exception is
		// swallowed before commit, so the previous stored value stays and the caller gets no
		// signal.
		try {
			SharedPreferences sharedata = context.getSharedPreferences(FILENAME, 0);
			Editor editor = sharedata.edit();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(value);
			String data = bytesToHexString(bos.toByteArray());
			editor.putString(KEY, data);
			editor.commit();
		} catch (IOException e) {
		}
	}
	/**
	 *功能描述：将byte数组转换为String类型的数据，采用的是将byte值转化为16进制
	 * @param bArray 需要转换为string的byte数组
	 * @return 将byte数组转化得来的string
	 */
	public static String bytesToHexString(byte[] bArray) {
		
		if (bArray == null) {
			return null;
		}
		
		if (bArray.length == 0) {
			return "";
		}
		
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {				//将数据转化为str
			// Masking with 0xFF maps negative bytes to 0 to 255, and values below 16 get a leading
			// zero, so each byte is two digits: -1 becomes FF and 10 becomes 0A.
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2) {
				sb.append(0);
			}
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}
	
	/**
	 * 获得KEY对应的值
	 * @param context
	 * @param KEY
	 * @return
	 */
	public static Object readObject(Context context, String KEY){
		// Returns null when the key is missing, the stored text is empty, or decoding fails with
		// an IO or class-not-found error, which is only printed.
		Object value = null;
		try {
			SharedPreferences sharedata = context.getSharedPreferences(FILENAME, 0);
			if(sharedata.contains(KEY)){
				String data = sharedata.getString(KEY, "");
				if(!TextUtils.isEmpty(data)){
					byte[] bytes = StringToBytes(data);
					ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
					ObjectInputStream in = new ObjectInputStream(bis);
					value = in.readObject();
				}
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * 功能描述：将hexstring转换为byte数据，采用的是将hexstring的值赋给byte
	 * @param str 需要转换的字符串
	 * @return hexstring转换得来的byte数组
	 */
	public static byte[] StringToBytes(String str) {
		
		// Uppercasing and trimming first accept lowercase hex and surrounding spaces; an odd
		// length or any non-hex character returns null.
		str=str.toUpperCase().trim();
		if ((str.length() % 2) != 0)
			return null;

		byte[] retData = new byte[str.length() / 2];

		for (int i = 0; i < str.length(); i++) {
			char hex_char1 = str.charAt(i);
			int int_ch;
			if (hex_char1 >= '0' && hex_char1 <= '9')
				int_ch = (hex_char1 - 48) * 16;
			else if (hex_char1 >= 'A' && hex_char1 <= 'F')
				int_ch = (hex_char1 - 65 + 10) * 16;
			else
				return null;
			// The index advances inside the loop to consume the second digit, so i / 2 is the
			// pair's byte index; "FF" gives 15*16+15 = 255, cast to byte -1.
			i++;
			char hex_char2 = str.charAt(i);
			if (hex_char2 >= '0' && hex_char2 <= '9')
				int_ch += (hex_char2 - 48);
			else if (hex_char2 >= 'A' && hex_char2 <= 'F')
				int_ch += hex_char2 - 65 + 10;
			else
				return null;
			retData[i / 2] = (byte) int_ch;
		}
		return retData;
	}

}
