/*
 * Performs one HTTP GET on a background thread and stores the body as text in its AdImpl owner's
 * responseContent, decoded with the owner's charset. On any failure the exception is printed and
 * responseContent keeps its earlier value.
 */
package com.dradalio.main;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class RequestTask implements Runnable {

	private AdImpl 	owner;
	private final String requestUrl;

	RequestTask(AdImpl owner, String requestUrl) {
		this.owner = owner;
		this.requestUrl = requestUrl;
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		
		try {
			URL url = new URL(requestUrl);
			BufferedReader reader;
			if (AppConfig.device.apnType == 2) { // 通过代理连接
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress("10.0.0.172", 80));
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else if (AppConfig.device.apnType == 8) { // 通过代理连接
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress("10.0.0.200", 80));
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else { // 直接连接
				connection = (HttpURLConnection) url.openConnection();
			}
			connection.setConnectTimeout(5000);
			connection.connect();
			inputStream = connection.getInputStream();
			// Decodes with the owner's charset field, which is utf-8 unless it is changed.
			reader = new BufferedReader(new InputStreamReader(inputStream, owner.charset));
			String tempLine = reader.readLine();

			StringBuffer tempStr = new StringBuffer();

			// Lines are joined without their terminators.
			while (tempLine != null) {
				tempStr.append(tempLine);
				tempLine = reader.readLine();
			}
			
			// Set only after the whole body has been read, so sendRequest sees this value on a
			// call made after this point.
			owner.responseContent = tempStr.toString(); 

			reader.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(connection!=null)
			{
				connection.disconnect();
			}
		}
	}

}
