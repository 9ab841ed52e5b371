/*
 * Holds view references for one image row, plus a shared image-size string; callers assign the
 * fields.
 */
package com.braravik.wardrobe;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ImageHolder
{
	public static String detail_image_size = "450X374";
	public LinearLayout detail_image_ll;
	public LinearLayout detail_image_ll_ll;
	public ImageView goods_detail_image;
	public View detail_image_view;
}
