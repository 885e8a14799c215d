/*
 * Menu-item handler that clears the WebActivity web view's cache, including disk files, then
 * reloads the page. Returning true marks the click as handled.
 */
package com.dradalio.main;

import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;

final class CacheReloadListener implements OnMenuItemClickListener {
	private WebActivity activity;

	CacheReloadListener(WebActivity context) {
		this.activity = context;
	}

	public boolean onMenuItemClick(MenuItem item) {
		activity.webView.clearCache(true);
		activity.webView.reload();
		return true;
	}
}
