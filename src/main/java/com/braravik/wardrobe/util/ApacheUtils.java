/*
 * Helpers for Apache HttpClient calls: one turns a string map into form pairs, and the other reads
 * a response body as text.
 */
package com.braravik.wardrobe.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ApacheUtils {

	/**
	 * 把参数表转换成POST表单的键值对
	 */
	public static List<NameValuePair> convertMapToNameValuePairs(Map<String, String> map) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Pairs follow the map's own iteration order, so a HashMap gives no fixed order.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return pairs;
	}

	/**
	 * 以UTF-8读取返回内容
	 */
	public static String getResponseText(HttpResponse response) throws IOException {
		// UTF-8 is used only when the entity names no charset of its own.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
