/*
 * check() passes the version URL and the app's own version number to AsyncCheckVersion, which
 * answers through handler; a message with what 1 shows a dialog offering the update. Accepting
 * shows a waiting dialog and downloads the apk on a new thread. That thread then posts back
 * through the same handler to dismiss the dialog and, only on NET_NORMAL, hand the file to the
 * package installer.
 */
package com.braravik.wardrobe.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.braravik.wardrobe.R;
import com.braravik.wardrobe.util.Constants;
import com.braravik.wardrobe.util.DownloadUtil;
import com.braravik.wardrobe.util.URLUtil;

import java.io.File;

/**
 * 检查新版本：有新版时弹出提示，确定后下载apk并交给系统安装
 */
public class UpdateVersion {

	private Context context;

	/**
	 * Created with no looper argument, so it binds to the looper of the thread that builds
	 * UpdateVersion; that must be the main thread, since the dialogs and startActivity run from
	 * it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// AsyncCheckVersion sends 1 only when the server has a newer version.
			if (msg.what == 1) {
				showUpdateDialog();
			}
		}
	};

	public UpdateVersion(Context context) {
		this.context = context;
	}

	public void check() {
		String checkPath = Constants.UPDATE_PATH + Constants.VERSION_INFO
				+ URLUtil.getRleaseToken(Constants.VERSION_INFO);
		// Constants.VERSION must parse as an int, or check throws NumberFormatException.
		new AsyncCheckVersion(handler, checkPath, Integer.parseInt(Constants.VERSION)).execute();
	}

	private void showUpdateDialog() {
		Resources res = context.getResources();
		new AlertDialog.Builder(context)
		.setTitle(res.getString(R.string.updateinfo_title))
		.setMessage(res.getString(R.string.updateinfo_message))
		.setPositiveButton(res.getString(R.string.updateinfo_done),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				download();
			}
		})
		.setNegativeButton(res.getString(R.string.updateinfo_cancle),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}

	private void download() {
		Resources res = context.getResources();
		final AlertDialog waiting = new AlertDialog.Builder(context)
		.setTitle(res.getString(R.string.download_apk))
		.setMessage(res.getString(R.string.updateinfo_wateinfo)).show();
		// DownloadUtil saves the apk under LOCALPATH by its server path, so its folder must exist.
		final File apk = new File(Constants.LOCALPATH + "/" + Constants.APK_NAME);
		apk.getParentFile().mkdirs();
		new Thread(new Runnable() {
			public void run() {
				final int netState = new DownloadUtil().downloadFile(Constants.UPDATE_PATH, "", Constants.APK_NAME);
				handler.post(new Runnable() {
					public void run() {
						waiting.dismiss();
						// Any other result just closes the waiting dialog, with no message.
						if (netState == Constants.NET_NORMAL) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							context.startActivity(intent);
						}
					}
				});
			}
		}).start();
	}
}
