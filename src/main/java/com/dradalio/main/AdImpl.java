/*
 * Loads an ad image as a Bitmap through a SQLite byte cache, opens an ad's target link in
 * WebActivity, and starts background text requests. getimageAd sets fileName and adUrl and returns
 * a cached copy when its row is flagged finished. Otherwise it falls through to getAd. getAd
 * connects to learn the server's content length, calls downloadAd when the stored length differs,
 * then reopens the cache and decodes the bytes only if the stored length now matches. downloadAd
 * uses the connection, contentLength and dbHelper that getAd left in fields, and it closes
 * dbHelper when it ends.
 */
package com.dradalio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;

final class AdImpl implements IMyAD
{
	/**
	 * Created lazily by getInstance, so every caller of getInstance shares this object and all the
	 * fields below.
	 */
	private static AdImpl instance = null;// 唯一实例对象的引用
	private String 				adUrl;// 广告的下载地址
	private String				fileName; //广告的文件名
	private int 				bytesRead = 0;//读取的字节数
	/**
	 * 0 lets the downloadAd loop keep reading and 1 stops it before its next read. getimageAd
	 * resets it to 0, so a Destroy call only stops a download already in progress.
	 */
	private int 				cancelled = 0;
	/**
	 * Opened by getAd and used by downloadAd to read and rewrite the cache row; downloadAd closes
	 * it at its end, so getAd opens a fresh one afterwards.
	 */
	private DrawableUtil 		dbHelper = null;
	private DrawableUtil 		fileDbHelper = null;
	private URL                 url = null;
	private HttpURLConnection 	connection = null;
	private InputStream       	inputStream = null;
	/**
	 * Set by getAd from the response header. It is -1 when the server sends no length and 0 when
	 * connecting failed. downloadAd caps every read and the Range header by it.
	 */
	private int 				contentLength;// 需要从服务器获取到的文件的大小
	
	
	/**
	 * 获取当前类的实例对象，对其进行初始化操作，避免自动初始化实例对象。这样可以得到需要的实例对象，便于控制。
	 * 
	 * @return AdImpl实例
	 */
	static synchronized AdImpl getInstance() {
		// The method is synchronized, so two threads calling at once cannot both see null and
		// build two instances.
		if (instance == null) {
			instance = new AdImpl();
		}
		return instance;
	}
	
	/**
	 * AdManager销毁接口 调用此接口将取消异步下载广告图片线程
	 */
	@Override
	public final void Destroy() {
		cancelled=1;
	}
	
	/** 
	 * 获得广告图片的对象
	 * 
	 * @param adimageUrl  从服务器上获取需要显示的广告图片的下载地址，图片存储的名字由从服务器上获取的广告图片下载地址最后的 “/” 后的所有字符组成。
	 * @param context 上下文环境 
	 * @return Bitmap 返回以取得的广告图片的对象
	 */
	@Override
	public final Bitmap getimageAd(String adimageUrl, Context context)
	{
		// Reset first so that a Destroy aimed at an earlier ad does not stop this download.
		cancelled = 0;
		adUrl = adimageUrl;
		String startString = "/";
		if (adimageUrl != null) {
			fileName = adimageUrl.substring(adimageUrl.lastIndexOf(
					startString) + 1);
		}
		if (ToolUtil.getSdcardPath() != "null") {
			File filea = new File(ToolUtil.getSdcardPath() + "/JuZiAD/JuZiAD.db");
			fileDbHelper = new DrawableUtil(context,filea);
			// 从数据库中取出广告
			if (fileDbHelper.getIsFinish(fileName) == 1) {
				byte[] chArray = fileDbHelper.getAdPicture(fileName);
				fileDbHelper.close();
				return BitmapFactory
						.decodeByteArray(chArray, 0, chArray.length);
			}	
			fileDbHelper.close();
		}
		
		// getAd and downloadAd take the cache key and the resume URL from the fileName and adUrl
		// fields set above, not from their parameters.
		return AdManager.getAdImpl().getAd(adimageUrl, context);
	}
	
	/** 
	 * 获得广告图片的对象
	 * 
	 * @param adimageUrl  从服务器上获取需要显示的广告图片的下载地址，图片存储的名字由从服务器上获取的广告图片下载地址最后的 “/” 后的所有字符组成。
	 * @param context 上下文环境 
	 * @return Bitmap 返回以取得的广告图片的对象
	 */
	@Override
	public final Bitmap getAd(String adimageUrl, Context context)
	{
		Bitmap bitmap = null;
		// Reset so that a failed connect leaves 0 rather than the previous ad's length; the check
		// after the try turns 0 into a null result.
		contentLength = 0;
		try
		{
			url = new URL(adimageUrl);
			if (AppConfig.device.apnType == 2) { // 通过代理连接
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress("10.0.0.172", 80));
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else if (AppConfig.device.apnType == 8) { // 通过代理连接
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress("10.0.0.200", 80));
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else { // 直接连接
				connection =(HttpURLConnection) url.openConnection();
			}

			connection.setConnectTimeout(5000);
			connection.connect();
			contentLength = connection.getContentLength();// 文件大小
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Returns null before touching the cache in both cases, after setting
		// BannerAdLoader.showCount to 0.
		if(contentLength == -1 | contentLength == 0){//如果广告的长度等于0或-1，证明下载广告失败
			BannerAdLoader.showCount = 0;
			return null;
		}
		
		// Both branches run the same steps on different databases. For example, with 3000 of 5000
		// bytes stored, downloadAd resumes; if it is cancelled at 4096, the second check sees 4096
		// != 5000 and the method returns null.
		if (ToolUtil.getSdcardPath() == "null") {
			// 查询数据库中是否有广告图片，有则从数据库中取出
			dbHelper = new DrawableUtil(context);
			// downloadAd closes dbHelper itself, so only the matching-length branch closes it
			// here.
			if (dbHelper.getAdLength(fileName) != contentLength) {
				downloadAd();
			} else {
				dbHelper.close();
			}
			// Reopened because the previous helper is now closed; the stored length is read again
			// to see whether the download completed.
			dbHelper = new DrawableUtil(context);
			if (dbHelper.getAdLength(fileName) == contentLength) {
				// The open stream is not needed once the cache already holds the whole image.
				connection.disconnect();
				byte[] chArray = dbHelper.getAdPicture(fileName);
				bitmap = BitmapFactory
						.decodeByteArray(chArray, 0, chArray.length);
			}
			dbHelper.close();
		} else {
			// 查询数据库中是否有广告图片，有则从数据库中取出
			File file = new File(ToolUtil.getSdcardPath() + "/JuZiAD/JuZiAD.db");
			dbHelper = new DrawableUtil(context,file);
			if (dbHelper.getAdLength(fileName) != contentLength) {
				downloadAd();
			} else {
				dbHelper.close();
			}
			dbHelper = new DrawableUtil(context,file);
			if (dbHelper.getAdLength(fileName) == contentLength) {
				connection.disconnect();
				byte[] chArray = dbHelper.getAdPicture(fileName);
				bitmap = BitmapFactory
						.decodeByteArray(chArray, 0, chArray.length);
			}
			dbHelper.close();
		}

		return bitmap;
	}
	
	/** 
	 * 点击广告后，在WebActivity中打开广告的目标链接
	 * 
	 * @param context Android的上下文环境
	 * @param responseurl 广告的目标链接，为null时不做处理
	 */
	@Override
	public final void setAdListener(Context context, String mid,String unitId, String responseurl)
	{
		if(responseurl != null)
		{
			Intent noticeIntent = new Intent();
			noticeIntent.setPackage(null);
			noticeIntent.setClass(context, WebActivity.class);
			Bundle noticeBundle = new Bundle();
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such
			// as an application context.
			noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			noticeBundle.putString("responseURL", responseurl);
			noticeIntent.putExtras(noticeBundle);
			try {
				context.startActivity(noticeIntent);
				// setBannerShow runs only after the activity has started and only for an Activity
				// context. An exception from either call is printed and dropped.
				if (AppConnect.mr!=null&&context instanceof Activity) {
					AppConnect.mr.setBannerShow(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fills the cache row for fileName in one of two ways: it resumes a stored prefix on a second
	 * connection, or it reads the body of the connection getAd opened. dbHelper must be open and
	 * contentLength positive. After every chunk the whole array so far is written back as one row,
	 * flagged 1 once it reaches contentLength, so an interrupted run leaves a prefix that a later
	 * call can resume.
	 */
	private void downloadAd()
	{
		//如果数据大于0并且小于整个包的大小，证明需要续传
		int db2 = dbHelper.getAdLength(fileName);
		HttpURLConnection conn2 = null;
		// Resumes when a prefix exists. E.g. with 1000 of 5000 bytes stored, it requests
		// "bytes=1000-5000" on a new connection and appends a partial answer to the stored bytes.
		if(db2 != 0 && db2 < contentLength)
		{
			String senduriPic = adUrl;
			try {
				if (AppConfig.device.apnType == 2) { // 通过代理连接
					Proxy proxy = new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress("10.0.0.172", 80));
					conn2 = (HttpURLConnection) new URL(senduriPic).openConnection(proxy);
				} else if (AppConfig.device.apnType == 8) { // 通过代理连接
					Proxy proxy = new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress("10.0.0.200", 80));
					conn2 = (HttpURLConnection) new URL(senduriPic).openConnection(proxy);
				} else { // 直接连接
					conn2 = (HttpURLConnection) new URL(senduriPic).openConnection();
				}
				conn2.setConnectTimeout(5000);
				
				conn2.setRequestProperty(
						"RANGE", "bytes="+db2+"-"+contentLength);
				inputStream = conn2.getInputStream();
				byte[] buffer = new byte[4096];
				byte[] chArray2 = dbHelper.getAdPicture(fileName);
				// A server that ignores the range sends the whole body, which replaces the prefix.
				if (conn2.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
					chArray2 = new byte[0];
				// is counts the bytes held. On a 206 reply it starts at the stored prefix length,
				// so new chunks are appended after that prefix.
				int is = chArray2.length;
				while (cancelled == 0 && is < contentLength
						&& (bytesRead = inputStream.read(buffer, 0, Math.min(buffer.length, contentLength - is))) != -1) {
					byte[] chArray3 = Arrays.copyOf(chArray2, is + bytesRead);
					System.arraycopy(buffer, 0, chArray3, is, bytesRead);
					is += bytesRead;
					chArray2 = chArray3;
					// For example, 10000 bytes with a 4096 buffer give rows of 4096 and 8192
					// flagged 0, then a read capped at 1808 gives 10000 flagged 1.
					if(chArray3.length == contentLength) {
						dbHelper.deleteAd(fileName);
						dbHelper.insertAd(fileName, chArray3.length,chArray3, 1);						
					} else {
						dbHelper.deleteAd(fileName);
						dbHelper.insertAd(fileName, chArray3.length,chArray3, 0);								
					}
				}
				inputStream.close();
			} catch (Exception e) {
			} finally {
				// Any failure is dropped and the last row written stays in the cache. The first
				// connection is also closed here because its body is not read on the resume path.
				if(connection != null)
				{
					connection.disconnect();
				}
				if(conn2 != null)
				{
					conn2.disconnect();
				}
			}
		}
		else
		{
			try {
				// Reads the body of the request getAd already sent; no second request is made.
				inputStream = connection.getInputStream();
				byte[] buffer = new byte[4096];
				int is = 0;
				byte[] chArray = new byte[0];
				int readCount;
				while(cancelled == 0 && is < contentLength
						&& (readCount = inputStream.read(buffer, 0, Math.min(buffer.length, contentLength - is))) != -1) {
					byte[] chArray2 = Arrays.copyOf(chArray, is + readCount);
					System.arraycopy(buffer, 0, chArray2, is, readCount);
					is += readCount;
					chArray = chArray2;
					// ca only decides whether an older row must be deleted before the insert, so
					// the first chunk of a new key is inserted directly.
					byte[] ca = dbHelper.getAdPicture(fileName);
					if(chArray2.length == contentLength) {
						if (ca == null) {
							dbHelper.insertAd(fileName, chArray2.length,
									chArray2, 1);
						} else {
							dbHelper.deleteAd(fileName);
							dbHelper.insertAd(fileName, chArray2.length,
									chArray2, 1);
						}
					} else {
						if (ca == null) {
							dbHelper.insertAd(fileName, chArray2.length,
									chArray2, 0);
						} else {
							dbHelper.deleteAd(fileName);
							dbHelper.insertAd(fileName, chArray2.length,
									chArray2, 0);
						}
					}
				}
				inputStream.close();
			} catch (Exception e) {
			} finally {
				if(connection != null)
				{
					connection.disconnect();
				}
			}
		}
		// Closes the helper that getAd set; getAd must open a new one before it uses the cache
		// again.
		dbHelper.close();
	}
	
	/**
	 * 请求获取广告，请求在后台线程中进行
	 * 
	 * @param url 广告请求的url
	 * @return 当前已取得的广告内容，尚未取得时为null
	 */
	String responseContent = null;
	String charset = "utf-8";//在网络请求的时候保证正确的编码
	/**
	 * The method does not wait for RequestTask, so the return value is whatever an earlier request
	 * stored, or null if none has finished. It also overwrites adUrl, which the resume path of
	 * downloadAd reads.
	 */
	@Override
	public final String sendRequest(String url) {
		
		adUrl = url;
		
		new Thread(new RequestTask(this, url)).start();
		
		return responseContent;
	}

	
}
