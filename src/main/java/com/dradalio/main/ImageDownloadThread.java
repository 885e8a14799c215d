/*
 * Downloads a goods image into the loader's cache, reading and writing GoodsImageLoader's fields
 * directly. All the work happens in the constructor. It either resumes a stored prefix with a
 * ranged request on a new connection or reads the body of the loader's existing connection. After
 * every chunk it rewrites the cache row, flagging it 1 once contentLength bytes are held. The
 * transfer therefore finishes on the thread that constructs the object, before start() is called,
 * and the loader's dbHelper is closed at the end.
 */
package com.dradalio.main;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;

final class ImageDownloadThread extends Thread {
	/**
	 * The stored byte count for the key, read once from the loader's cache; 0 means nothing is
	 * stored.
	 */
	private int existingLength = 0;

	public ImageDownloadThread(GoodsImageLoader imageLoader) {
		existingLength = imageLoader.dbHelper.getAdLength(imageLoader.fileName);
		// Resumes when a prefix is stored. E.g. with 2048 of 8192 bytes held, it requests
		// "bytes=2048-8192" and appends a partial answer to the stored bytes.
		if (existingLength != 0 && existingLength < imageLoader.contentLength) {
			String senduriPic = imageLoader.requestUrl;
			HttpURLConnection conn1 = null;

			try {
				if (AppConfig.device.apnType == 2) { // 通过代理连接
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							"10.0.0.172", 80));
					conn1 = (HttpURLConnection) new URL(senduriPic)
							.openConnection(proxy);
				} else if (AppConfig.device.apnType == 8) { // 通过代理连接
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							"10.0.0.200", 80));
					conn1 = (HttpURLConnection) new URL(senduriPic)
							.openConnection(proxy);
				} else { // 直接连接
					conn1 = (HttpURLConnection) new URL(senduriPic)
							.openConnection();
				}

				conn1.setConnectTimeout(5000);
				conn1.setConnectTimeout(5000);

				conn1.setRequestProperty("RANGE", "bytes=" + existingLength
						+ "-" + imageLoader.contentLength);
				imageLoader.inputStream = conn1.getInputStream();
				byte[] buffer = new byte[4096];
				byte[] chArray2 = imageLoader.dbHelper.getResponsePic(imageLoader.fileName);
				// A server that ignores the range sends the whole body, which replaces the prefix.
				if (conn1.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
					chArray2 = new byte[0];
				// Starts after the stored prefix on a 206 reply and at 0 otherwise, so new chunks
				// land directly after whatever is kept.
				int is = chArray2.length;
				// The loop stops when TheAdVirtualGoods.icnplay becomes true, the stream ends or
				// contentLength bytes are held. Continuing the example above, 2048 stored plus a
				// read of 4096 and then a capped read of 2048 give rows of 6144 flagged 0 and 8192
				// flagged 1.
				while (!TheAdVirtualGoods.icnplay
						&& is < imageLoader.contentLength
						&& (imageLoader.readCount = imageLoader.inputStream
								.read(buffer, 0, Math.min(buffer.length, imageLoader.contentLength - is))) != -1) {
					byte[] chArray3 = Arrays.copyOf(chArray2, is + imageLoader.readCount);
					System.arraycopy(buffer, 0, chArray3, is, imageLoader.readCount);
					is += imageLoader.readCount;
					chArray2 = chArray3;
					if (chArray3.length == imageLoader.contentLength) {
						imageLoader.dbHelper.deleteGoods(imageLoader.fileName);
						imageLoader.dbHelper.insertGoods(imageLoader.fileName,
								chArray3.length, chArray3, 1);
					} else {
						imageLoader.dbHelper.deleteGoods(imageLoader.fileName);
						imageLoader.dbHelper.insertGoods(imageLoader.fileName,
								chArray3.length, chArray3, 0);
					}
				}
				imageLoader.inputStream.close();
			} catch (Exception e) {
			} finally {
				// Failures are dropped, leaving the last row written. The loader's first
				// connection is closed as well because its body is unused on this path.
				if (imageLoader.connection != null) {
					imageLoader.connection.disconnect();
				}
				if (conn1 != null) {
					conn1.disconnect();
				}
			}

		} else {
			try {
				// Uses the response of the request that loadGoodsImage already sent.
				imageLoader.inputStream = imageLoader.connection.getInputStream();
				byte[] buffer = new byte[4096];
				int is = 0;
				byte[] chArray = new byte[0];
				while (!TheAdVirtualGoods.icnplay
						&& is < imageLoader.contentLength
						&& (imageLoader.readCount = imageLoader.inputStream.read(buffer, 0,
								Math.min(buffer.length, imageLoader.contentLength - is))) != -1) {
					byte[] chArray2 = Arrays.copyOf(chArray, is + imageLoader.readCount);
					System.arraycopy(buffer, 0, chArray2, is, imageLoader.readCount);
					is += imageLoader.readCount;
					chArray = chArray2;
					// getResponsePic only decides whether an older row must be deleted before the
					// insert.
					if (chArray2.length == imageLoader.contentLength) {
						byte[] ca = imageLoader.dbHelper.getResponsePic(imageLoader.fileName);
						if (ca == null) {
							imageLoader.dbHelper.insertGoods(imageLoader.fileName,
									chArray2.length, chArray2, 1);
						} else {
							imageLoader.dbHelper.deleteGoods(imageLoader.fileName);
							imageLoader.dbHelper.insertGoods(imageLoader.fileName,
									chArray2.length, chArray2, 1);
						}
					} else {
						byte[] ca = imageLoader.dbHelper.getResponsePic(imageLoader.fileName);
						if (ca == null) {
							imageLoader.dbHelper.insertGoods(imageLoader.fileName,
									chArray2.length, chArray2, 0);
						} else {
							imageLoader.dbHelper.deleteGoods(imageLoader.fileName);
							imageLoader.dbHelper.insertGoods(imageLoader.fileName,
									chArray2.length, chArray2, 0);
						}
					}
				}
				imageLoader.inputStream.close();
			} catch (Exception e) {
			} finally {
				if (imageLoader.connection != null) {
					imageLoader.connection.disconnect();
				}
			}
		}
		// Closes the loader's helper, which the loader closes again after this constructor
		// returns.
		imageLoader.dbHelper.close();
	}
	
	
}
