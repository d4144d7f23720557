package com.belvirix.lst.activity;

import android.view.View;
import android.widget.ListView;

import com.android.silin.index.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ParcelsTest extends LifeTestSupport {

	/** 四邻镖局: the waiting parcels, newest first, with the next page loaded as the list reaches its end; then the collected ones. */
	@Test
	public void waitingAndCollectedParcels() {
		IndexActivity index = home("13800000001", "h-101", "四邻镖局");
		click(index, "四邻镖局");
		B_FastMailListActivity mail = started(index, B_FastMailListActivity.class);
		ListView waiting = mail.listMap.get(0).committee_list;
		assertTrue(waitFor(() -> waiting.getAdapter().getCount() >= 5 + 1));
		assertTrue(holds(row(waiting, 0), "EMS") && holds(row(waiting, 0), "待配送") && holds(row(waiting, 0), "2024-05-08 09:03"));
		// Drawing the last rows asks for the next page.
		row(waiting, 4);
		assertTrue(waitFor(() -> mail.adaperMap.get(0).list.size() == 7));
		assertTrue(mail.listMap.get(0).isEnd);
		assertTrue(holds(row(waiting, 6), "顺丰"));

		click(mail, "已配送");
		ListView collected = mail.listMap.get(1).committee_list;
		assertTrue(waitFor(() -> mail.adaperMap.get(1).list.size() == 2));
		assertEquals(View.GONE, mail.listMap.get(0).getVisibility());
		assertTrue(holds(row(collected, 0), "邮政") && holds(row(collected, 0), "已签收"));
	}

	/** Someone without parcels in this community sees the empty note. */
	@Test
	public void noParcels() {
		signIn("13800000003", null);
		chooseCommunity("c-sunny");
		B_FastMailListActivity mail = Robolectric.buildActivity(B_FastMailListActivity.class).setup().get();
		assertTrue(waitFor(() -> !mail.listMap.get(0).isLoading));
		assertTrue(holds(row(mail.listMap.get(0).committee_list, 0), "暂无包裹信息"));
	}

	/** Row i as the list draws it (header views first). */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}
}
