/*
 * Writes ApkDownloader.status to the text view, read when the task runs rather than when it was
 * posted.
 */
package com.dradalio.main;

import android.widget.TextView;

final class TextUpdateTask implements Runnable {

	private final TextView textView;  
	
	TextUpdateTask(ProgressUpdater progressupdater, TextView textview) {
		textView = textview;
	}

	public void run() { 
		textView.setText(ApkDownloader.status);
	}
}
