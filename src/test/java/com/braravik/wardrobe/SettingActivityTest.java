package com.braravik.wardrobe;

import static com.braravik.wardrobe.Screens.follow;
import static com.braravik.wardrobe.Screens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braravik.wardrobe.server.StubServer;
import com.umeng.fb.UMFeedbackService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.reset();
	}

	static SettingActivity openSettings() {
		MainActivity main = startApp();
		main.findViewById(R.id.setting).performClick();
		return follow(main, SettingActivity.class);
	}

	@Test
	public void theShoppingPagesOpenWithTheirType() {
		SettingActivity settings = openSettings();
		int[] entries = {R.id.buy_hisotry, R.id.buy_truck, R.id.buy_way};
		String[] flags = {"history", "cart", "logistics"};
		String[] types = {"&type=1", "&type=0", "&type=2"};
		for (int i = 0; i < entries.length; i++) {
			settings.findViewById(entries[i]).performClick();
			Intent page = shadowOf(settings).getNextStartedActivity();
			assertEquals(flags[i], page.getStringExtra("flag"));
			assertTrue(page.getStringExtra("buy_url").startsWith(StubServer.BASE + "/Taobao.php?_upt="));
			assertTrue(page.getStringExtra("buy_url").endsWith("&client=android&ver=1" + types[i]));
		}
		settings.findViewById(R.id.buy_truck).performClick();
		WebActivity web = follow(settings, WebActivity.class);
		assertEquals("购物车", ((TextView) web.findViewById(R.id.title_record)).getText().toString());
		WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.mWebContainer)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&type=0"));
		web.findViewById(R.id.web_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void aboutClearCacheAndTheAppLink() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.about_file).performClick();
		AboutActivity about = follow(settings, AboutActivity.class);
		about.findViewById(R.id.about_back).performClick();
		assertTrue(about.isFinishing());
		settings.findViewById(R.id.clear_file).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.app).performClick();
		Intent app = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("http://tracking.example/track.html?pid=1258", app.getDataString());
	}

	@Test
	public void theAppIsSharedBySmsAndEmail() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.send_message_file).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.send_message_s).performClick();
		Intent sms = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(settings.getString(R.string.send_message), sms.getStringExtra("sms_body"));
		settings.findViewById(R.id.send_message_file).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.send_email_s).performClick();
		Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(settings.getString(R.string.send_message_title), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(settings.getString(R.string.send_message), email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aReplyShowsTheDotAndOpeningFeedbackClearsIt() {
		MainActivity main = startApp();
		// The main screen's own check has run, and found nothing, before settings opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		main.findViewById(R.id.setting).performClick();
		SettingActivity settings = follow(main, SettingActivity.class);
		View dot = settings.findViewById(R.id.feedback_point);
		assertEquals(View.GONE, dot.getVisibility());
		UMFeedbackService.putReply("已修复，谢谢");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, dot.getVisibility());
		settings.findViewById(R.id.feedback_file).performClick();
		assertEquals(View.GONE, dot.getVisibility());
		assertFalse(settings.getSharedPreferences("redPointDB", 0).getBoolean("feedback_red", true));
	}
}
