/*
 * Robolectric tests of the item details screen against StubServer. Each test opens
 * ImageInfoActivity from the list, from an IID extra or from a push payload, and waits for the
 * data to load. It then checks the shown fields, the buy and share intents, the full-screen image
 * page and the tracking calls the stub records. Screens.reset runs before each test.
 */
package com.braravik.wardrobe;

import static com.braravik.wardrobe.Screens.all;
import static com.braravik.wardrobe.Screens.follow;
import static com.braravik.wardrobe.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravik.wardrobe.server.StubServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageInfoActivityTest {

	/**
	 * Every buy intent carries this prefix followed by the IID, e.g. LINK + "1001".
	 */
	static final String LINK = StubServer.BASE + "/t.php?v=2.2&p=2&i=";

	@Before
	public void setUp() throws Exception {
		Screens.reset();
	}

	/** Opens 连衣裙 and taps the item whose price is shown, then waits for its details. */
	static ImageInfoActivity openItem(String price) throws Exception {
		final PrinterestActivity list = PrinterestActivityTest.openCategory();
		// The list must show all 50 items before the prices can be searched.
		waitFor(() -> PrinterestActivityTest.shown(list) == 50);
		// Every price view with the wanted text has its parent row clicked, so a price shared by
		// two items would click both rows.
		for (View shown : all(list.findViewById(R.id.printerest), R.id.price)) {
			if (((TextView) shown).getText().toString().equals(price)) {
				((View) shown.getParent()).performClick();
			}
		}
		return loaded(follow(list, ImageInfoActivity.class));
	}

	static ImageInfoActivity loaded(final ImageInfoActivity item) throws Exception {
		// Ready once the title view exists and is non-empty; an empty title means the request has
		// not answered yet.
		waitFor(() -> item.findViewById(R.id.goods_title) != null && !text(item, R.id.goods_title).isEmpty());
		return item;
	}

	static String text(ImageInfoActivity item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void anItemShowsItsDetails() throws Exception {
		ImageInfoActivity item = openItem("59.00");
		// IID is a static field, so it holds the item opened last in the process.
		assertEquals("1001", ImageInfoActivity.IID);
		assertEquals("复古印花 1001", text(item, R.id.goods_title));
		assertEquals("59.00", text(item, R.id.price_new));
		assertEquals("已售出17件", text(item, R.id.sold_num));
		assertEquals("去淘宝购买", text(item, R.id.tmall_buy_btn));
		assertEquals(5, ((LinearLayout) item.findViewById(R.id.mess_info_lly)).getChildCount());
		assertEquals("-1.5%", text(item, R.id.goods_desc_down));
		assertEquals("8.0%", text(item, R.id.manner_desc_down));
		assertEquals("持平", text(item, R.id.speed_desc_down));
		// Grade 13 gives three badges of the third tier, then the four services.
		assertEquals(7, ((LinearLayout) item.findViewById(R.id.shop_auth)).getChildCount());
		assertTrue(item.findViewById(R.id.title_buy_btn).isClickable());
		assertEquals(4, ((android.widget.ListView) item.findViewById(R.id.goods_detail_info)).getCount());
	}

	@Test
	public void anOffShelfItemCannotBeBoughtOrShared() throws Exception {
		// Opening by extra skips the list; item 2003 is the one the stub serves as off the shelf.
		Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageInfoActivity.class).putExtra("IID", "2003");
		final ImageInfoActivity item = Robolectric.buildActivity(ImageInfoActivity.class, open).setup().get();
		waitFor(() -> item.findViewById(R.id.sall_over_notify).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, item.findViewById(R.id.goods_detail_info).getVisibility());
		assertFalse(item.findViewById(R.id.title_buy_btn).isClickable());
		assertFalse(item.findViewById(R.id.title_share_btn).isClickable());
	}

	@Test
	public void withoutTheServerTheErrorImageRetriesOnTap() throws Exception {
		// With the server down, the error image shows and buying stays off; after the restart, a
		// tap on that image reloads the item and hides it.
		StubServer.stop();
		Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageInfoActivity.class).putExtra("IID", "1001");
		ImageInfoActivity item = Robolectric.buildActivity(ImageInfoActivity.class, open).setup().get();
		final View netError = item.findViewById(R.id.net_error);
		waitFor(() -> netError.getVisibility() == View.VISIBLE);
		assertFalse(item.findViewById(R.id.title_buy_btn).isClickable());
		StubServer.start();
		netError.performClick();
		loaded(item);
		assertEquals(View.GONE, netError.getVisibility());
	}

	@Test
	public void buyOpensTheItemsPageAndIsTracked() throws Exception {
		ImageInfoActivity item = openItem("59.00");
		for (int buy : new int[] {R.id.title_buy_btn, R.id.tmall_buy_btn, R.id.buy_btn_file}) {
			item.findViewById(buy).performClick();
			assertEquals(LINK + "1001", shadowOf(item).peekNextStartedActivity().getStringExtra("buy_url"));
			// peek leaves the intent queued, so the first two are taken off here to let the next
			// button's intent be the one peeked; the last stays queued for follow.
			if (buy != R.id.buy_btn_file) {
				shadowOf(item).getNextStartedActivity();
			}
		}
		WebActivity web = follow(item, WebActivity.class);
		assertEquals("宝贝详情", ((TextView) web.findViewById(R.id.title_record)).getText().toString());
		WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.mWebContainer)).getChildAt(0);
		assertEquals(LINK + "1001", shadowOf(page).getLastLoadedUrl());
		// One track per buy tap: three taps give three 1001:2 entries.
		waitFor(() -> Collections.frequency(StubServer.tracks, "1001:2") == 3);
	}

	@Test
	public void anItemIsSharedBySmsAndEmail() throws Exception {
		ImageInfoActivity item = openItem("59.00");
		item.findViewById(R.id.title_share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.send_message_s).performClick();
		// The SMS choice starts an smsto: intent whose body is the title, a space and the link.
		Intent sms = shadowOf(item).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("复古印花 1001 " + LINK + "1001"));

		item.findViewById(R.id.title_share_btn).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.send_email_s).performClick();
		// The email intent comes wrapped as the EXTRA_INTENT of the started intent, with the title
		// and the link on separate lines.
		Intent email = shadowOf(item).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:", email.getDataString());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("复古印花 1001\n" + LINK + "1001"));
		// Choosing a way to share closes the dialog.
		assertFalse(share.isShowing());
	}

	@Test
	public void theImageOpensFullScreenAndATapClosesIt() throws Exception {
		ImageInfoActivity item = openItem("59.00");
		item.findViewById(R.id.goods_image).performClick();
		BabyDetailImageWebviewActivity images = follow(item, BabyDetailImageWebviewActivity.class);
		WebView page = (WebView) images.findViewById(R.id.bd_webview);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("1001_500X500.jpg"));
		// Splitting on "<img " gives one more piece than there are tags, so 4 images make 5
		// pieces.
		assertEquals(4, html.split("<img ").length - 1);
		long t = SystemClock.uptimeMillis();
		images.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		images.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		// The tap does not close the page at once; only after 500 ms of idle main looper is it
		// finishing.
		assertFalse(images.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(images.isFinishing());
	}

	@Test
	public void aPushOpensItsItemAndIsTracked() throws Exception {
		Intent push = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageInfoActivity.class)
				.putExtra("com.parse.Data", "{\"alert\": \"新品上架\", \"IID\": \"1002\"}");
		ImageInfoActivity item = loaded(Robolectric.buildActivity(ImageInfoActivity.class, push).setup().get());
		assertEquals("百搭简约 1002", text(item, R.id.goods_title));
		// A push is tracked as 1002:7, while the buy taps above are tracked as 1001:2.
		waitFor(() -> StubServer.tracks.contains("1002:7"));
	}
}
