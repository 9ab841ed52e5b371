package com.braravik.wardrobe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class URLUtilTest {

	@Test
	public void theScaleBetweenTheLastUnderscoreAndDotIsReplaced() {
		assertEquals("http://img/1_d1_500X500.jpg", URLUtil.getNewImageScale("http://img/1_d1_400x600.jpg", "500X500"));
		assertEquals("http://img/1.jpg", URLUtil.getNewImageScale("http://img/1.jpg", "500X500"));
		assertNull(URLUtil.getNewImageScale(null, "500X500"));
	}

	@Test
	public void tokensExpireFifteenMinutesFromNowInSeconds() {
		long now = System.currentTimeMillis() / 1000;
		for (String token : new String[] {URLUtil.getToken("/latest/wardrobe.apk"), URLUtil.getRleaseToken("/latest/wardrobe_ver.txt")}) {
			long etime = Long.parseLong(token.substring("?_upt=".length() + 8));
			assertTrue(etime >= now + 15 * 60 && etime <= now + 15 * 60 + 5);
		}
	}
}
