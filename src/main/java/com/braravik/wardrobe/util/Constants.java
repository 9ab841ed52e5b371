/*
 * Shared constants for server addresses, the channel, paging, image size and local file locations.
 */
package com.braravik.wardrobe.util;

import com.braravik.wardrobe.FlagApplication;

/**
 * LOCALPATH is evaluated when this class is first loaded, so FlagApplication.getInstance() must
 * already return the application at that point.
 */
public class Constants {
	public static final String VER_CHUNNEL = "push";
	public static final String META_ADDRESS = "http://meta.example";

	public static final String UPDATE_PATH = "http://update.example";

	// 版本号
	public final static String VERSION = "1";

	// 淘宝url请求头
	public final static String TAOBAO_URL = "2.2";
	// 是否在特卖状态
	public final static String SALE_OVER = "0";
	// 本地url
	public final static String LOCALPATH = FlagApplication.getInstance().getFilesDir().getPath();
	// 版本信息文件
	public final static String VERSION_INFO = "/latest/wardrobe_ver.txt";
	// apk地址
	public final static String APK_NAME = "/latest/wardrobe.apk";

	// 网络连接OK
	public final static int NET_NORMAL = 200;

	// 分页大小
	public final static int PAGE_SIZE = 50;

	public final static String WEB_IMG_SCALE = "500X500";
}
