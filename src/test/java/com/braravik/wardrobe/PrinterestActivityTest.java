package com.braravik.wardrobe;

import static com.braravik.wardrobe.Screens.all;
import static com.braravik.wardrobe.Screens.follow;
import static com.braravik.wardrobe.Screens.startApp;
import static com.braravik.wardrobe.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.commen.view.MultiColumnPullToRefreshListView;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravik.wardrobe.server.StubServer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrinterestActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.reset();
	}

	@After
	public void tearDown() throws Exception {
		StubServer.start();
	}

	/** Taps the first tile of the first section (连衣裙, with 55 items on the server). */
	static PrinterestActivity openCategory() {
		MainActivity main = startApp();
		LinearLayout firstRow = (LinearLayout) ((LinearLayout) main.findViewById(R.id.cate0_file)).getChildAt(0);
		firstRow.getChildAt(0).performClick();
		return follow(main, PrinterestActivity.class);
	}

	static int shown(PrinterestActivity screen) {
		return all(screen.findViewById(R.id.printerest), R.id.price).size();
	}

	@Test
	public void aCategoryShowsItsFirstPageInThreeColumns() throws Exception {
		final PrinterestActivity screen = openCategory();
		assertEquals("连衣裙", ((TextView) screen.findViewById(R.id.printerest_title)).getText().toString());
		waitFor(() -> shown(screen) == 50);
		Set<Object> columns = new HashSet<Object>();
		for (View price : all(screen.findViewById(R.id.printerest), R.id.price)) {
			columns.add(((View) price.getParent()).getParent());
		}
		assertEquals(3, columns.size());
		TextView firstPrice = (TextView) all(screen.findViewById(R.id.printerest), R.id.price).get(0);
		assertEquals("59.00", firstPrice.getText().toString());
		final ImageView firstImage = (ImageView) ((View) firstPrice.getParent()).findViewById(R.id.waterImage);
		waitFor(() -> firstImage.getDrawable() != null);
	}

	@Test
	public void withTheServerDownTheErrorImageRetriesOnTap() throws Exception {
		StubServer.stop();
		final PrinterestActivity screen = openCategory();
		final View netError = screen.findViewById(R.id.net_error);
		waitFor(() -> netError.getVisibility() == View.VISIBLE);
		StubServer.start();
		netError.performClick();
		assertEquals(View.GONE, netError.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_printerest).getVisibility());
		waitFor(() -> shown(screen) == 50);
	}

	static void scrollToTheEnd(PrinterestActivity screen) {
		MultiColumnPullToRefreshListView list = (MultiColumnPullToRefreshListView) screen.findViewById(R.id.printerest);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.scrollTo(0, list.getChildAt(0).getHeight() - list.getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void theEndOfTheListLoadsTheNextPageThenSaysNoMore() throws Exception {
		final PrinterestActivity screen = openCategory();
		waitFor(() -> shown(screen) == 50);
		scrollToTheEnd(screen);
		waitFor(() -> shown(screen) == 55);
		scrollToTheEnd(screen);
		assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
		assertEquals(55, shown(screen));
	}

	@Test
	public void theRefreshButtonAndAPullLoadTheFirstPageAgain() throws Exception {
		final PrinterestActivity screen = openCategory();
		waitFor(() -> shown(screen) == 50);
		screen.findViewById(R.id.refreshBT).performClick();
		assertEquals(0, shown(screen));
		waitFor(() -> shown(screen) == 50);

		scrollToTheEnd(screen);
		waitFor(() -> shown(screen) == 55);
		MultiColumnPullToRefreshListView list = (MultiColumnPullToRefreshListView) screen.findViewById(R.id.printerest);
		list.scrollTo(0, 0);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 450; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
		TextView header = (TextView) list.findViewById(R.id.ptr_id_text);
		assertEquals(screen.getString(R.string.ptr_refreshing), header.getText().toString());
		waitFor(() -> shown(screen) == 50);
		assertEquals(screen.getString(R.string.ptr_pull_to_refresh), header.getText().toString());

		// A refresh that fails leaves the error image, whose retry loads the first page again.
		StubServer.stop();
		screen.findViewById(R.id.refreshBT).performClick();
		final View netError = screen.findViewById(R.id.net_error);
		waitFor(() -> netError.getVisibility() == View.VISIBLE);
		StubServer.start();
		netError.performClick();
		waitFor(() -> shown(screen) == 50);
	}

	@Test
	public void imageBoundsComeFromTheFileName() {
		PrinterestActivity screen = new PrinterestActivity();
		BitmapFactory.Options sized = screen.getBitmapBounds("http://img/1_400x600.jpg");
		assertEquals(400, sized.outWidth);
		assertEquals(600, sized.outHeight);
		for (String unsized : new String[] {"http://img/1.jpg", "http://img/1_400.jpg", "http://img/1_40xab.jpg",
				"http://img.example/1_400x600", "http://img/1_0x600.jpg"}) {
			BitmapFactory.Options square = screen.getBitmapBounds(unsized);
			assertEquals(1, square.outWidth);
			assertEquals(1, square.outHeight);
		}
	}
}
