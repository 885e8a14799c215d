/*
 * Builds the rows of the download list from parallel arrays held by the DownLing owner:
 * apkFileNames and fileTitles indexed by position, with downloadCount as the row count. Each
 * getView call creates a fresh row, ignoring the recycled view, with an icon, a task label, the
 * file name and the status text. The row whose name equals ApkDownloader.apkBaseName + ".apk" is
 * the active task. Its index is written to owner.pendingCount, which ProgressUpdater and
 * DeleteClickListener read, and progress polling is started for its status view.
 */
package com.dradalio.main;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DownloadListAdapter extends BaseAdapter {

	private DownLing owner;

	DownloadListAdapter(DownLing downLing) {
		owner = downLing;
	}

	public int getCount() {
		return owner.downloadCount;
	}

	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		RelativeLayout relativelayout = new RelativeLayout(owner.activity);
		// A single row is fully rounded; otherwise even rows are white and odd rows tinted, with
		// the first row rounded on top and the last on the bottom. Example with three rows: row 0
		// white top-rounded, row 1 tinted, row 2 white bottom-rounded.
		if (owner.downloadCount == 1)
			relativelayout.setBackgroundDrawable(DrawableUtil
					.createSolidBackground(ThemeColors.white, 0F,
							0xff000000, owner.roundCorners));
		else if ((i + 2) % 2 == 0) {
			if (i == 0)
				relativelayout.setBackgroundDrawable(DrawableUtil
						.createSolidBackground(ThemeColors.white, 0F,
								0xff000000, owner.topRoundCorners));
			else if (i == owner.downloadCount - 1)
				relativelayout.setBackgroundDrawable(DrawableUtil
						.createSolidBackground(ThemeColors.white, 0F,
								0xff000000, owner.bottomRoundCorners));
			else
				relativelayout.setBackgroundColor(ThemeColors.white);
		} else if (i == owner.downloadCount - 1)
			relativelayout.setBackgroundDrawable(DrawableUtil
					.createSolidBackground(0xffc3d5e6, 0F,
							0xff000000, owner.bottomRoundCorners));
		else
			relativelayout.setBackgroundColor(0xffc3d5e6);
		DownLing.setItemTouchListener(owner, relativelayout, i);
		LinearLayout linearlayout = new LinearLayout(owner.activity);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		linearlayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		ImageView imageview = new ImageView(owner.activity);
		imageview.setImageBitmap(owner.pauseImage.getBitmap());
		imageview.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				65, 65));
		imageview.setPadding(10, 10, 10, 10);
		linearlayout.addView(imageview);
		LinearLayout textColumn = new LinearLayout(owner.activity);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		TextView taskView = new TextView(owner.activity);
		taskView.setTextSize(12F);
		taskView.setTextColor(ThemeColors.darkGray);
		// Label is 1-based: position 0 shows "任务1".
		taskView.setText((new StringBuilder("任务"))
				.append(i + 1).toString());
		taskView.setPadding(0, 5, 0, 0);
		textColumn.addView(taskView);
		TextView nameView = new TextView(owner.activity);
		nameView.setTextSize(15F);
		nameView.setTextColor(0xff000000);
		nameView.setPadding(0, 0, 10, 0);
		nameView.setText(owner.apkFileNames[i]);
		nameView.setLines(2);
		textColumn.addView(nameView);
		TextView statusView = new TextView(owner.activity);
		statusView.setTextSize(13F);
		statusView.setTextColor(ThemeColors.darkGray);
		statusView.setText(owner.fileTitles[i]);
		statusView.setPadding(0, 0, 0, 5);
		textColumn.addView(statusView);
		if (owner.apkFileNames[i] != null) {
			if (owner.apkFileNames[i]
					.equals((new StringBuilder(String.valueOf(
							ApkDownloader.apkBaseName))).append(".apk")
							.toString())) {
				owner.pendingCount = i; 
				DownLing.startProgressTask(owner, statusView);
				// Active row icon: play while downloading, otherwise finished or paused by its
				// status; a null status leaves the default pause icon.
				if (ApkDownloader.downloading)
					imageview.setImageBitmap(owner.playImage.getBitmap());
				else if (owner.fileTitles[i] != null)
					if (owner.fileTitles[i]
							.equals("已完成"))
						imageview
								.setImageBitmap(owner.finishImage.getBitmap());
					else
						imageview
								.setImageBitmap(owner.pauseImage.getBitmap());
				statusView.setTextColor(ThemeColors.colorRed);
			} else {
				statusView.setTextColor(ThemeColors.darkGray);
				if (owner.fileTitles[i] != null)
					if (owner.fileTitles[i]
							.equals("已完成"))
						imageview
								.setImageBitmap(owner.finishImage.getBitmap());
					else
						imageview
								.setImageBitmap(owner.pauseImage.getBitmap());
			}
		}
		linearlayout.addView(textColumn);
		relativelayout.addView(linearlayout);
		// An empty right-aligned container filling the row is added last.
		RelativeLayout rightColumn = new RelativeLayout(owner.activity);
		rightColumn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		rightColumn.setLayoutParams(owner.fullSizeParams);
		relativelayout.addView(rightColumn);
		return relativelayout;
	}

}
