/*
 * Touch handling for one row of the DownLing download list; the gesture counters live on the
 * owning activity, so all rows share them. Down resets owner.pressCount and highlights the row,
 * and each move increments it. The fifteenth move on a row that has a file opens a delete prompt.
 * Up before fifteen moves starts the row's download, pauses it when it is the pending row, or
 * otherwise shows a toast asking the user to pause the current file first.
 */
package com.dradalio.main;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

final class DownloadItemTouchListener implements View.OnTouchListener {
	private final View view;
	private final int position;

	DownloadItemTouchListener(DownLing downLing, int position, View view) {
		owner = downLing;
		this.position = position;
		this.view = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.pressCount = 0;
			view.setBackgroundDrawable(DrawableUtil
					.createGradientBackground(ThemeColors.paleOrange, 0x80,
							16, 0.7F, ThemeColors.white, true,
							owner.zeroCorners));
			owner.listAdapter.notifyDataSetChanged();
			break;
		case MotionEvent.ACTION_UP:
			if (owner.pressCount < 15) {
				if (!ApkDownloader.downloading
						& owner.apkFileNames[position] != null) {
					ApkDownloader downloader = new ApkDownloader();
					// Records which row started, so a later tap on that same row takes the pause
					// branch.
					owner.pendingCount = position;
					downloader.start(owner.activity,
										owner.fileUrls[position], owner.apkFileNames[position], owner.fileSizes[position],
										owner.fileDates[position], false);
					owner.listAdapter.notifyDataSetChanged();
				} else if (owner.pendingCount == position) {
					if (ApkDownloader.connection != null)
						ApkDownloader.connection.disconnect();
					// Pausing drops the shared connection and the flag, then deletes and reinserts
					// the task under apkBaseName, leaving one row with this entry's size, name,
					// URL, title and date for a later resume.
					ApkDownloader.downloading = false;
					File file = new File((new StringBuilder(String.valueOf(ToolUtil.getSdcardPath())))
									.append("/JuZiAD/JuZiDown.db")
									.toString());
					owner.downloadStore = new DownloadDatabase(file);
					owner.downloadStore.deleteTask(
							ApkDownloader.apkBaseName);
					owner.downloadStore.insertTask(
							ApkDownloader.apkBaseName,owner.fileSizes[position],
							owner.apkFileNames[position],
							owner.fileUrls[position],
							owner.fileTitles[position],
							owner.fileDates[position]);
					owner.downloadStore.close();
					owner.listAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(owner.getApplicationContext(), "请先暂停当前下载文件", 1000)
							.show();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			owner.pressCount++;
			// The check is for exactly 15, so the prompt opens once per gesture however long the
			// move continues.
			if (owner.pressCount == 15 & owner.apkFileNames[position] != null) {
				(new AlertDialog.Builder(owner.activity)).setMessage("是否删除该文件")
						.setPositiveButton("确定", new DeleteClickListener(this, position))
						.setNegativeButton("取消", new CancelDeleteClickListener(this)).show();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.setBackgroundDrawable(DrawableUtil.createGradientBackground(
					ThemeColors.paleGray, 1, 0x80,
					0.7F, ThemeColors.white, false,
					owner.zeroCorners));
			owner.listAdapter.notifyDataSetChanged();
			break;
		}
		// Every event is consumed, so the row receives the whole gesture.
		return true;
	}

	DownLing owner;
}
