/*
 * Streams one URL into a ".temp" file beside the target path, resuming from that file's current
 * length. Progress goes into the shared ApkDownloader fields, which the pause and delete controls
 * and the progress display read. run connects, through an HTTP proxy on port 80 when apnType is 2
 * or 8, and works out the total size. It then copies until the file is whole, downloading is
 * cleared, or the stream ends. Finally it either renames the file and starts the install, or saves
 * a paused record through saveStatus.
 */
package com.dradalio.main;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Downloads url into path + ".temp", resuming a temp file that is already there, and hands the
 * whole file to the installer. A pause or a failure keeps the temp file for a later resume.
 */
final class DownloadTask implements Runnable {
	private ApkDownloader downloader;
	private final String path;
	private final String url;

	DownloadTask(ApkDownloader downloader, String path, String url) {
		this.downloader = downloader;
		this.path = path;
		this.url = url;
	}

	public void run() {
		File tempFile = new File(path + ".temp");
		RandomAccessFile out = null;
		HttpURLConnection connection = null;
		try {
			downloader.downloadUrl = new URL(url);
			if (AppConfig.device.apnType == 2) { // 通过代理连接
				connection = (HttpURLConnection) downloader.downloadUrl.openConnection(new Proxy(
						Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
			} else if (AppConfig.device.apnType == 8) { // 通过代理连接
				connection = (HttpURLConnection) downloader.downloadUrl.openConnection(new Proxy(
						Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80)));
			} else { // 直接连接
				connection = (HttpURLConnection) downloader.downloadUrl.openConnection();
			}
			// 暂停或删除时由下载管理断开此连接
			ApkDownloader.connection = connection;
			// File.length() is 0 when no temp file exists, so a fresh download sends no Range
			// header; with 4096 bytes kept it asks for "bytes=4096-".
			downloader.downloadedLength = tempFile.length();
			if (downloader.downloadedLength > 0) {
				connection.setRequestProperty("Range", "bytes=" + downloader.downloadedLength + "-");
			}
			// getInputStream below is where the connection is made, so the timeout has to be set
			// before it.
			connection.setConnectTimeout(5000);
			InputStream in = connection.getInputStream();
			// 服务器不支持断点续传时从头下载
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				downloader.downloadedLength = 0;
			}
			if (downloader.fileLength <= 0) {
				// On a 206 reply the content length covers only the rest, so 4096 kept plus 520192
				// sent gives 524288; a total that is already known is kept as it is.
				downloader.fileLength = downloader.downloadedLength + connection.getContentLength();
			}
			// Divides by fileLength, so a zero total throws here and the catch leads to the pause
			// path.
			updateStatus();
			out = new RandomAccessFile(tempFile, "rw");
			// Truncates the file to the resume offset, or empties it after a restart from zero, so
			// no stale tail is left past the bytes being written.
			out.setLength(downloader.downloadedLength);
			out.seek(downloader.downloadedLength);
			byte[] buffer = new byte[downloader.bufferSize];
			int read;
			// -1 matches no percentage, so the first chunk always raises a notification; later
			// ones only when the percentage changes.
			int shownProgress = -1;
			// Clearing ApkDownloader.downloading from outside stops the copy after the current
			// chunk.
			while (ApkDownloader.downloading && downloader.downloadedLength < downloader.fileLength
					&& (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				downloader.downloadedLength += read;
				updateStatus();
				if (downloader.progressValue != shownProgress) {
					shownProgress = downloader.progressValue;
					downloader.showNotification("正在下载", downloader.apkName, ApkDownloader.status);
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null)
				connection.disconnect();
		}
		// Completion is judged by the temp file's size, not by why the loop ended, so a pause that
		// lands after the last byte still finishes and installs.
		if (downloader.fileLength > 0 && tempFile.length() == downloader.fileLength) {
			File file = new File(path);
			// Removes an older file of the same name so it does not stand in the way of the
			// rename.
			file.delete();
			tempFile.renameTo(file);
			// Set before saveStatus so the stored record carries the finished status.
			ApkDownloader.status = "已完成";
			saveStatus();
			downloader.showNotification("下载完成", downloader.apkName, ApkDownloader.status);
			downloader.installApk(downloader.apkName);
		} else if (ApkDownloader.connection == connection) { // 未被新的下载任务接替
			ApkDownloader.downloading = false;
			saveStatus();
			downloader.showNotification("暂停中", downloader.apkName, "暂停中");
		}
	}

	private void updateStatus() {
		// Multiplies before dividing, in long arithmetic: 262144 of 524288 bytes gives 50.
		downloader.progressValue = (int) (downloader.downloadedLength * 100 / downloader.fileLength);
		// The same example reads "256kb/512kb".
		ApkDownloader.status = downloader.downloadedLength / 1024 + "kb/" + downloader.fileLength / 1024 + "kb";
	}

	// 暂停、失败或完成时将下载状态写入任务记录（下载中由 ProgressUpdater 显示 ApkDownloader.status）
	private void saveStatus() {
		downloader.dbCache = new DownloadDatabase(new File(ToolUtil.getSdcardPath() + "/JuZiAD/JuZiDown.db"));
		// The app id is read before the row is deleted, so the re-inserted row keeps it.
		String appId = downloader.dbCache.getAppId(ApkDownloader.apkBaseName);
		downloader.dbCache.deleteTask(ApkDownloader.apkBaseName);
		downloader.dbCache.insertTask(ApkDownloader.apkBaseName, downloader.fileLength, downloader.apkName, url,
				ApkDownloader.status, appId);
		downloader.dbCache.close();
	}
}
