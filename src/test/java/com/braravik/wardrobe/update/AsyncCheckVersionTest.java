package com.braravik.wardrobe.update;

import static org.junit.Assert.assertEquals;

import com.braravik.wardrobe.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncCheckVersionTest {

	static String check(String path) {
		return new AsyncCheckVersion(null, StubServer.BASE + path, 1).doInBackground();
	}

	@Test
	public void onlyANewerVersionIsNews() throws Exception {
		StubServer.start();
		StubServer.versionCode = 2;
		assertEquals("YES", check("/latest/wardrobe_ver.txt"));
		StubServer.versionCode = 1;
		assertEquals("NO", check("/latest/wardrobe_ver.txt"));
		assertEquals("NO", check("/Taobao.php?type=0"));
		assertEquals("NO", check("/nothing/here.txt"));
	}
}
