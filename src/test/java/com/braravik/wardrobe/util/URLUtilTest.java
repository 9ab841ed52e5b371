package com.braravik.wardrobe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class URLUtilTest {

	@Test
	public void theScaleBetweenTheLastUnderscoreAndDotIsReplaced() {
		assertEquals("http://img/1_d1_500X500.jpg", URLUtil.getNewImageScale("http://img/1_d1_400x600.jpg", "500X500"));
		assertEquals("http://img/1.jpg", URLUtil.getNewImageScale("http://img/1.jpg", "500X500"));
		assertNull(URLUtil.getNewImageScale(null, "500X500"));
	}
}
