/*
 * Builds signed query strings for server requests, rewrites the size part of image URLs, hashes
 * strings to hex MD5 and tests for digit-only strings. The three token methods use one scheme and
 * differ only in the fixed prefix string they hash.
 */
package com.braravik.wardrobe.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.regex.Pattern;

public class URLUtil {

	/**
	 * 获取发布服务器令牌
	 * 
	 * @param address
	 * @return string
	 */
	public static String getRleaseToken(String address) {
		// The expiry is the current Unix time in seconds plus 900, which is 15 minutes. Characters
		// 12 to 19 of the MD5 hex of prefix&expiry&address form an 8-character signature. The
		// result is "?_upt=" followed by the signature and then the expiry. Example: an expiry of
		// 1000900 gives "?_upt=" plus 8 hex digits plus "1000900".
		Date d = new Date();
		long etime = d.getTime() / 1000 + 15 * 60;
		String s_etime = String.valueOf(etime);
		String tmp_url = "RELEASE_TOKEN_SECRET" + "&" + s_etime + "&"
				+ address;
		String res = getMD5Str(tmp_url).substring(12, 20);
		String resData = res + s_etime;
		return "?_upt=" + resData;
	}

	/**
	 * 获取服务器令牌
	 * 
	 * @param address
	 * @return string
	 */

	public static String getToken(String address) {
		// Same scheme as getRleaseToken with a different prefix; DownloadUtil signs its requests
		// with this one.
		Date d = new Date();
		long etime = d.getTime() / 1000 + 15 * 60;
		String s_etime = String.valueOf(etime);
		String tmp_url = "TOKEN_SECRET" + "&" + s_etime + "&" + address;
		String res = getMD5Str(tmp_url).substring(12, 20);
		String resData = res + s_etime;
		return "?_upt=" + resData;
	}

	public static String getToken11(String address) {
		// Same scheme again, with its own prefix.
		Date d = new Date();
		long etime = d.getTime() / 1000 + 15 * 60;
		String s_etime = String.valueOf(etime);
		String tmp_url = "TOKEN11_SECRET" + "&" + s_etime + "&" + address;
		String res = getMD5Str(tmp_url).substring(12, 20);
		String resData = res + s_etime;
		return "?_upt=" + resData;
	}
	
	/**
	 * 传入新图片尺寸得到新的url
	 * 
	 * @param imgeUrl
	 * @param newScale
	 * @return
	 */
	public static String getNewImageScale(String imgeUrl, String newScale) {
		// Replaces the text between the last underscore and the last dot. Example:
		// "a/b_100X100.jpg" with "500X500" gives "a/b_500X500.jpg". The URL comes back unchanged
		// when newScale is null, the underscore or the dot is missing, or the last dot comes
		// before the last underscore.
		String newImageUrl = imgeUrl;
		if (imgeUrl == null) {
			return newImageUrl;
		} else if (newScale != null && imgeUrl.contains("_") && imgeUrl.contains(".")
				&& imgeUrl.lastIndexOf(".") > imgeUrl.lastIndexOf("_")) {
			newImageUrl = imgeUrl.substring(0, imgeUrl.lastIndexOf("_") + 1) + newScale
					+ imgeUrl.substring(imgeUrl.lastIndexOf("."));
		}
		return newImageUrl;
	}

	/**
	 * Returns 32 lowercase hex digits, two for each of the 16 digest bytes.
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 provider ends the process. If UTF-8 encoding fails, update is skipped
			// and the digest covers no bytes.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// A byte below 0x10 gives only one hex digit, so a zero is put in front to keep two
			// digits per byte. Example: 0x0a becomes "0a".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}

	/**
	 * matches() requires the whole string to be the digits 0-9, zero or more of them. A sign or
	 * decimal point fails, and a null str throws.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

}
