package com.braravik.wardrobe;

import static com.braravik.wardrobe.Screens.all;
import static com.braravik.wardrobe.Screens.follow;
import static com.braravik.wardrobe.Screens.waitFor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravik.wardrobe.manager.UserDataManager;
import com.braravik.wardrobe.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the phone's launcher would, against the stub data server, and prints what its
 * screens show: the categories, then the first category's items and the first item. Not part of
 * the test suite: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class WardrobeLauncher {

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		StubServer.start();
		MainActivity main = Screens.startApp();
		waitFor(() -> UserDataManager.getInstance().getUserId() != null);
		System.out.println(main.getString(R.string.app_name) + " (user id " + UserDataManager.getInstance().getUserId() + ")");
		int[] sections = {R.id.cate0_file, R.id.cate1_file, R.id.cate2_file, R.id.cate3_file};
		for (int s = 0; s < sections.length; s++) {
			StringBuilder names = new StringBuilder();
			int tiles = 0;
			for (View name : all(main.findViewById(sections[s]), R.id.itemName)) {
				names.append(' ').append(((TextView) name).getText());
				tiles++;
			}
			System.out.println("cate" + s + ": " + tiles + " tiles:" + names);
		}

		((LinearLayout) ((LinearLayout) main.findViewById(R.id.cate0_file)).getChildAt(0)).getChildAt(0).performClick();
		final PrinterestActivity items = follow(main, PrinterestActivity.class);
		waitFor(() -> !all(items.findViewById(R.id.printerest), R.id.price).isEmpty());
		System.out.println(text(items, R.id.printerest_title) + ": "
				+ all(items.findViewById(R.id.printerest), R.id.price).size() + " items in 3 columns");

		((View) all(items.findViewById(R.id.printerest), R.id.price).get(0).getParent()).performClick();
		final ImageInfoActivity item = follow(items, ImageInfoActivity.class);
		waitFor(() -> item.findViewById(R.id.goods_title) != null && !text(item, R.id.goods_title).isEmpty());
		System.out.println("item " + ImageInfoActivity.IID + ": " + text(item, R.id.goods_title) + ", ￥"
				+ text(item, R.id.price_new) + ", " + text(item, R.id.sold_num) + ", " + text(item, R.id.shop_desc));
		StubServer.stop();
	}
}
