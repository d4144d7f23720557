/*
 * Keeps a read status per id as a map from id strings to int codes, loaded on construction from
 * the object SaveDataHelp stored under "read_" plus the table name. Setters change only the map,
 * so flushData must be called to write it back under that same key.
 */
package com.belvirix.lst.tools;

import android.content.Context;

import cc.hj.android.labrary.utils.LOG;

import java.util.HashMap;

public class ReadStausHelp {
	public static final int STATUS_READ	= 1;		// 阅读标识位

	public String table_name = "temp";
	private HashMap<String, Integer> tMap;
	private Context context;
	public ReadStausHelp(String temp, Context context) {
		this.table_name = temp;
		this.context = context;
		initMap(temp, context);
	}

	public void initMap(String temp, Context context){
		Object readObject = SaveDataHelp.readObject(context, "read_"+temp);
		if(readObject!=null){
			tMap = (HashMap<String, Integer>) readObject;
		}else{
			tMap = new HashMap<String, Integer>(); 
		}
		LOG.test_1("initMap  "+tMap);
	}

	public void flushData(){
		SaveDataHelp.saveObject(context, "read_"+table_name, tMap);
		LOG.test_1("flushData  "+tMap);
	}

	public void getReadStatusList(){}


	public boolean getIsReaded(String unionId){
		boolean readed = true;
		if(tMap==null){
			initMap(table_name, context);
		}
		Integer integer = tMap.get(unionId);
		if(integer == null){
			return false;
		}
		// Only code 1 counts as read; any other stored code yields false, as does an id with no
		// entry.
		if(integer == STATUS_READ){
			readed = true;
		}else{
			readed = false;
		}
		return readed;
	}

	public void setReaded(String unionId){
		tMap.put(unionId, STATUS_READ);
	}
	public void setReadedStatus(String unionId, int status){
		tMap.put(unionId, status);
	}
	public int getReadedStatus(String unionId){
		Integer integer = tMap.get(unionId);
		if(integer == null){
			return -1;
		}else{
			return integer;
		}
	}



}
