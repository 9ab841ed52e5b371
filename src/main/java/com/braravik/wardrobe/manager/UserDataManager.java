/*
 * Keeps the user ID and an object ID in the "userid_sp" preferences, mirrored in fields so the
 * getters never touch storage, and sends tracking events to the Track endpoint under DataManager's
 * base URL. Both values are null until first saved.
 */
package com.braravik.wardrobe.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.braravik.wardrobe.FlagApplication;
import com.braravik.wardrobe.util.URLUtil;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserDataManager {

	private SharedPreferences sp;
	private String userId;
	private String objectId;
	private static UserDataManager instance = null;

	/**
	 * First call reads preferences on the calling thread.
	 */
	public static UserDataManager getInstance(){
		if(instance == null){
			instance = new UserDataManager();
		}
		return instance;
	}
	
	private UserDataManager(){
		sp = FlagApplication.getInstance().getSharedPreferences("userid_sp",
				Context.MODE_PRIVATE);
		userId = sp.getString("userid", null);
		objectId = sp.getString("objectId", null);

	}

	/**
	 * 获取用户ID
	 */
	public String getUserId() {
		return userId;
	}

	public String getObjectId() {
		return objectId;
	}

	// 保存ID
	public void save(String id) {
		userId = id;
		// commit writes synchronously; the field is updated first, so getUserId sees the new ID at
		// once.
		sp.edit().putString("userid", id).commit();
	}

	public void saveObjectId(String objectId) {
		this.objectId = objectId;
		sp.edit().putString("objectId", objectId).commit();
	}

	/**
	 * 埋点上传
	 * 
	 * @param taoid
	 *            物品id
	 * @param action
	 *            动作类型
	 */
	public void track(final String taoid, final int action) {
		final String entrace = "/Track.php";

		String device = URLEncoder.encode(Build.DEVICE);
		// The URL is fixed on the calling thread: userId is captured now, a null ID is written as
		// "null", and this may construct DataManager.
		final String url = DataManager.getInstance().data_url + entrace
				+ URLUtil.getToken11(entrace) + "&UID=" + userId + "&IID="
				+ taoid + "&client=android" + "&device=" + device
				+ "&action=" + action + "&ver=" + "1";
		Runnable r = new Runnable() {
			@Override
			public void run() {
				HttpPost postRequest = new HttpPost(url);
				try {
					HttpClient client = new DefaultHttpClient();
					// All data travels in the query string; the response is ignored and failures
					// are dropped silently.
					client.execute(postRequest);
					client.getConnectionManager().shutdown();
				} catch (Exception e1) {
				}
			}
		};
		new Thread(r).start();
	}

}
