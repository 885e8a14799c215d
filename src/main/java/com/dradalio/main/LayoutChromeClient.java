/*
 * Chrome client for WebLayout that writes load progress into the shared text view as a percentage,
 * so 45 becomes "45%". LayoutWebClient shows and hides that view around each page load. The
 * WebLayout argument is not stored.
 */
package com.dradalio.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

final class LayoutChromeClient extends WebChromeClient {
	private final TextView progressText;

	LayoutChromeClient(WebLayout context,TextView progressText) {
		this.progressText = progressText;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		progressText.setText(newProgress+"%");
		super.onProgressChanged(view, newProgress);
	}
}
