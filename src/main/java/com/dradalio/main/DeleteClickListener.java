/*
 * Handles confirmation of deleting the list entry at position. It stops the transfer if that entry
 * is the active one, removes its temporary and final files, then reloads the list.
 */
package com.dradalio.main;

import android.content.DialogInterface;

import java.io.File;

final class DeleteClickListener implements DialogInterface.OnClickListener {

	private final int position;
	private DownloadItemTouchListener parent;
	
	DeleteClickListener(DownloadItemTouchListener parent, int i) {
		position = i;
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialoginterface, int i) { 
		File file;
		// Only the active entry (pendingCount) is stopped; disconnecting and clearing downloading
		// also ends ProgressUpdater's loop.
		if (ApkDownloader.downloading & parent.owner.pendingCount == position) {
			if (ApkDownloader.connection != null)
				ApkDownloader.connection.disconnect();
			ApkDownloader.downloading = false;
		}   
		try {
			// Unfinished entries keep their data in name + ".temp", e.g. Game.apk.temp. A null
			// title throws here; the catch swallows it and the list is not reloaded.
			file = new File((new StringBuilder(String.valueOf(ToolUtil.getSdcardPath())))
							.append("/JuZiDownloads/")
							.append(AppConfig.appId)
							.append("/")
							.append(new File(parent.owner.apkFileNames[position]).getName())
							.append(
									parent.owner.fileTitles[position]
											.equals("已完成") ? ""
											: ".temp").toString());    
			if (file.exists())
				file.delete();
			 
			file = new File((new StringBuilder(String.valueOf(ToolUtil.getSdcardPath())))
							.append("/JuZiDownloads/")
							.append(AppConfig.appId)
							.append("/")
							.append(new File(parent.owner.apkFileNames[position]).getName())
							.toString());
			if (file.exists())
				file.delete();
			parent.owner.loadDownloads();
			parent.owner.listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
