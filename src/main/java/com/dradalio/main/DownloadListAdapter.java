package com.dradalio.main;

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
		linearlayout.setOrientation(0);
		linearlayout.setGravity(19);
		ImageView imageview = new ImageView(owner.activity);
		imageview.setImageBitmap(owner.pauseImage.getBitmap());
		imageview.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				65, 65));
		imageview.setPadding(10, 10, 10, 10);
		linearlayout.addView(imageview);
		LinearLayout linearlayout1 = new LinearLayout(owner.activity);
		linearlayout1.setOrientation(1);
		TextView textview = new TextView(owner.activity);
		textview.setTextSize(12F);
		textview.setTextColor(ThemeColors.darkGray);
		textview.setText((new StringBuilder("任务"))
				.append(i + 1).toString());
		textview.setPadding(0, 5, 0, 0);
		linearlayout1.addView(textview);
		TextView textview1 = new TextView(owner.activity);
		textview1.setTextSize(15F);
		textview1.setTextColor(0xff000000);
		textview1.setPadding(0, 0, 10, 0);
		textview1.setText(owner.apkFileNames[i]);
		textview1.setLines(2);
		linearlayout1.addView(textview1);
		TextView textview2 = new TextView(owner.activity);
		textview2.setTextSize(13F);
		textview2.setTextColor(ThemeColors.darkGray);
		textview2.setText(owner.fileTitles[i]);
		textview2.setPadding(0, 0, 0, 5);
		linearlayout1.addView(textview2);
		if (owner.apkFileNames[i] != null) {
			if (owner.apkFileNames[i]
					.equals((new StringBuilder(String.valueOf(
							ApkDownloader.apkBaseName))).append(".apk")
							.toString())) {
				owner.pendingCount = i; 
				DownLing.startProgressTask(owner, textview2);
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
				textview2.setTextColor(ThemeColors.colorRed);
			} else {
				textview2.setTextColor(ThemeColors.darkGray);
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
		linearlayout.addView(linearlayout1);
		relativelayout.addView(linearlayout);
		RelativeLayout relativelayout1 = new RelativeLayout(owner.activity);
		relativelayout1.setGravity(21);
		relativelayout1.setLayoutParams(owner.fullSizeParams);
		relativelayout.addView(relativelayout1);
		return relativelayout;
	}

}
