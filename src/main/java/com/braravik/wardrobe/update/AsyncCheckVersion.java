/*
 * Checks in the background whether a newer version is published. It downloads the version file at
 * checkPath, saves it under LOCALPATH, reads it back as one string and compares its JSON
 * versionCode with the code passed to the constructor. doInBackground passes "YES" or "NO" to
 * onPostExecute on the main thread. Any download failure leaves sb null, which yields "NO".
 */
package com.braravik.wardrobe.update;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.braravik.wardrobe.util.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncCheckVersion extends AsyncTask<String, Integer, String> {

	private int versionCode;// 版本号
	private String checkPath;// 路径
	private Handler handler;

	@Override
	protected void onPostExecute(String result) {
		// Nothing is sent for "NO", so the handler only ever receives what 1, meaning a newer
		// version exists.
		if ("YES".equals(result)) {// 通知主线程有新版
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		super.onPostExecute(result);
	}

	public AsyncCheckVersion(Handler handler, String checkPath, int versionCode) {
		this.handler = handler;
		this.checkPath = checkPath;
		this.versionCode = versionCode;
	}

	/**
	 * params is never read; the URL always comes from the constructor.
	 */
	@Override
	protected String doInBackground(String... params) {
		StringBuffer sb = null;
		try {
			URL myURL = new URL(checkPath);
			// 获得连接
			URLConnection conn = myURL.openConnection();
			conn.connect();
			// 将文件转换成输入流
			InputStream is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			// 版本信息文件路径
			String path = Constants.VERSION_INFO;
			// 截取扩展名
			String p = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
			// 截取文件名
			String f = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
			// 组合本地路径
			File myTempFile = new File(Constants.LOCALPATH + "/" + f + "." + p);
			// 存在则删除
			if (myTempFile.exists()) {
				// The previous copy is removed before the new bytes are written to the same name.
				myTempFile.delete();
			}
			// 将读取出来的数据写入本地文件
			FileOutputStream fos = new FileOutputStream(myTempFile);
			byte buf[] = new byte[128];
			int numread;
			// 循环将字节数组读出
			while ((numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
			}
			fos.close();
			// 将读出来的文件转换成字符
			FileReader fr = new FileReader(myTempFile);
			// 利用缓冲流输进字符
			BufferedReader br = new BufferedReader(fr);
			// 解析整理到StringBuffer
			String s = br.readLine();
			// Lines are concatenated with no separator before the text is parsed as JSON.
			sb = new StringBuffer();
			while (s != null) {
				sb.append(s);
				s = br.readLine();
			}
			// 关闭输入流
			is.close();
			fr.close();
			br.close();

		} catch (Exception e) {
		}
		String s;
		if (sb != null) {
			// If the text is not JSON or has no int versionCode, newversion stays -1. That is not
			// greater than any current code of -1 or more, so the result is "NO". Example:
			// {"versionCode":5} with a current code of 4 gives "YES".
			int newversion = -1;
			try {
				JSONObject jsonObject = new JSONObject(sb.toString());
				newversion = jsonObject.getInt("versionCode");// 拿出版本信息
			} catch (JSONException e) {

			}
			s = newversion > this.versionCode ? "YES" : "NO";// 判断版本号大小

		} else {
			s = "NO";
		}

		return s;
	}
}
