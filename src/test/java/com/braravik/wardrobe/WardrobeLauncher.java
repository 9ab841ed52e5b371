package com.braravik.wardrobe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravik.wardrobe.server.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the phone's launcher would, against the stub data server, and prints what its
 * first screen shows. Not part of the test suite: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class WardrobeLauncher {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		int[] sections = {R.id.cate0_file, R.id.cate1_file, R.id.cate2_file, R.id.cate3_file};
		System.out.println(main.getString(R.string.app_name));
		for (int s = 0; s < sections.length; s++) {
			LinearLayout section = (LinearLayout) main.findViewById(sections[s]);
			StringBuilder names = new StringBuilder();
			int tiles = 0;
			for (int r = 0; r < section.getChildCount(); r++) {
				LinearLayout row = (LinearLayout) section.getChildAt(r);
				for (int t = 0; t < row.getChildCount(); t++, tiles++) {
					names.append(' ').append(((TextView) row.getChildAt(t).findViewById(R.id.itemName)).getText());
				}
			}
			System.out.println("cate" + s + ": " + tiles + " tiles:" + names);
		}
		StubServer.stop();
	}
}
