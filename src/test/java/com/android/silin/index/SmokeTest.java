package com.android.silin.index;

import com.android.silin.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SmokeTest extends AppTestBase {
	@Test
	public void starts() {
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
		settle(3000);
		System.out.println("STARTED " + c.get());
	}
}
