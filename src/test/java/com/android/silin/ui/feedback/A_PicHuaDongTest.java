/*
 * Tests the picture viewer started with a list of three image URLs on the local backend and a
 * start index of 1. The page counter is 1-based, so index 1 shows 2/3 and index 2 shows 3/3;
 * head_return finishes the activity.
 */
package com.android.silin.ui.feedback;

import android.content.Intent;

import com.android.silin.AppTestBase;
import backend.Backend;
import com.lanrilor.custom.view.ViewFlow;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class A_PicHuaDongTest extends AppTestBase {

	/** The viewer opens at the given picture, counts pages as they turn, and closes with back. */
	@Test
	public void pagesAndCloses() {
		ArrayList<String> pics = new ArrayList<String>(Arrays.asList("http://127.0.0.1:" + Backend.PORT + "/img/a.png",
				"http://127.0.0.1:" + Backend.PORT + "/img/b.png", "http://127.0.0.1:" + Backend.PORT + "/img/c.png"));
		A_PicHuaDongActivity a = Robolectric.buildActivity(A_PicHuaDongActivity.class,
				new Intent().putStringArrayListExtra("picList", pics).putExtra("position", 1)).setup().get();
		ViewFlow flow = a.findViewById(R.id.main_viewflow);
		assertEquals(1, flow.getSelectedItemPosition());
		assertTrue(shows(a, "2/3"));
		// Moving to index 2 updates the counter right away, without waiting.
		flow.setCurrentItem(2);
		assertTrue(shows(a, "3/3"));
		a.findViewById(R.id.head_return).performClick();
		assertTrue(a.isFinishing());
	}
}
