package com.belvirix.lst.rehint;

import android.content.Context;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.belvirix.lst.to.PropertyInform;
import com.belvirix.lst.tools.ReadStausHelp;
import com.belvirix.lst.units.view.RedHintView;
import com.google.gson.reflect.TypeToken;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 物业通告 red hint: counts the notices of the first page that are not marked read. The read marks
 * are the ones the notice screens keep under this class's name (ReadStausHelp "RedHintProperty").
 * The count and the load time go to the prefs that IndexActivity.refreshCount_tg reads.
 */
public class RedHintProperty {

	private String cguid;
	private RedHintView view;
	private Context context;

	public RedHintProperty(String cguid, RedHintView view, Context context) {
		this.cguid = cguid;
		this.view = view;
		this.context = context;
	}

	public void startGetData() {
		String url = Constant.url_community + "/v1/property/notice_list";
		List<NameValuePair> params = DataManager.getParams();
		params.add(new BasicNameValuePair("p", "1"));
		DataManager.addHid(params);
		DataManager.get().requestData(url, Constant.getToken(), false, false, params, new Parser_Java_new(), new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				// The last count stays; the load time is not renewed, so the next refresh asks again.
				LOG.t8("通告 数量获取失败");
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				List<PropertyInform> list = ZDevBeanUtils.json2List(dataResult.resultString,
						new TypeToken<List<PropertyInform>>() {
						}.getType());
				if (list == null) {
					onFail(dataResult);
					return;
				}
				ReadStausHelp readStausHelp = new ReadStausHelp("RedHintProperty", context);
				int count = 0;
				for (PropertyInform p : list) {
					if (!readStausHelp.getIsReaded(p.id)) {
						count++;
					}
				}
				LOG.t8("通告 网络 数量：" + count + "   " + cguid);
				PreferenceUtil.get().setInt("key_counts_notice_" + cguid, count);
				PreferenceUtil.get().setLong("key_time_load_count_notice_" + cguid, System.currentTimeMillis());
				RedHintBx.showCount(view, count);
			}
		});
	}
}
