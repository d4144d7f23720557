/*
 * Checks that KeyMaker.generateKey, run against the test application, returns the door keys in a
 * fixed order, and that one key carries the expected name, community and user id.
 */
package com.belvirix.lst.activity;

import com.android.silin.AppTestBase;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class KeyMakerTest extends AppTestBase {

	/** The sixteen door keys, made through the Miaodou agent, in their set order. */
	@Test
	public void makesTheSixteenKeysInOrder() {
		List<MDVirtualKey> keys = KeyMaker.generateKey(RuntimeEnvironment.getApplication());
		List<String> ids = new ArrayList<String>();
		for (MDVirtualKey k : keys) {
			// Only each key id's last two characters are kept, so the order check does not depend
			// on the rest of the id.
			ids.add(k.keyId.substring(k.keyId.length() - 2));
		}
		assertEquals("[09, 10, 11, 12, 13, 08, 01, 07, 02, 03, 04, 05, 06, 14, 15, 16]", ids.toString());
		// Position 7 in the asserted order is the key whose id ends in 07.
		MDVirtualKey sq5s = keys.get(7);
		assertEquals("BLZXB150400252", sq5s.keyName);
		assertEquals("b2abdd65f6e0fa3928f4b00bacf15544", sq5s.community);
		assertEquals("13800000002", sq5s.userId);
	}
}
