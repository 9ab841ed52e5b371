package com.braravik.wardrobe.tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealImagesTest {

	static String size(Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	@Test
	public void cropsToTheRatioFromEitherSide() {
		DealImages deal = new DealImages();
		assertEquals("120x100", size(deal.dealImagesfunction(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 0.833)));
		assertEquals("100x83", size(deal.dealImagesfunction(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 0.833)));
	}

	@Test
	public void countsOverTenThousandInWan() {
		DealImages deal = new DealImages();
		assertEquals("2.5万", deal.dealString("25000"));
		assertEquals("2万", deal.dealString("20000"));
		assertEquals("9999", deal.dealString("9999"));
	}
}
