/*
 * Robolectric tests of the start screen and what it sets off: the category sections, the feedback
 * red dot, the quit dialog, the version check and apk hand-off, the device upload and the metadata
 * refresh. Each runs against StubServer after Screens.reset. Most wait on background work with
 * waitFor or by idling the main looper.
 */
package com.braravik.wardrobe;

import static com.braravik.wardrobe.Screens.startApp;
import static com.braravik.wardrobe.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravik.wardrobe.manager.DataManager;
import com.braravik.wardrobe.manager.UserDataManager;
import com.braravik.wardrobe.server.StubServer;
import com.braravik.wardrobe.util.Constants;
import com.braravik.wardrobe.util.DownloadUtil;
import com.parse.ParseInstallation;
import com.umeng.fb.UMFeedbackService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.reset();
	}

	@Test
	public void startShowsTheFourSectionsOfCategories() {
		MainActivity main = startApp();
		int[] sections = {R.id.cate0_file, R.id.cate1_file, R.id.cate2_file, R.id.cate3_file};
		// Tiles are counted across every row of each section: 5 in the first and 3 in each of the
		// others.
		int[] tiles = {5, 3, 3, 3};
		for (int s = 0; s < sections.length; s++) {
			LinearLayout section = (LinearLayout) main.findViewById(sections[s]);
			int count = 0;
			for (int r = 0; r < section.getChildCount(); r++) {
				count += ((LinearLayout) section.getChildAt(r)).getChildCount();
			}
			assertEquals(tiles[s], count);
		}
		LinearLayout firstRow = (LinearLayout) ((LinearLayout) main.findViewById(R.id.cate0_file)).getChildAt(0);
		assertEquals("连衣裙", ((TextView) firstRow.getChildAt(0).findViewById(R.id.itemName)).getText().toString());
		ImageView image = (ImageView) firstRow.getChildAt(0).findViewById(R.id.itemImage);
		// The tile image must be a loaded bitmap.
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void fillCateRoundsRowsUp() throws Exception {
		MainActivity main = startApp();
		LinearLayout section = new LinearLayout(main);
		JSONArray cates = new JSONArray();
		for (int i = 1; i <= 10; i++) {
			cates.put(new org.json.JSONObject().put("id", "" + i).put("item_tag_name", "c" + i));
		}
		main.fillCate(section, cates);
		// Ten categories at four per row make three rows, the last holding 10 - 8 = 2.
		assertEquals(3, section.getChildCount());
		assertEquals(4, ((LinearLayout) section.getChildAt(0)).getChildCount());
		assertEquals(2, ((LinearLayout) section.getChildAt(2)).getChildCount());
	}

	@Test
	public void aFeedbackReplyTurnsTheSettingsIconRed() throws Exception {
		UMFeedbackService.putReply("谢谢您的建议");
		MainActivity main = startApp();
		ImageView setting = (ImageView) main.findViewById(R.id.setting);
		assertEquals(R.xml.setting, shadowOf(setting.getDrawable()).getCreatedFromResId());
		// The red icon appears only after the main looper runs for 5 s, and the flag is kept in
		// the redPointDB preferences.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(R.xml.setting_red, shadowOf(setting.getDrawable()).getCreatedFromResId());
		assertTrue(main.getSharedPreferences("redPointDB", 0).getBoolean("feedback_red", false));
	}

	@Test
	public void backAsksBeforeQuitting() {
		MainActivity main = startApp();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.quite_message), shadowOf(quit).getMessage().toString());
		assertTrue(!main.isFinishing());
		// The activity finishes only after the positive button is clicked and the looper idles.
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewerVersionIsOfferedAndHandedToTheInstaller() throws Exception {
		// A stub version code of 2 makes the check find a newer version, so the dialog appears.
		StubServer.versionCode = 2;
		final MainActivity main = startApp();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.updateinfo_title), shadowOf(update).getTitle().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets a file URI whose file is non-empty, so the download really wrote it.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void aDownloadThatCannotBeSavedIsNotNormal() {
		// With the latest folder under LOCALPATH emptied and removed, downloadFile must report
		// something other than NET_NORMAL.
		File folder = new File(Constants.LOCALPATH + "/latest");
		for (File file : folder.listFiles() == null ? new File[0] : folder.listFiles()) {
			file.delete();
		}
		folder.delete();
		assertNotEquals(Constants.NET_NORMAL, new DownloadUtil().downloadFile(Constants.UPDATE_PATH, "", Constants.APK_NAME));
	}

	@Test
	public void anEqualVersionShowsNothing() throws Exception {
		StubServer.versionCode = 1;
		File versionFile = new File(Constants.LOCALPATH + "/wardrobe_ver.txt");
		versionFile.delete();
		startApp();
		// Waits until the version file is written, then idles a second more so that a late dialog
		// would still be caught.
		waitFor(() -> versionFile.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startSendsTheDeviceInfoAndKeepsTheUserId() throws Exception {
		startApp();
		waitFor(() -> !StubServer.uploads.isEmpty() && UserDataManager.getInstance().getUserId() != null);
		String objectId = ParseInstallation.getCurrentInstallation().getObjectId();
		assertTrue(StubServer.uploads.get(0).contains("\"objectId\":\"" + objectId + "\""));
		assertTrue(StubServer.uploads.get(0).contains("\"mac\""));
		// The id kept is one that the server answered.
		int answer = Integer.parseInt(UserDataManager.getInstance().getUserId()) - 10000;
		assertTrue(answer >= 1 && answer <= StubServer.uploads.size());
	}

	@Test
	public void theMetadataIsRefreshedFromTheServer() throws Exception {
		startApp();
		// Called so the DataManager instance exists while the file is awaited.
		DataManager.getInstance();
		File metadata = new File(Constants.LOCALPATH + "/wardrobemetadata.json");
		waitFor(() -> {
			try {
				// Read on every poll; a missing or partly written file counts as not yet
				// refreshed.
				return new String(Files.readAllBytes(metadata.toPath()), "UTF-8").contains("\"from\":\"server\"");
			} catch (Exception e) {
				return false;
			}
		});
		// Once refreshed, data_url holds StubServer.BASE.
		assertEquals(StubServer.BASE, DataManager.getInstance().data_url);
	}
}
