/*
 * Groups the views and per-item state of one goods item view, so they are looked up once and then
 * filled or read directly by callers; it has no methods of its own.
 */
package com.braravik.wardrobe;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braravik.wardrobe.manager.DataManager;
import com.braravik.wardrobe.model.GoodsInfos;
import com.braravik.wardrobe.util.DefLoading;

class MyHolder
{
	public View view;
	public RelativeLayout shop_title_ll;
	public TextView seller_name;
	public TextView soldout_num;
	public TextView down_per; //折扣百分比
	public TextView usercontent;
	public TextView price;
	public TextView top_title;
	public LinearLayout service_logos_ll;
	public LinearLayout mess_info_ll;
	public ImageView seller_logo;
	public TextView seller_title;
	public ImageView goods_main_image;
	public RelativeLayout goods_main_rl;
	public View service_image_view;
	public ImageView seller_auth_image;
	public RelativeLayout buy_btn_file;
	public DefLoading pd;
	public Button buy; // 购买
	public Button back;
	public TextView username;
	public LayoutInflater inflater;
	public int screenWidth; // 屏幕宽度
	/**
	 * Static, so it is built once when the class loads, from ImageInfoActivity.screenWidth at that
	 * moment; a width of 720 gives 720X374.
	 */
	public static String main_image_size = ImageInfoActivity.screenWidth + "X" + 374;
	public TextView goods_desc_up;
	public TextView goods_desc_down;
	public TextView speed_desc_up;
	public TextView speed_desc_down;
	public TextView goods_source;
	public TextView manner_desc_up;
	public TextView manner_desc_down;
	public TextView tmall_btn;
	/**
	 * Read when each holder is constructed; falls back to an empty string when
	 * DataManager.host_url is null.
	 */
	public String tmall_url = DataManager.host_url == null ? "" : DataManager.host_url;
	public TextView goods_comments;
	public TextView IID_str;

	public String IID;
	public String buygoodsUrl;
	/**
	 * Stays null until a caller assigns the item data.
	 */
	protected GoodsInfos items = null;

	/**
	 * Every new holder starts with this set to true.
	 */
	public Boolean download_flag = true;
}
