/*
 * Returns a goods image as a Bitmap from a SQLite byte cache and starts a download when the cache
 * lacks a complete copy. getGoodsImage derives the cache key from the URL and serves a row flagged
 * finished from the SD-card database. Otherwise it calls loadGoodsImage, which connects to learn
 * the content length and decodes the cached bytes when the stored length matches. The
 * package-visible fields carry the connection, length, key and open database to
 * ImageDownloadThread, which reads and updates them directly.
 */
package com.dradalio.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class GoodsImageLoader
{	
	private URL                 url = null;
	/**
	 * ImageDownloadThread reads this connection's body on its non-resume path and disconnects it.
	 */
	HttpURLConnection 	connection = null;
	InputStream       	 inputStream = null;
	int                  readCount = 0;
	int 				 contentLength;// 需要从服务器获取到的文件的大小
	String				 fileName = null;
	private GoodsDatabase 		fileDbHelper = null;
	/**
	 * ImageDownloadThread writes the cache through this helper and closes it; loadGoodsImage then
	 * closes it again.
	 */
	GoodsDatabase dbHelper = null;
	String               requestUrl;
	
	public final Bitmap getGoodsImage(String adimageUrl, Context context)
	{
		requestUrl = adimageUrl;
		String startString = "/";
		if (adimageUrl != null) {
			fileName = adimageUrl.substring(adimageUrl.lastIndexOf(
					startString) + 1);
		}
		
		// This one URL always returns null, with no cache lookup and no request.
		if ("http://test.demoad.example/upload/virgood/icon/vgood.png".equals(adimageUrl)) {
			return null;
		}
		
		if (ToolUtil.getSdcardPath() != "null") {
			File filea = new File(ToolUtil.getSdcardPath() + "/JuZiAD/JuZiGoods.db");
			fileDbHelper = new GoodsDatabase(context,filea);
			// 从数据库中取出广告
			try {
				// Lookup errors are printed, and the helper is still closed below before the
				// method falls back to the network.
				if (fileDbHelper.getIsFinish(fileName) == 1) {
					byte[] chArray = fileDbHelper.getResponsePic(fileName);
					fileDbHelper.close();
					return BitmapFactory
							.decodeByteArray(chArray, 0, chArray.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			fileDbHelper.close();
		}
	
		return loadGoodsImage(context);
	}
	
	/** 
	 * 获得广告图片的对象
	 * 
	 * @param context 上下文环境 
	 * @return Bitmap 返回以取得的广告图片的对象
	 */
	private Bitmap loadGoodsImage(Context context)
	{
		Bitmap bitmap = null;
		if (TheAdVirtualGoods.icnplay) {//已取消加载网络图片时直接返回
			return bitmap;
		}
		// Reset so that a failed connect leaves 0, which the length checks below treat as no
		// complete copy.
		contentLength = 0;
		try {
			url = new URL(requestUrl);
			if (AppConfig.device.apnType == 2) { // 通过代理连接
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						"10.0.0.172", 80));
				connection = (HttpURLConnection) url
						.openConnection(proxy);
			} else if (AppConfig.device.apnType == 8) { // 通过代理连接
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						"10.0.0.200", 80));
				connection = (HttpURLConnection) url
						.openConnection(proxy);
			} else { // 直接连接
				connection = (HttpURLConnection) url.openConnection();
			}

			connection.setConnectTimeout(5000);
			connection.connect();
			contentLength = connection.getContentLength();// 文件大小
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (ToolUtil.getSdcardPath() == "null") {
			// 查询数据库中是否有广告图片，有则从数据库中取出
			dbHelper = new GoodsDatabase(context);
			
			// Equal lengths mean a complete cached copy; a length of 0 means the connection failed.
			// Otherwise the download runs and this call still returns null, so the image appears on
			// a later call.
			if (contentLength > 0 && dbHelper.getAdLength(fileName) == contentLength) {
				connection.disconnect();
				byte[] chArray = dbHelper.getResponsePic(fileName);
				bitmap = BitmapFactory.decodeByteArray(chArray, 0,
						chArray.length);
			} else {
				// The constructor needs dbHelper still open and contentLength, fileName and
				// connection already set, so it must be created before dbHelper.close below.
				ImageDownloadThread thread = new ImageDownloadThread(this);
				thread.start();
			}
			dbHelper.close();
		} else {
			// 查询数据库中是否有广告图片，有则从数据库中取出
			File filea = new File(ToolUtil.getSdcardPath() + "/JuZiAD/JuZiGoods.db");
			dbHelper = new GoodsDatabase(context,filea);
			
			if (contentLength > 0 && dbHelper.getAdLength(fileName) == contentLength) {
				// Only this branch guards against a null connection before disconnecting.
				if(connection!=null)
				{
					connection.disconnect();
				}
				byte[] chArray = dbHelper.getResponsePic(fileName);
				bitmap = BitmapFactory.decodeByteArray(chArray, 0,
						chArray.length);
			} else {
				Log.e("ToolUtil", "==== to1 ===");
				ImageDownloadThread thread = new ImageDownloadThread(this);
				thread.start();
			}
			dbHelper.close();
		}
		return bitmap;
	}

}
