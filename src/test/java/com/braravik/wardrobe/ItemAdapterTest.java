/*
 * Tests the seller header row that ItemAdapter builds at position 0: the grade badges, the service
 * badges and the rate colours. header() parses a small GoodsInfos JSON, keeping only @Expose
 * fields, and gives it to a new ItemAdapter with an empty callback. It then returns the inflated
 * view.
 */
package com.braravik.wardrobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravik.wardrobe.model.GoodsInfos;
import com.braravik.wardrobe.server.StubServer;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

	@Before
	public void setUp() throws Exception {
		Screens.reset();
	}

	/** The header row for an item of this seller (JSON fields after the logo). */
	static View header(String seller) {
		GoodsInfos goods = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
				"{\"ItemInfo\": {\"status\": \"1\", \"title\": \"t\"}, \"SellerInfo\": {\"logo\": \""
						+ StubServer.BASE + "/img/logo_80x80.jpg\", " + seller + "}}", GoodsInfos.class);
		ItemAdapter adapter = new ItemAdapter(null, RuntimeEnvironment.getApplication(), (tag, image) -> { });
		adapter.items = goods;
		return adapter.getView(0, null, null);
	}

	static List<View> badges(View header) {
		LinearLayout auth = (LinearLayout) header.findViewById(R.id.shop_auth);
		List<View> badges = new ArrayList<View>();
		for (int i = 0; i < auth.getChildCount(); i++) {
			badges.add(auth.getChildAt(i).findViewById(R.id.auth_image));
		}
		return badges;
	}

	static List<Integer> grade(String grade) {
		List<Integer> drawables = new ArrayList<Integer>();
		for (View badge : badges(header("\"shop_grade\": \"" + grade + "\""))) {
			// Each badge is reduced to the resource id its drawable was created from, in order.
			drawables.add(shadowOf(((ImageView) badge).getDrawable()).getCreatedFromResId());
		}
		return drawables;
	}

	@Test
	public void everyFiveGradePointsMoveUpOneTier() {
		// Expected at five points per tier: 7 gives 2 badges of tier two (7 - 5), 10 gives 5, 20
		// gives 5 of tier four, and 21 gives none.
		assertEquals(Collections.nCopies(2, R.drawable.shop_grade_two), grade("7"));
		assertEquals(Collections.nCopies(5, R.drawable.shop_grade_two), grade("10"));
		assertEquals(Collections.nCopies(5, R.drawable.shop_grade_four), grade("20"));
		assertEquals(Collections.emptyList(), grade("21"));
	}

	@Test
	public void servicesAddABadgeEachAndSkipEmptyEntries() {
		// The type badge comes first. The service string splits on ';', the empty pieces add
		// nothing, and seven and zzz add one badge each, for 3 in all.
		List<View> badges = badges(header("\"type\": \"tmall.com\", \"service\": \"seven:7天退换;;;;zzz:未知\""));
		assertEquals(3, badges.size());
		assertEquals(Arrays.asList(R.drawable.tmall, R.drawable.seven), Arrays.asList(
				shadowOf(((ImageView) badges.get(0)).getDrawable()).getCreatedFromResId(),
				shadowOf(((ImageView) badges.get(1)).getDrawable()).getCreatedFromResId()));
		// An unknown key keeps the layout's own image.
		assertTrue(((ImageView) badges.get(2)).getDrawable() instanceof ColorDrawable);
	}

	@Test
	public void ratesShowGreenBelowZeroAndRedOtherwise() {
		// Only a rate below zero is green. Zero is shown as text rather than as 0.0%, and
		// goods_desc_up's background takes desc_rate's colour.
		View header = header("\"desc_rate\": -2, \"service_rate\": 0, \"send_rate\": 3.5");
		int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red);
		int green = RuntimeEnvironment.getApplication().getResources().getColor(R.color.green);
		int[] ids = {R.id.goods_desc_down, R.id.manner_desc_down, R.id.speed_desc_down};
		String[] texts = {"-2.0%", "持平", "3.5%"};
		int[] colors = {green, red, red};
		for (int i = 0; i < ids.length; i++) {
			TextView rate = (TextView) header.findViewById(ids[i]);
			assertEquals(texts[i], rate.getText().toString());
			assertEquals(colors[i], rate.getCurrentTextColor());
		}
		assertEquals(green, ((ColorDrawable) header.findViewById(R.id.goods_desc_up).getBackground()).getColor());
	}
}
