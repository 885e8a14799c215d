/*
 * Starts or resumes an APK download and, when the file on disk already has the expected size,
 * opens the system installer instead. start records the task in the download database and calls
 * installApk. installApk either launches the installer and registers a package-added receiver, or
 * shows a notification and hands the path and URL to a DownloadTask thread. Static fields such as
 * downloading, status, apkBaseName and connection are shared with the list, delete and progress
 * classes.
 */
package com.dradalio.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

final class ApkDownloader {

	/**
	 * new Handler() binds to the constructing thread's Looper, so this object must be created on a
	 * thread that has one.
	 */
	ApkDownloader() {
		downloadUrl = null;
		bufferSize = 4096;
		isUpdate = false;
		handler = new Handler();
	} 

	long fileLength; //文件的长度。
	long downloadedLength;
	int progressValue;
	String apkName;//文件名称
	boolean isUpdate;
	URL downloadUrl;
	private String savePath;
	private String appUrl;

	String filePath;
	private PendingIntent pendingIntent;
	private Notification notification;
	int bufferSize;
	private NotificationManager notificationManager;
	private Intent launchIntent;
	Handler handler;
	/**
	 * Set before the download thread starts and cleared once the installer is launched;
	 * ProgressUpdater loops while it is true.
	 */
	protected static boolean downloading = false;
	protected static Context context;
	public static String apkBaseName;
	/**
	 * Status text of the current task, polled by ProgressUpdater.
	 */
	public static String status;
	protected static HttpURLConnection connection = null;
	protected static PackageAddReceiver receiver = null;
	protected static PackageAddReceiver updateReceiver = null;
	DownloadDatabase dbCache;
	
	public final void start(Context _context, String appUrl, String fileName,
			long fileSize, String appId, boolean isUpdate) {
		this.isUpdate = isUpdate;
		context = _context;
		fileLength = fileSize;
		this.appUrl = appUrl;
		// Example: "/d/Game.apk" gives apkName "Game.apk" and apkBaseName "Game", the key of the
		// database row.
		apkName = new File(fileName).getName();
		apkBaseName = apkName.split("\\.apk")[0];
		String sdcard = ToolUtil.getSdcardPath();
		if (sdcard == "null") {
			Toast.makeText(_context.getApplicationContext(), "请插入SD卡", 1000)
					.show();
		} else {  
			File dbfile = new File((new StringBuilder(String.valueOf(ToolUtil
					.getSdcardPath()))).append("/JuZiAD/JuZiDown.db")
					.toString());
			database = new DownloadDatabase(dbfile);
			// A non-null result means a row for this key exists.
			if (database.getResponsePic(apkBaseName) != null) {
				// insertTask stores its fifth argument in fileLength, and every call here passes
				// the status text fifth, so this reads the saved status.
				status = database.getFileLength(apkBaseName);
				if (status != null) {
					if (status.equals("已完成")) {
						// A completed row whose appid is "0" is rewritten with the caller's appId;
						// otherwise it is kept.
						if ("0".equals(database.getAppId(apkBaseName))) {
							database.deleteTask(apkBaseName);
							database.insertTask(apkBaseName, fileSize, apkName,
									appUrl, "已完成", appId);
						}
						database.close();
						installApk(apkName);
					} else { 
						database.deleteTask(apkBaseName);
						database.insertTask(apkBaseName, fileSize, apkName, appUrl,
								 status, appId);
						database.close();
						installApk(apkName);
					}
					return;
				}
			}
			// Initial status is zero of the size in kilobytes: fileSize 2097152 gives
			// "0kb/2048kb".
			database.insertTask(apkBaseName, fileSize, apkName, appUrl, 
					(new StringBuilder("0kb/")).append(fileSize / 1024L).append("kb").toString(),
					appId);
			database.close();
		}
		installApk(apkName);
	}
 
	void installApk(String s) {
		launchIntent = new Intent();
		// showNotification builds its PendingIntent from this intent on first use, so installApk
		// must run before any notification.
		launchIntent.setClass(context, com.dradalio.main.DownLing.class);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		savePath = Environment.getExternalStorageDirectory() + "/";
		if (ToolUtil.getSdcardPath() == "null") {
			String s1 = (new StringBuilder("/JuZiDownloads/")).append(AppConfig.appId).append("/").toString();
			ensureDirectory(s1);
			filePath = (new StringBuilder(String.valueOf(s1))).append(s).toString();
			try {  
				// Equal size counts as finished; otherwise isDownloadComplete has deleted the file
				// and a fresh download starts.
				if (isDownloadComplete((new StringBuilder(String.valueOf(s1))).append(s).toString())) {
					try {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(
										Uri.fromFile(new File((new StringBuilder(String
														.valueOf(s1))).append(s).toString())),
										"application/vnd.android.package-archive");
						context.startActivity(intent);
						if (isUpdate) {
							updateReceiver = new PackageAddReceiver(apkBaseName);
							registerInstallReceiver(updateReceiver);
						} else {
							receiver = new PackageAddReceiver(apkBaseName);
							registerInstallReceiver(receiver);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						ApkDownloader.downloading = false;
					}
					return;
				}
				startDownloadThread((new StringBuilder(String.valueOf(s1))).append(s).toString(), appUrl);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		String s2 = (new StringBuilder("/JuZiDownloads/")).append(AppConfig.appId).append("/").toString();
		ensureDirectory(s2);
		filePath = (new StringBuilder(String.valueOf(savePath))).append(s2).append(s).toString();
		try {
			if (isDownloadComplete((new StringBuilder(String.valueOf(savePath))).append(s2)
							.append(s).toString())) {
				try {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(Uri.fromFile(new File((new StringBuilder(String
											.valueOf(savePath))).append(s2).append(s)
											.toString())),
							"application/vnd.android.package-archive");
					context.startActivity(intent);
					if (isUpdate) {
						updateReceiver = new PackageAddReceiver(apkBaseName);
						registerInstallReceiver(updateReceiver);
					} else {
						receiver = new PackageAddReceiver(apkBaseName);
						registerInstallReceiver(receiver);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ApkDownloader.downloading = false;
				}
				return;
			}
			startDownloadThread((new StringBuilder(String.valueOf(savePath))).append(s2).append(s).toString(), appUrl);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

 
	private File ensureDirectory(String s) {
		File file;
		file = new File((new StringBuilder(String.valueOf(savePath))).append(s).toString());
		if (!file.exists())
			file.mkdirs();
		return file;
	}
 
	/**
	 * Example: expected 1048576 bytes with 524288 on disk deletes the file and returns false; a
	 * missing file reports length 0 and always yields false.
	 */
	private boolean isDownloadComplete(String s) {
		File file;
		file = new File(s);
		if (file.length() != fileLength) {
			file.delete();
			return false;
		}
		return file.exists();
	}
 
	/**
	 * downloading is set before the thread starts, so progress polling sees an active task from
	 * the outset.
	 */
	protected final void startDownloadThread(String path, String url) {
		showNotification("读取数据", "正在获取下载数据", "");
		ApkDownloader.downloading = true;
		(new Thread(new DownloadTask(this, path, url))).start();
	}
  
	private DownloadDatabase database;

	/**
	 * PACKAGE_ADDED broadcasts carry a package: URI, so without the "package" scheme the filter
	 * would not match.
	 */
	private static void registerInstallReceiver(PackageAddReceiver packageaddreceiver) {
		try {
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addDataScheme("package");
			intentfilter.addAction("android.intent.action.PACKAGE_ADDED");
			context.registerReceiver(packageaddreceiver, intentfilter);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Manager, PendingIntent and Notification are created once and reused. notify always uses id
	 * 0, so each call replaces the shown notification. The done icon is used when text is "已完成" or
	 * contains "暂停中".
	 */
	final void showNotification(String status, String title, String text) {
		int i;
		if (text == null)
			text = "";
		if (notificationManager == null)
			notificationManager = (NotificationManager) context
					.getSystemService("notification");
		if (pendingIntent == null)
			pendingIntent = PendingIntent.getActivity(context, 0,
					launchIntent, 0x10000000);
		if (notification == null)
			notification = new Notification();
		if (text.equals("已完成")
				|| text.contains("暂停中"))
			i = android.R.drawable.stat_sys_download_done;
		else
			i = android.R.drawable.stat_sys_download;
		notification.icon = i;
		notification.tickerText = status;
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, title, text, pendingIntent);
		notificationManager.notify(0, notification);
	}
}
