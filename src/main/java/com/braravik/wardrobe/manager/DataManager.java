/*
 * Loads a JSON metadata file from local storage, seeding it from the bundled "metadata.json" asset
 * when absent, and takes the request base URL and host from it before starting a background
 * refresh of that file. Both query methods build their URL from data_url, run the request on a new
 * thread, parse the JSON with Gson using only @Expose fields, and report back to the caller's
 * Handler. Each result is a Message whose Bundle holds the parsed data plus a "netErorr" flag.
 * Data only moves from worker to caller through that Message.
 */
package com.braravik.wardrobe.manager;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.braravik.wardrobe.FlagApplication;
import com.braravik.wardrobe.model.GoodsInfos;
import com.braravik.wardrobe.model.Water;
import com.braravik.wardrobe.util.ApacheUtils;
import com.braravik.wardrobe.util.Constants;
import com.braravik.wardrobe.util.DownloadUtil;
import com.braravik.wardrobe.util.URLUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DataManager {

	/**
	 * Created lazily by getInstance; building it does blocking file I/O on the calling thread.
	 */
	private static DataManager instance;
	/**
	 * Set from the metadata "host" key; stays null until an instance has been built and parsing
	 * reached that key.
	 */
	public static String host_url;
	/**
	 * Base URL in front of every endpoint path here and in UserDataManager.track; if it is null,
	 * the built URL starts with "null" and the request fails, which the query methods report as
	 * netErorr true.
	 */
	public String data_url;
	private static final String meta_address = "http://metadata.example";
	
	private DataManager() {
		// 读取本地MetaData，不存在时从assets复制
		File metaData = new File(Constants.LOCALPATH + "/" + NAME);
		// Copies only on first run, so a copy already written by updateMetaData is never replaced
		// by the asset.
		if (!metaData.exists()) {
			OutputStream myOutput;
			try {
				myOutput = new FileOutputStream(metaData);
				InputStream myInput = FlagApplication.getInstance().getAssets()
						.open("metadata.json");
				byte[] buffer = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// len bytes actually read.
				while ((len = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, len);
				}

				myInput.close();
				myOutput.flush();
				myOutput.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			FileReader fr = new FileReader(metaData);
			BufferedReader br = new BufferedReader(fr);
			String line = br.readLine();
			StringBuffer sb = new StringBuffer();
			// readLine drops line breaks; the JSON stays valid because raw breaks can only sit
			// between tokens.
			while (line != null) {
				sb.append(line);
				line = br.readLine();
			}
			try {
				fr.close();
				br.close();
			} catch (Exception e) {
			}
			if (sb != null) {		
				// getString throws if a key is missing; "baseURL" is read first, so a file lacking
				// only "host" still sets data_url.
				JSONObject json = new JSONObject(sb.toString());
				data_url = json.getString("baseURL");
				host_url = json.getString("host");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 更新MetaData
		updateMetaData(NAME);
	}
	
	private static final String NAME = "wardrobemetadata.json";  
	/**
	 * Each call starts one new thread and returns at once; nothing signals completion or rereads
	 * the file.
	 */
	public static void updateMetaData(final String fileName)	{
		Runnable r = new Runnable() {
			@Override
			public void run() {
				DownloadUtil du = new DownloadUtil();
				du.downloadFile(meta_address, "/", fileName);
			}};
		new Thread(r).start();
	}

	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	private static final String GET_ITEMS = "/GetItems.php";
	/**
	 * The Message Bundle always carries "index" (pageNum), "source" and "netErorr", plus "waters"
	 * when a response body arrived.
	 */
	public void queryItemList(final String source, final String cid,
			final int pageNum, final int pageSize, final Handler handler) {
		Runnable r = new Runnable() {
			public void run() {				
				Bundle bundle = new Bundle();
				Message message = new Message();
				bundle.putInt("index", pageNum);
				bundle.putString("source", source);

				//获取device
				String device =	URLEncoder.encode(Build.DEVICE);
				String userId = null;
				try {
					// A missing user ID is sent as an empty UID value instead of being left out.
					if(UserDataManager.getInstance().getUserId() == null)
						userId = "";
					else
						userId = UserDataManager.getInstance().getUserId();		
					String url = data_url + GET_ITEMS + URLUtil.getToken11(GET_ITEMS);
					HttpPost postRequest = new HttpPost(url);
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageNum", String.valueOf(pageNum));
					map.put("cid", cid);
					map.put("pageSize", String.valueOf(pageSize));
					map.put("client", "android");
					map.put("ver", "1");
					map.put("device", device);
					map.put("UID", userId);
					List<NameValuePair> pairs = ApacheUtils
							.convertMapToNameValuePairs(map);
					
					// 取Result
					String Result = null;
					try {
						HttpEntity entity=new UrlEncodedFormEntity(pairs);
						postRequest.setEntity(entity);
						HttpClient client = new DefaultHttpClient();
						HttpResponse response = client.execute(postRequest);
						// Any status other than Constants.NET_NORMAL leaves Result null, which
						// becomes netErorr true below.
						if (response.getStatusLine().getStatusCode() == Constants.NET_NORMAL) {
							Result = ApacheUtils.getResponseText(response);
						}
						client.getConnectionManager().shutdown();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					if (Result != null) {
						// 生成json对象
						GsonBuilder builder = new GsonBuilder();
						// Only Water's @Expose fields are filled; other JSON keys are ignored, and
						// malformed JSON throws into the outer catch.
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						ArrayList<Water> items = gson.fromJson(Result, new TypeToken<ArrayList<Water>>() {
						}.getType());
						// An empty body makes Gson return null, so "waters" can be null while
						// netErorr is false.
						bundle.putSerializable("waters", items);
						bundle.putBoolean("netErorr", false);
					} else {
						bundle.putBoolean("netErorr", true);
					}
				} catch (Exception e) {
					bundle.putBoolean("netErorr", true);
					e.printStackTrace();
				}
				message.setData(bundle);
				// Page 0 is delivered 500 ms late; later pages are sent as soon as they are ready.
				if(pageNum == 0){
					handler.sendMessageDelayed(message, 500);
				} else{
					handler.sendMessage(message);
				}
			}
		};
		// Every call gets its own thread, so results of overlapping calls can arrive in any order;
		// "index" and "source" let the handler match them.
		new Thread(r).start();
	}

	private static final String GET_ITEM_BY_ID = "/GetItemByID.php";
	/**
	 * address is inserted verbatim between the token suffix and "&device=", so the caller passes
	 * ready-made query parameters.
	 */
	public void queryGoodsInfo(final String address, final int IID,final Handler handler) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				Message message = new Message();
				HttpURLConnection conn = null;
				try {
					String device = URLEncoder.encode(Build.DEVICE);					
					String address_all = data_url + GET_ITEM_BY_ID + URLUtil.getToken11(GET_ITEM_BY_ID) + address
							+ "&device=" + device;

					//开始连接
					URL url_Ajax = new URL(address_all);
					conn = (HttpURLConnection) url_Ajax.openConnection();
					// Bounds only the connect phase; an error status makes getInputStream throw,
					// which is reported as netErorr true.
					conn.setConnectTimeout(5 * 1000);
					conn.connect();

					//开始读取
					InputStream is = conn.getInputStream();
					InputStreamReader isr = new InputStreamReader(is);
					BufferedReader bufReader = new BufferedReader(isr);
					String line = "";
					String Result = "";
					//构造JSON数据
					while ((line = bufReader.readLine()) != null) {
						Result += line;
					}

					GsonBuilder builder = new GsonBuilder();
					builder.excludeFieldsWithoutExposeAnnotation();
					Gson gson = builder.create();
					// An empty body gives null "goodsinfo" with netErorr false.
					GoodsInfos items = gson.fromJson(Result, GoodsInfos.class);
					bundle.putSerializable("goodsinfo", items);
					bundle.putBoolean("netErorr", false);
				} catch (Exception e1) {
					bundle.putBoolean("netErorr", true);
					e1.printStackTrace();
					
				} finally {
					// Disconnects whether parsing succeeded or threw.
					if (conn != null) {
						conn.disconnect();
					}
				}
				message.setData(bundle);
				// Sent 500 ms late in every case, success or failure.
				handler.sendMessageDelayed(message, 500);
			}
		};
		new Thread(r).start();
	}

}
