/*
 * Builds the home screen: a custom title bar with a settings icon, plus four category panels
 * filled from the bundled categories.json, where each tile opens a listing screen for its category
 * id and name. onCreate wires the pieces in order, sizing tiles before building them. It then
 * starts analytics, an update check, and a background thread that registers for push and uploads
 * device identifiers. A preferences flag and a delayed feedback check share the settings icon: a
 * received reply sets the flag and turns the icon red, and onResume only schedules the check while
 * the flag is off. Back asks for confirmation before finishing.
 */
package com.braravik.wardrobe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braravik.wardrobe.manager.DataManager;
import com.braravik.wardrobe.manager.UserDataManager;
import com.braravik.wardrobe.model.UserInfo;
import com.braravik.wardrobe.update.UpdateVersion;
import com.braravik.wardrobe.util.Constants;
import com.braravik.wardrobe.util.URLUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mobclick.android.MobclickAgent;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.umeng.fb.ReceiveReplyListener;
import com.umeng.fb.UMFeedbackService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends Activity{
	LayoutInflater mInflater;
	/**
	 * Pixel gap used both in the tile width math and as each tile's left and top margin.
	 */
	public int padding = 10;
	/**
	 * Tiles per row in fillCate; getScale divides by a literal 4 rather than this field, so tile
	 * widths assume four per row.
	 */
	public int column = 4;
	/**
	 * Tile size in pixels, set by getScale before any tile is built.
	 */
	public int cate_width;
	public int cate_height;
	/**
	 * An asset name for a category image is prefix + id + taile, so id 12 gives cate_12.png.
	 */
	public static final String prefix = "cate_";
	public static final String taile = ".png";
	ImageView setting;
	private UMFeedbackUpdater uMFeedbackUpdater;
	/**
	 * Holds the feedback_red flag in the redPointDB preferences; opened in onCreate, so it is
	 * ready when onResume reads it.
	 */
	SharedPreferences redpoint_sp;
	private ReceiveReplyListener receiveReplyListener;
	private Handler handler = new Handler();
	/* 销毁时移除定时器 */
	@Override
	protected void onDestroy() {
		// Drops a pending feedback check so it does not run after the activity is destroyed.
		handler.removeCallbacks(uMFeedbackUpdater);
		super.onDestroy();
	}
	/* 刷新后，修改设置图标是否为红色，以及启动定时器 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Cancel any earlier post first, so repeated resumes leave at most one pending check.
		handler.removeCallbacks(uMFeedbackUpdater);
		// Once a reply has set the flag, the icon stays red and no further check is scheduled;
		// otherwise a single check runs 5000 ms later.
		if(redpoint_sp.getBoolean("feedback_red",false)==true){
			setting.setImageResource(R.xml.setting_red);
		}else{
			setting.setImageResource(R.xml.setting);
			handler.postDelayed(uMFeedbackUpdater, 5000);			
		}		
		super.onResume();
	}

	@Override  
	protected void onPause() { 
		MobclickAgent.onPause(this);  
		super.onPause();
	}  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		// The custom title feature is requested just above, before setContentView as Android
		// requires, and the title layout is applied after it.
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE,  
				R.layout.title_main); 
		mInflater = getLayoutInflater();
		// getScale must run before initCate, because fillCate sizes every tile from cate_width and
		// cate_height.
		getScale();
		fill();
		initCate();
		// Returns at once; the Parse work runs on its own thread.
		initParseAndUm();
		MobclickAgent.onError(this);		

		MobclickAgent.setDebugMode(false);
		MobclickAgent.setSessionContinueMillis(1000);
		MobclickAgent.setAutoLocation(false);

		MobclickAgent.setDefaultReportPolicy(this,
				1);

		// 启动后请求mob的在线参数，也可以自行选择何时调用该方法
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.update(this);
		UpdateVersion uv = new UpdateVersion(this);
		uv.check();

		redpoint_sp = getSharedPreferences("redPointDB", Context.MODE_PRIVATE);
		receiveReplyListener = new ReceiveReplyListener() {
							
			@Override
			public void onReceiveReply(String reply) {				
				// commit writes synchronously, so the red state survives a restart; this class
				// never clears the flag.
				redpoint_sp.edit().putBoolean("feedback_red",true).commit();
				setting.setImageResource(R.xml.setting_red);

			}
		};
		// Created after the listener because its run passes receiveReplyListener to the feedback
		// service.
		uMFeedbackUpdater = new UMFeedbackUpdater();



	}
	public void fill(){

		setting = (ImageView) findViewById(R.id.setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
		});
	}
	public void initCate(){
		final LinearLayout cate0_file = (LinearLayout) findViewById(R.id.cate0_file);
		final LinearLayout cate1_file = (LinearLayout) findViewById(R.id.cate1_file);
		final LinearLayout cate2_file = (LinearLayout) findViewById(R.id.cate2_file);
		final LinearLayout cate3_file = (LinearLayout) findViewById(R.id.cate3_file);

		try{
			InputStream is = getAssets().open("categories.json");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			// Lines are joined without separators, which is enough for JSON because line breaks
			// between tokens are only whitespace.
			String s = br.readLine();
			StringBuffer sb = new StringBuffer();

			while (s != null) {
				sb.append(s);

				s = br.readLine();
			}

			try {
				is.close();
				isr.close();
				br.close();
			} catch (Exception e) {

			}

			JSONObject cates = null;
			if (sb != null) {
				cates = new JSONObject(sb.toString());
			}

			// getJSONArray throws if a key is missing, and the outer catch then skips that panel
			// and every panel after it.
			if (cates != null) {
				fillCate(cate0_file,cates.getJSONArray("cate0"));
				fillCate(cate1_file,cates.getJSONArray("cate1"));
				fillCate(cate2_file,cates.getJSONArray("cate2"));
				fillCate(cate3_file,cates.getJSONArray("cate3"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void fillCate(LinearLayout cateFileLayout,JSONArray jArray) throws JSONException{
		int totalCate = jArray.length();
		int row;
		// Rows round up: 10 categories with column 4 give 10/4 = 2 plus one for the remainder, so
		// 3 rows, the last holding 2 tiles.
		if(totalCate%column == 0){
			row = totalCate/column;
		}else{
			row = totalCate/column+1;
		}
		for(int i=0;i<row;i++){
			// Each row is its own horizontal LinearLayout, added to the panel once its tiles are
			// in.
			final LinearLayout linear = new LinearLayout(getApplicationContext());
			for(int j=0;j<column;j++){
				// Guards the last, partial row so the index column*i+j never passes the end of the
				// array.
				if(column*i+j < totalCate){
					JSONObject cate = jArray.getJSONObject(column*i+j);
					final String cate_id = cate.getString("id");
					final String cate_name = cate.getString("item_tag_name");
					RelativeLayout mCategory = (RelativeLayout) mInflater.inflate(R.layout.grid_item_for_cate, null);
					LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
							cate_width,
							cate_height);
					// Left and top margins only; getScale reserves five padding widths across a
					// row of four tiles.
					params.setMargins(padding, padding, 0, 0);
					ImageView itemImage = (ImageView) mCategory.findViewById(R.id.itemImage);
					// A missing or undecodable asset yields null here, which leaves the image
					// empty instead of failing.
					itemImage.setImageBitmap(getImageFromAssetsFile(prefix+cate_id+taile));
					TextView mName = (TextView) mCategory.findViewById(R.id.itemName);
					mName.setText(cate_name);
					mCategory.setLayoutParams(params);
					mCategory.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The tapped category's id and name travel as the cid and cName
							// extras.
							Intent intent = new Intent(getApplicationContext(),PrinterestActivity.class);
							intent.putExtra("cid", cate_id);
							intent.putExtra("cName", cate_name);
							startActivity(intent);	
							overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
						}
					});

					linear.addView(mCategory);
				}
			}
			cateFileLayout.addView(linear);
		}
	}
	public void initParseAndUm(){
		// Parse setup and the installation save wait on the network, so they run on a thread named
		// initParse, off the UI thread.
		Runnable r = new Runnable() {
			public void run() {
				Parse.initialize(MainActivity.this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
				PushService.setDefaultPushCallback(MainActivity.this, ImageInfoActivity.class);
				PushService.subscribe(MainActivity.this, "push", ImageInfoActivity.class);
				PushService.subscribe(MainActivity.this, "", MainActivity.class);
				ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
				
				try {
					// If the save fails, the object id can stay null, and the upload below is then
					// skipped.
					parseInstallation.save();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String objectId = parseInstallation.getObjectId();
				if(objectId != null){
					pushData(objectId);
				}
				
			}
		};
		Thread thread = new Thread(r);
		thread.setName("initParse");
		thread.start();
	}
	/**
	 * Called on the initParse thread: reads the Android ID, IMEI, Wi-Fi MAC and serial, serializes
	 * them with the installation id, and posts them from yet another thread.
	 */
	public void pushData(String objectId){
		if(objectId!=null){
			/* 获取User Info的各个字段 */
			final String androidID = Settings.Secure.getString(
			getContentResolver(), Settings.Secure.ANDROID_ID);
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) this
			.getSystemService(Context.TELEPHONY_SERVICE);
			final String imei = mTelephonyMgr.getDeviceId();
			WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			final String macSerial = info.getMacAddress();
			String serial = "unknown";
			// Build.SERIAL exists only from Gingerbread on, so older devices send unknown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			serial = Build.SERIAL;
			}
			UserInfo userInfo = new UserInfo();
			userInfo.setAndroid_id(androidID);
			userInfo.setImei(imei);
			userInfo.setMac(macSerial);
			userInfo.setSerial_no(serial);
			userInfo.setObjectId(objectId);
			
			/* 构造Google gson */
			GsonBuilder builder = new GsonBuilder();
			// Only UserInfo fields marked @Expose reach the JSON.
			builder.excludeFieldsWithoutExposeAnnotation();
			Gson gson = builder.create();
			final String userInfo_str = gson.toJson(userInfo);
			/* 线程发送的信息 */
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					/* 构造URL地址 */
					String entrace = "/UploadInfo.php";
					// The URL is data_url, then the entry path, then a token from
					// URLUtil.getToken11 for that path, then fixed client and version query parts.
					String url = DataManager.getInstance().data_url + entrace
							+ URLUtil.getToken11(entrace) + "&client=android&ver=2";
					/* 使用HttpPost进行POST交互 */
					HttpPost postRequest = new HttpPost(url);
					/* 创建存储POST数据的变量 */
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					/*
					 * 添加POST的数据
					 */
					pairs.add(new BasicNameValuePair("userInfo",
							userInfo_str));
					try {
						HttpEntity entity = new UrlEncodedFormEntity(pairs);
						postRequest.setEntity(entity);
						/* 建立HTTP客户端 */
						DefaultHttpClient client = new DefaultHttpClient();
						/* 进行HttpPost交互 */
						HttpResponse response = client.execute(postRequest);
						// Only when the status equals Constants.NET_NORMAL is the response body
						// stored as the user id through UserDataManager; other statuses are
						// ignored.
						if (response.getStatusLine().getStatusCode() == Constants.NET_NORMAL) {
							String userId = EntityUtils.toString(response
									.getEntity());
							UserDataManager.getInstance().save(userId);
						}
						client.getConnectionManager().shutdown();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
			}
		
	}
	private Bitmap getImageFromAssetsFile(String fileName)   
    {   
        // Returns null when the asset cannot be opened or decoded.
        Bitmap image = null;   
        AssetManager am = getResources().getAssets();//AssetManager主要操作assets文件夹下所有原生文件及子文件。  
        try   
        {  
        	//InputStream 类是表示输入字节流的所有类的超类。
        	//open(String fileName) 打开指定 assets 目录下的输入流，以读取数据。
            InputStream is = am.open(fileName);//输入流  
            
            image = BitmapFactory.decodeStream(is);  
            
            is.close();  
        }   
        catch (IOException ex)   
        {   
            ex.printStackTrace();   
        }   
        return image;   
    } 
	public void getScale(){
		Display display = getWindowManager().getDefaultDisplay();
		// For example, a 720-pixel-wide display gives (720 - 50) / 4 = 167 wide and 167 * 115 /
		// 100 = 192 high, with integer division throughout.
		int width = display.getWidth();
		cate_width = (width -padding * 5)/4;
		cate_height = cate_width*115/100;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is intercepted to show the dialog; repeat events from a held
		// key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showQuit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void showQuit() {
		new AlertDialog.Builder(MainActivity.this)
		.setTitle(FlagApplication.getInstance().getResources().getString(R.string.quite_title))
		.setIcon(R.drawable.ic_launcher)
		.setMessage(FlagApplication.getInstance().getResources().getString(R.string.quite_message))
		.setPositiveButton(FlagApplication.getInstance().getResources().getString(R.string.quite_done),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The confirm button is the only path by which back leaves this screen.
				MainActivity.this.finish();
			}
		})
		.setNegativeButton(FlagApplication.getInstance().getResources().getString(R.string.quite_cancle),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}
	/**
	 * One-shot task: each post runs a single feedback reply check, and onResume decides whether to
	 * post it again.
	 */
	private class UMFeedbackUpdater implements Runnable{
		public void run() {
			UMFeedbackService.checkReply(MainActivity.this,receiveReplyListener);
		}
	}
}
