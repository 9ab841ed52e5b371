/*
 * Center-crops a bitmap to a wanted height-to-width ratio and shortens large counts with the 万
 * suffix. The two methods are independent and share no state.
 */
package com.braravik.wardrobe.tools;

import android.graphics.Bitmap;

import java.text.DecimalFormat;

public class DealImages {

	/**
	 * f is the wanted height divided by width, so 1/f is the wanted width-to-height ratio. A
	 * source that is relatively wider is trimmed equally at left and right, and a taller one
	 * equally at top and bottom. Example: a 400x200 bitmap with f 1.0 gives scale_old 2 > 1, a
	 * crop width of 200 and an x offset of 100.
	 */
	public Bitmap dealImagesfunction(Bitmap bitmap, Double f) {
		Bitmap sizeBitmap = null;
		double bitmap_x, bitmap_y, scale_old, scale_new;
		int bitmap_int_resX;
		int bitmap_int_resY;
		double real_x, real_y;

		bitmap_x = bitmap.getWidth();
		bitmap_y = bitmap.getHeight();
		scale_old = bitmap_x / bitmap_y;
		scale_new = 1 / f;
		if (scale_old > scale_new) {
			// DecimalFormat "0" rounds to a whole number (half-even) before the text is parsed
			// back to an int.
			bitmap_int_resX = Integer.parseInt(new DecimalFormat("0")
					.format(bitmap_y / f));
			real_x = (bitmap_x - bitmap_int_resX) / 2;
			sizeBitmap = Bitmap.createBitmap(bitmap, Integer
					.parseInt(new DecimalFormat("0").format(real_x)), 0,
					bitmap_int_resX, Integer.parseInt(new DecimalFormat("0")
							.format(bitmap_y)));
		} else if (scale_old < scale_new) {
			bitmap_int_resY = Integer.parseInt(new DecimalFormat("0")
					.format(f * bitmap_x));
			real_y = (bitmap_y - bitmap_int_resY) / 2;

			sizeBitmap = Bitmap.createBitmap(bitmap, 0, Integer
					.parseInt(new DecimalFormat("0").format(real_y)), Integer
					.parseInt(new DecimalFormat("0").format(bitmap_x)),
					bitmap_int_resY);
		} else {
			sizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, Integer
					.parseInt(new DecimalFormat("0").format(bitmap_x)), Integer
					.parseInt(new DecimalFormat("0").format(bitmap_y)));
		}
		return sizeBitmap;
	}

	/**
	 * strs must parse as an int, or parseInt throws. Example: "123456" gives 1234560/10000 = 123,
	 * which is not a multiple of ten, so the result is "12.3万"; "150000" gives 150, so the result
	 * is "15万".
	 */
	public String dealString(String strs) {
		String resStr;
		int resString;
		int st = Integer.parseInt(strs);
		if (st > 10000) {
			resString = st * 10 / 10000;
			if (resString % 10 == 0) {
				// This integer division is exact because resString is a multiple of ten here.
				double resstr = resString / 10;
				resStr = String.valueOf(Integer
						.parseInt(new DecimalFormat("0").format(resstr)));
				resStr = resStr + "万";
			} else {
				double resstr = resString / 10.0;
				resStr = String.valueOf(resstr);
				resStr = resStr + "万";
			}
		} else {
			resStr = strs;
		}
		return resStr;
	}
}
