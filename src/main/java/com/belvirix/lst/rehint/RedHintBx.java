package com.belvirix.lst.rehint;

import android.content.Context;
import android.view.View;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.belvirix.lst.to.BaoXius;
import com.belvirix.lst.tools.ReadStausHelp;
import com.belvirix.lst.units.view.RedHintView;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业报修 red hint: counts the repairs that are new or whose status changed since the list was
 * last seen. The seen status of each repair is kept with ReadStausHelp ("RedHintBx", id -> status).
 * A load time of 0 means the count was cleared: the repair list zeroes it when it opens
 * ("将保修消息计数清零"), and so does IndexActivity.cleanCounts. Then the current statuses become
 * the seen ones and the count is 0. The count and the load time go to the prefs that
 * IndexActivity.refreshCount_bx reads.
 */
public class RedHintBx {

	private String cguid;
	private RedHintView view;
	private Context context;

	public RedHintBx(String cguid, RedHintView view, Context context) {
		this.cguid = cguid;
		this.view = view;
		this.context = context;
	}

	public void startGetData() {
		String url = Constant.url_community + "/v2/property/baoxiu_list";
		DataManager.get().requestData(url, Constant.getToken(), false, false, DataManager.getParams(), new Parser_Java_new(), new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				// The last count stays; the load time is not renewed, so the next refresh asks again.
				LOG.t8("报修 数量获取失败");
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				BaoXius baoXius = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXius.class);
				if (baoXius == null) {
					onFail(dataResult);
					return;
				}
				List<BaoXius.BaoXiuCase> list = new ArrayList<BaoXius.BaoXiuCase>();
				if (baoXius.no != null) {
					list.addAll(baoXius.no);
				}
				if (baoXius.yes != null) {
					list.addAll(baoXius.yes);
				}
				ReadStausHelp readStausHelp = new ReadStausHelp("RedHintBx", context);
				boolean cleared = PreferenceUtil.get().getLong("key_time_load_count_bx_" + cguid, 0) == 0;
				int count = 0;
				for (BaoXius.BaoXiuCase c : list) {
					if (cleared) {
						readStausHelp.setReadedStatus(c.id + "", c.status);
					} else if (readStausHelp.getReadedStatus(c.id + "") != c.status) {
						count++;
					}
				}
				if (cleared) {
					readStausHelp.flushData();
				}
				LOG.t8("报修 网络 数量：" + count + "   " + cguid);
				PreferenceUtil.get().setInt("key_counts_bx_" + cguid, count);
				PreferenceUtil.get().setLong("key_time_load_count_bx_" + cguid, System.currentTimeMillis());
				showCount(view, count);
			}
		});
	}

	/**
	 * Shows the count on the hint, or hides it for 0, as HomeUI.showRed does.
	 */
	static void showCount(RedHintView view, int count) {
		if (view == null) {
			return;
		}
		if (count == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setHintCount(count);
		}
	}
}
