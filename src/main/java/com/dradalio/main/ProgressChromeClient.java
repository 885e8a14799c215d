/*
 * Chrome client for WebActivity that shows load progress as a percentage in the shared text view,
 * such as 80 shown as "80%". ActivityWebClient controls that view's visibility. The activity
 * argument is not kept.
 */
package com.dradalio.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

final class ProgressChromeClient extends WebChromeClient {
	private final TextView progressText;

	ProgressChromeClient(WebActivity context, TextView progressText) {
		this.progressText = progressText;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		progressText.setText(newProgress+"%");
		super.onProgressChanged(view, newProgress);
	}
}
