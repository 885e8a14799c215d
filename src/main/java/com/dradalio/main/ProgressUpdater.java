/*
 * Polls on a background thread while a download is active. Every two seconds it copies
 * ApkDownloader.status into the active row's title and posts a text update; an interrupt does not
 * stop the loop, only clearing downloading does.
 */
package com.dradalio.main;

import android.widget.TextView;

final class ProgressUpdater implements Runnable {

	ProgressUpdater(DownLing downLing, TextView textview) {
		owner = downLing;
		textView = textview;
	}

	public void run() {
		while (ApkDownloader.downloading) {
			try {
				owner.fileTitles[owner.pendingCount] = ApkDownloader.status;
				owner.handler.post(new TextUpdateTask(this, textView));
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private final TextView textView;
	private DownLing owner;
}
