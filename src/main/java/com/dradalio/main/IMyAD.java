/*
 * Contract for the ad backend returned by AdManager.getAdImpl: setting ad listeners, sending
 * requests, fetching ad bitmaps and releasing resources.
 */
package com.dradalio.main;

import android.content.Context;
import android.graphics.Bitmap;

public interface IMyAD {
	public void setAdListener(Context context, String adId, String outletId,
			String targetUrl);

	public String sendRequest(String url);

	public Bitmap getAd(String url, Context context);
	
	public Bitmap getimageAd(String url,Context context);

	public void Destroy();
}
