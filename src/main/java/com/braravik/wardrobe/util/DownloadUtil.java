/*
 * Downloads service + entrance + fileName, with a time-limited token from URLUtil.getToken
 * appended, and saves the body as fileName under LOCALPATH. The return value is the HTTP status:
 * 200 when the file was written, some other code when nothing was written, or -1 when any step
 * throws.
 */
package com.braravik.wardrobe.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

	public int downloadFile(String service, String entrance, String fileName) {
		InputStream is = null;
		URL myURL;
		int netState = -1;
		File localpath = new File(Constants.LOCALPATH + "/" + fileName);
		try {
			// The token signs only entrance + fileName; the service host is not part of the
			// signature.
			String token = URLUtil.getToken(entrance + fileName);
			myURL = new URL(service + entrance + fileName + token);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
			// Only the connect timeout is set here; reading from the stream has no time limit set.
			conn.setConnectTimeout(5000);
			conn.connect();
			netState = conn.getResponseCode();
			// Any status other than 200 is returned as it is, and no file is written.
			if (netState == Constants.NET_NORMAL) {
				// 将文件转换成输入流
				is = conn.getInputStream();
				if (is != null) {
					FileOutputStream fos = new FileOutputStream(localpath);
					byte buf[] = new byte[128];
					int numread;
					while ((numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
					}
					fos.close();
					try {
						is.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			conn.disconnect();

		} catch (Exception e) {
			// A failure after the response code still leaves no usable file.
			netState = -1;
			try {
				e.printStackTrace();
			} catch (Exception ex) {

			}
		}
		return netState;
	}

}
