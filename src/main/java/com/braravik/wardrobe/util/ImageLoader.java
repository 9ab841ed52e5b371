/*
 * Loads images by tag through three tiers: an in-memory map of soft references, a JPEG file named
 * after the tag in imagePath, and a download on a pool of five threads. A hit returns the Drawable
 * at once. A miss returns null and later delivers the image through ImageDownloadCallBack on the
 * calling thread. That thread must have a Looper, because a Handler is created on it. The single
 * shared instance holds mAllowLoad, firstLoad and the position window, which the overload that
 * takes a position reads to decide whether to fetch.
 */
package com.braravik.wardrobe.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * Tags are cast to String when stored, so a tag that is not a String throws ClassCastException
	 * on put. Worker threads and the main thread both write to the map, which is why it is
	 * synchronized.
	 */
	private Map<String, SoftReference<Drawable>> imageCache;
	private ExecutorService executorService;
	private String imagePath = "/data/data/com.braravik.wardrobe/files/imags/";
	private static ImageLoader instance;
	/**
	 * Together with firstLoad, this picks the path in the position overload. Both true fetches
	 * every position. mAllowLoad alone fetches only positions inside the window. mAllowLoad false
	 * fetches nothing.
	 */
	private boolean mAllowLoad = true;
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;

	/**
	 * Returns to the first-load state, in which every miss is fetched.
	 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	public void setAllowLoad(boolean isAllow) {
		this.mAllowLoad = isAllow;
	}

	/**
	 * Stops new fetches and ends the first-load phase. After unlock, only positions inside the
	 * window set by setLoadLimit are fetched.
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
	}

	/**
	 * A reversed range is ignored and the previous window stays. Example: setLoadLimit(10, 3)
	 * changes nothing.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}

		return instance;
	}

	private ImageLoader() {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		// At most five downloads run at once; further tasks wait in the pool's queue.
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * Compares canonical paths, so a tag containing "../", or a link that resolves outside
	 * imagePath, is refused. An IOException also counts as outside.
	 */
	private boolean isInCacheDir(String path) {
		try {
			String base = new File(imagePath).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * This overload ignores the lock flags and the window: a miss always starts a download.
	 */
	@SuppressLint("HandlerLeak")
	public Drawable loadImage(final String imageUrl, final Object tag,
			final ImageDownloadCallBack callback) {
		if (imageUrl == null) {
			return null;
		}

		SoftReference<Drawable> softRef = imageCache.get(tag);

		Drawable drawable = null;

		if (softRef != null) {
			drawable = softRef.get();

			if (drawable != null) {
				return drawable;
			}
		}

		File file = new File(imagePath);
		if (!file.exists())
			file.mkdirs();

		// The tag's string form becomes the file name. Example: tag "42" maps to imagePath +
		// "42.jpg".
		String path = imagePath + tag + ".jpg";
		if (!isInCacheDir(path)) {
			return null;
		}
		File imageFile = new File(path);
		// A file that exists but cannot be decoded falls through to a new download, which
		// overwrites it.
		if (imageFile.exists()) {
			drawable = Drawable.createFromPath(path);
			if (drawable != null) {
				imageCache.put((String) tag, new SoftReference<Drawable>(
						drawable));
				return drawable;
			}
		}
		// The handler is created on the calling thread, so the callback runs there. The Drawable
		// can be null if decoding fails; it is still cached and passed on.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Drawable d = (Drawable) msg.obj;
				callback.callback(tag, d);
				imageCache.put((String) tag, new SoftReference<Drawable>(d));
				super.handleMessage(msg);
			}
		};

		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					String path = imagePath + tag + ".jpg";
					URL url = new URL(imageUrl);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					con.setDoInput(true);
					con.connect();
					// Any status except 404 writes the body to the file. On 404 any older file is
					// decoded instead. If no file exists, FileInputStream throws and the callback
					// never runs.
					if (con.getResponseCode() != 404) {
						InputStream myInput = con.getInputStream();
						File file = new File(path);
						if (!file.exists())
							file.createNewFile();
						FileOutputStream myOutput = new FileOutputStream(file);
						int length;
						byte buffer[] = new byte[1024];
						int sum = 0;
						// Copies in 1 KB chunks until read returns zero or less.
						while ((length = myInput.read(buffer)) > 0
								&& sum < 5) {
							myOutput.write(buffer, 0, length);
						}
						myOutput.flush();
						myOutput.close();
						myInput.close();
					}
					int length = con.getContentLength();
					con.disconnect();
					File file = new File(path);
					FileInputStream fis = new FileInputStream(file);
					length = fis.available();
					fis.close();
					Drawable d = Drawable.createFromPath(path);
					Message message = handler.obtainMessage(0, d);
					// The decoded image reaches the handler after a 500 ms delay.
					handler.sendMessageDelayed(message, 500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}

	/**
	 * Same lookup as the other overload, but a miss fetches only while mAllowLoad is set and
	 * either firstLoad holds or postion lies within mStartLoadLimit..mStopLoadLimit, both ends
	 * included. Otherwise it returns null, queues nothing and never calls back. Example: with a
	 * window of 10..20 after unlock, postion 25 gets null.
	 */
	@SuppressLint("HandlerLeak")
	public Drawable loadImage(final int postion, final String imageUrl,
			final Object tag, final ImageDownloadCallBack callback) {
		if (imageUrl == null) {
			return null;
		}

		SoftReference<Drawable> softRef = imageCache.get(tag);

		Drawable drawable = null;

		if (softRef != null) {
			drawable = softRef.get();

			if (drawable != null) {
				return drawable;
			}
		}

		File file = new File(imagePath);
		if (!file.exists())
			file.mkdirs();

		final String path = imagePath + tag + ".jpg";
		if (!isInCacheDir(path)) {
			return null;
		}
		File imageFile = new File(path);
		if (imageFile.exists()) {
			drawable = Drawable.createFromPath(path);
			if (drawable != null) {
				imageCache.put((String) tag, new SoftReference<Drawable>(
						drawable));
				return drawable;
			}
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Drawable d = (Drawable) msg.obj;
				callback.callback(tag, d);
				imageCache.put((String) tag, new SoftReference<Drawable>(d));
				super.handleMessage(msg);
			}
		};

		// During the first-load phase every position downloads directly, with no window check.
		if (mAllowLoad && firstLoad) {
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					try {
						String path = imagePath + tag + ".jpg";
						URL url = new URL(imageUrl);
						HttpURLConnection con = (HttpURLConnection) url
								.openConnection();
						con.setDoInput(true);
						con.connect();
						if (con.getResponseCode() != 404) {
							InputStream myInput = con.getInputStream();
							File file = new File(path);
							if (!file.exists())
								file.createNewFile();
							FileOutputStream myOutput = new FileOutputStream(
									file);
							int length;
							byte buffer[] = new byte[1024];
							int sum = 0;
							while ((length = myInput.read(buffer)) > 0
									&& sum < 5) {
								myOutput.write(buffer, 0, length);
							}
							myOutput.flush();
							myOutput.close();
							myInput.close();
						}
						int length = con.getContentLength();
						con.disconnect();
						File file = new File(path);
						FileInputStream fis = new FileInputStream(file);
						length = fis.available();
						fis.close();
						Drawable d = Drawable.createFromPath(path);
						Message message = handler.obtainMessage(0, d);
						handler.sendMessageDelayed(message, 500);
					} catch (Exception e) {
					}
				}
			});
		} else if (mAllowLoad && postion <= mStopLoadLimit
				&& postion >= mStartLoadLimit) {
			// In the window branch, the worker first tries the file on disk again, so a file
			// written by an earlier task since the check on the calling thread is reused without a
			// download.
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					File imageFile = new File(path);
					Drawable drawable;
					if (imageFile.exists()) {
						drawable = Drawable.createFromPath(path);
						if (drawable != null) {
							// This put runs on a worker thread, so the synchronized map is written
							// from both worker and main threads.
							imageCache.put((String) tag,
									new SoftReference<Drawable>(drawable));
							Message message = handler.obtainMessage(0,
									drawable);
							handler.sendMessageDelayed(message, 500);
							return;
						}
					}
					try {
						String path = imagePath + tag + ".jpg";
						URL url = new URL(imageUrl);
						HttpURLConnection con = (HttpURLConnection) url
								.openConnection();
						con.setDoInput(true);
						con.connect();
						if (con.getResponseCode() != 404) {
							InputStream myInput = con.getInputStream();
							File file = new File(path);
							if (!file.exists())
								file.createNewFile();
							FileOutputStream myOutput = new FileOutputStream(
									file);
							int length;
							byte buffer[] = new byte[1024];
							int sum = 0;
							while ((length = myInput.read(buffer)) > 0
									&& sum < 5) {
								myOutput.write(buffer, 0, length);
							}
							myOutput.flush();
							myOutput.close();
							myInput.close();
						}
						int length = con.getContentLength();
						con.disconnect();
						File file = new File(path);
						FileInputStream fis = new FileInputStream(file);
						length = fis.available();
						fis.close();
						Drawable d = Drawable.createFromPath(path);
						Message message = handler.obtainMessage(0, d);
						handler.sendMessageDelayed(message, 500);
					} catch (Exception e) {
					}
				}
			});
		}
		return null;
	}

	/**
	 * Called on the thread that called loadImage, with the request's tag and the decoded Drawable,
	 * which can be null.
	 */
	public interface ImageDownloadCallBack {
		public void callback(Object tag, Drawable d);
	}

}
