package com.lanrilor.net.util;

import com.android.silin.AppTestBase;
import com.android.silin.Constant;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ZDevVersionServiceTest extends AppTestBase {

	/** The newest published version comes from the version list; with none published ("null") there is none. */
	@Test
	public void newestVersionOrNone() {
		ZDevVersionService service = new ZDevVersionService();
		assertNotNull(service.getNewVersionInfo(Constant.api_get_getVersion));
		backend.table("appVersions").remove(0);
		assertNull(service.getNewVersionInfo(Constant.api_get_getVersion));
	}
}
