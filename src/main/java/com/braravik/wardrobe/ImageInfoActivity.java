/*
 * Shows details for one item, identified by an IID taken from an intent extra or, failing that,
 * from a JSON string extra. onCreate builds the query parameters and list adapter, and queryData
 * then shows a loading dialog and asks DataManager for the data. The result returns to the
 * handler, which picks a network-error, removed-item or normal view and enables the buy and share
 * buttons only in the normal case. Buy opens WebActivity with a link built from
 * DataManager.host_url, and share offers SMS and email with the same link. IID and screenWidth are
 * static, so all instances share them.
 */
package com.braravik.wardrobe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.braravik.wardrobe.manager.DataManager;
import com.braravik.wardrobe.manager.UserDataManager;
import com.braravik.wardrobe.model.GoodsInfos;
import com.braravik.wardrobe.util.Constants;
import com.braravik.wardrobe.util.DefLoading;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ImageInfoActivity extends Activity {

	protected GoodsInfos items = null;

	/**
	 * Every onCreate reassigns it, so the most recently created instance sets the value all
	 * instances see.
	 */
	public static String IID;

	/**
	 * Set in onCreate from the default display's width.
	 */
	public static int screenWidth;

	private ListView goods_info_lv = null;

	private ImageView buy;
	public DefLoading pd;
	public String taobao_url;
	public String taobao_url_version = "2.2";
	protected ItemAdapter itemAdapter;

	private ImageView share;
	public Toast toast;
	private ImageView net_error;
	private ImageView sall_over_notify;
	private ImageView info_back;
	private boolean netErorr;

	/**
	 * Query string handed to DataManager; built once in onCreate, so retries from the error image
	 * reuse it.
	 */
	private String buygoodsUrl;

	/**
	 * 处理查询的返回数据
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Reads the "goodsinfo" and "netErorr" keys; a missing "netErorr" reads as false.
			Bundle bundle = msg.getData();
			items = (GoodsInfos) bundle.getSerializable("goodsinfo");
			netErorr = bundle.getBoolean("netErorr");
			if (netErorr) {
				net_error.setVisibility(View.VISIBLE);
				goods_info_lv.setVisibility(View.GONE);
				sall_over_notify.setVisibility(View.GONE);
				buy.setClickable(false);
				share.setClickable(false);
			} else if (items != null
					&& (items.getItemInfo().getStatus() == null || (items
							.getItemInfo().getStatus().equals("0")))) {
				// 该宝贝已下架
				net_error.setVisibility(View.GONE);
				// Reached when the status is null or "0": hides the list and shows the
				// removed-item notice.
				goods_info_lv.setVisibility(View.GONE);
				sall_over_notify.setVisibility(View.VISIBLE);
				buy.setClickable(false);
				share.setClickable(false);
			} else if (items != null) {
				// Normal case: the adapter gets the new items, and buy and share become clickable.
				// With no error and null items, no branch runs, so the buttons stay unclickable as
				// queryData left them.
				net_error.setVisibility(View.GONE);
				goods_info_lv.setVisibility(View.VISIBLE);
				itemAdapter.items = items;
				buy.setClickable(true);
				share.setClickable(true);
			}
			// Skipped while finishing; onDestroy dismisses the dialog in that case.
			if (pd != null && pd.isShowing() && !ImageInfoActivity.this.isFinishing()) {
				pd.dismiss();
			}
			// Runs for every message, whichever branch was taken.
			itemAdapter.notifyDataSetChanged();
		};
	};

	@Override
	public void finish() {
		// Slide transition for leaving; it must follow super.finish().
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	// 点击操作 返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 获取back键
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Acts only on the first back event; key repeats pass straight to super.
			finish();
			goBack();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty hook called right after finish on back and from the back button.
	 */
	public void goBack() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_info);
				
		getWindow().setBackgroundDrawable(
				ImageInfoActivity.this.getResources().getDrawable(
						R.drawable.main_bg));

		// fill must run before queryData, which uses the buy and share views it looks up.
		fill();
		pd = new DefLoading(this, 0);

		Intent mIntent = this.getIntent();
		IID = mIntent.getStringExtra("IID");

		if (IID == null) {
			Bundle bundle = mIntent.getExtras();

			// If the extra is missing or has no IID, the exception is printed and IID stays null,
			// and string concatenation later writes it as "null".
			try {
				IID = new JSONObject(bundle.getString("com.parse.Data"))
						.getString("IID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Tracking happens only on this fallback path.
			UserDataManager.getInstance().track(IID, 7);
		}

		// The device name is URL-encoded, and a null UID becomes empty.
		String device = URLEncoder.encode(android.os.Build.DEVICE);
		String UID = UserDataManager.getInstance().getUserId();
		if (UID == null) {
			UID = "";
		}
		// Example: IID "123", device "x" and an empty UID give
		// "&client=android&ver=1&IID=123&device=x&UID=".
		buygoodsUrl = "&client=android&ver=1&IID=" + IID + "&device="
				+ device + "&UID=" + UID;
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		screenWidth = display.getWidth(); // 获取屏幕的宽

		itemAdapter = new ItemAdapter(this, this,
				new ItemAdapter.AdapterCallBack() {

					// The adapter reports a loaded image with its tag; if no list view currently
					// carries that tag, the image is dropped.
					@Override
					public void callback(Object tag, Drawable image) {
						//根据tag获得对应的view
						ImageView imageView = ((ImageView) goods_info_lv
								.findViewWithTag(tag));
						if (imageView != null) {
							imageView.setImageDrawable(image);
						
						}
					}
				});
		goods_info_lv.setAdapter(itemAdapter);
		queryData();
	}

	public void setImage() {

	}

	public void fill() {
		goods_info_lv = (ListView) findViewById(R.id.goods_detail_info);

		sall_over_notify = (ImageView) findViewById(R.id.sall_over_notify);
		net_error = (ImageView) findViewById(R.id.net_error);
		// Tapping the error image retries the query.
		net_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				queryData();
			}
		});
		info_back = (ImageView) findViewById(R.id.info_back);
		info_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				goBack();
			}
		});
		buy = (ImageView) findViewById(R.id.title_buy_btn);
		buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转至淘宝网页
				UserDataManager.getInstance().track(IID, 2);
				Intent i = new Intent(ImageInfoActivity.this, WebActivity.class);
				// Link is taobao_url + "t.php?v=" + Constants.TAOBAO_URL + "&p=2&i=" + IID;
				// taobao_url comes from the last queryData call.
				i.putExtra("buy_url", taobao_url+"t.php?v="
						+ Constants.TAOBAO_URL + "&p=2&i=" + IID);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			}
		});
		share = (ImageView) findViewById(R.id.title_share_btn);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing happens until a result has set items. The dialog opens at the bottom,
				// full width.
				if (items != null) {
					final Dialog dialog = new Dialog(ImageInfoActivity.this,
							R.style.myDialogTheme);
					dialog.setContentView(R.layout.send_message_select_share);

					dialog.getWindow().setWindowAnimations(
							R.style.menuAnimation);
					// 设置window属性
					dialog.getWindow().setGravity(Gravity.BOTTOM); // 底部
					dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT);

					dialog.show();
					Button send_cancel = (Button) dialog
							.findViewById(R.id.send_cancel_s);

					send_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					final ImageView send_message = (ImageView) dialog
							.findViewById(R.id.send_message_s);
					send_message.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UserDataManager.getInstance().track(IID, 11);

							// "smsto:" without a number lets the user choose the recipient; the
							// body holds the item title and the same link used by buy.
							Uri smsToUri = Uri.parse("smsto:");
							Intent mIntent = new Intent(Intent.ACTION_SENDTO,
									smsToUri);
							mIntent
									.putExtra(
											"sms_body",
											"这个看起来很不错啊："
													+ "\t"
													+ items
															.getItemInfo()
															.getTitle()
													+ " "
													+ taobao_url
													+ "t.php?v=" + Constants.TAOBAO_URL
													+ "&p=2&i="
													+ IID
													+ "\t(美丽衣柜下载地址：http://download.example/mm/)");
							startActivity(mIntent);
							dialog.dismiss();
						}

					});

					final ImageView send_email = (ImageView) dialog
							.findViewById(R.id.send_email_s);
					send_email.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UserDataManager.getInstance().track(IID,12);
							 
							
							// ACTION_SENDTO with a mailto: URI narrows the chooser to mail apps.
							Intent intent = new Intent(Intent.ACTION_SENDTO);
							intent.setData(Uri.parse("mailto:"));
							
							intent.putExtra(Intent.EXTRA_SUBJECT,"这个看起来很不错啊，推荐给你");
							intent.putExtra(Intent.EXTRA_TEXT,
											"这个看起来很不错啊:"
											+ items.getItemInfo().getTitle() + "\n"
											+ taobao_url+"t.php?v=" + Constants.TAOBAO_URL
											+ "&p=2&i=" + IID
											+ "\n\n(美丽衣柜下载地址：http://download.example/mm/)");
							startActivity(Intent.createChooser(intent,
									"选择邮件客户端"));
							dialog.dismiss();
						}
					});
				}
			}

		});

	}

	public void queryData() {
		// Buy and share are shown but unclickable until the handler receives a result.
		pd.show();
		DataManager.getInstance().queryGoodsInfo(buygoodsUrl, 0, handler);
		buy.setVisibility(View.VISIBLE);
		buy.setClickable(false);
		share.setVisibility(View.VISIBLE);
		share.setClickable(false);
		// Read at each query, so a host set by an earlier request is picked up on retry; null
		// becomes an empty string.
		taobao_url = DataManager.host_url;
		taobao_url = taobao_url == null ? "" : taobao_url;
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the loading window is not left attached to a
		// destroyed activity.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
