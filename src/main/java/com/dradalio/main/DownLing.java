/*
 * Activity listing downloaded APK files with their stored details. onCreate loads the listing and
 * the pause, play and finish icons, then builds a title bar and a ListView backed by
 * DownloadListAdapter. loadDownloads reads the files under the SD card's JuZiDownloads/<appId>
 * folder and fills five parallel arrays, one slot per file, from the JuZiDown.db database. onStop
 * reloads the arrays and refreshes the list.
 */
package com.dradalio.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class DownLing extends Activity {
	   RelativeLayout.LayoutParams fullSizeParams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		    
		    private RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    
		    private LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		    
		    /**
		     * Eight values, two per corner; topRoundCorners sets only the first four to 5, and
		     * bottomRoundCorners only the last four.
		     */
		    float[] zeroCorners = { 0, 0, 0, 0, 0, 0, 0, 0 };

		    float[] roundCorners = { 5, 5, 5, 5, 5, 5, 5, 5 };
		    float[] topRoundCorners = { 5, 5, 5, 5, 0, 0, 0, 0 };
		    float[] bottomRoundCorners = { 0, 0, 0, 0, 5, 5, 5, 5 };
		    
		    
		    DownloadDatabase downloadStore;
		    /**
		     * Parallel arrays with downloadCount entries each, keyed by the file name before
		     * ".apk": fileUrls holds getIsFinish, fileTitles getFileLength, fileSizes getAdLength
		     * and fileDates getAppId results.
		     */
		    String[] fileTitles;
		    String [] fileUrls;
		    long [] fileSizes;
		    String [] fileDates;
		    String [] apkFileNames;
		    private DownloadDatabase downloadDb;
		    int pendingCount = 0;
		    int downloadCount = 0;

				private ListView listView;
				BaseAdapter listAdapter;
				int pressCount = 0;
				Handler handler = new Handler();
				DownLing activity;
				// Load current list of Downloads and pass the array to the adapter for display
		    
			 @Override
			protected void onCreate(Bundle savedInstanceState) {
				 super.onCreate(savedInstanceState);
				 requestWindowFeature(Window.FEATURE_NO_TITLE);
				 activity = this;
				 // Fills the arrays before DownloadListAdapter is created below.
				 loadDownloads();
				 
				 try {
					 // pauseImage is kept if already loaded, while the other two icons are
					 // reloaded on every onCreate; an IOException skips the icons after the
					 // failing one, and a failed decode leaves that icon null.
					 if (pauseImage == null) {
						 pauseImage = AdImage.loadFromResource("adimage/puse.png");
					 }
					 
					 playImage = AdImage.loadFromResource("adimage/play.png");
					 
					 finishImage = AdImage.loadFromResource("adimage/finish.png");
						
				} catch (IOException e) {
					e.printStackTrace();
				}
				    
				    LinearLayout rootView = new LinearLayout(this);
				    rootView.setOrientation(LinearLayout.VERTICAL);
				    rootView.setLayoutParams(matchParams);
				    rootView.setBackgroundColor(0xffd2d3d2);
				    
				    
				    RelativeLayout titleView = new RelativeLayout(this);
				    titleView.setLayoutParams(wrapParams);
				    titleView.setBackgroundDrawable(DrawableUtil.createGradientBackground(
				    		0xff0963b2, 32, 64, 1, ThemeColors.darkGray, false, zeroCorners));
				    titleView.setGravity(Gravity.CENTER);
				    
				    TextView titleText = new TextView(this);
				    titleText.setTextSize(16);
				    titleText.setText("下载管理");
				    titleText.setTextColor(ThemeColors.white);
				    titleText.setPadding(5, 8, 5, 8);
				    titleView.addView(titleText);
				    rootView.addView(titleView);
				    
				    
				    LinearLayout gapView = new LinearLayout(this);
				    gapView.setPadding(0, 5, 0, 0);
				    rootView.addView(gapView);
				    
				 // Set up ListView
				    listView= new ListView(this);
				    listAdapter = new DownloadListAdapter(this);
				    listView.setPadding(5, 5, 5, 5);
				    listView.setHorizontalScrollBarEnabled(true);
				    listView.setAdapter(listAdapter);
				    listView.setDividerHeight(0);
				    
				    rootView.addView(this.listView);
				    
				    setContentView(rootView);
				
			}
			
			 @Override
			protected void onStop(){
				 super.onStop();
				 
				 // listAdapter is null until onCreate has built the list, so this reload only runs
				 // once the UI exists.
				 if (listAdapter != null)
				 {
					 loadDownloads();
					 listAdapter.notifyDataSetChanged();
				 }
			 }
			
			 AdImage pauseImage, playImage, finishImage;
			 
			 final void loadDownloads(){
				 String sdPath = ToolUtil.getSdcardPath();
				 // ToolUtil.getSdcardPath reports no card with the string "null"; then a toast is
				 // shown and ApkDownloader.downloading is cleared.
				 if (sdPath == "null"){
					 Toast.makeText(getApplicationContext(),"请插入SD卡", 1000).show(); 
					 ApkDownloader.downloading = false;
				 }else {
					 // Creates the JuZiAD folder and an empty JuZiDown.db file if they are
					 // missing, before DownloadDatabase opens the file.
					 File sdFilePath = new File(ToolUtil.getSdcardPath()+"/JuZiAD");
					 File sdFileName = new File(ToolUtil.getSdcardPath()+"/JuZiAD/JuZiDown.db");
					 
					    if(!sdFilePath.exists()){
							sdFilePath.mkdirs();
						}   
					    if(!sdFileName.exists()){
					    	try {
								sdFileName.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}   
					    
					    if (AppConfig.appId == null){
					    	finish();
					    }else {
					    	 downloadDb = new DownloadDatabase(sdFileName);
							    File s = new File(ToolUtil.getSdcardPath()+"/JuZiDownloads/" + AppConfig.appId );
								    s.mkdirs();
							  
							    // downloadCount is the number of entries in the folder, so every
							    // entry, not only .apk files, takes a slot in the arrays.
							    downloadCount  = s.list().length;
								    
								    fileTitles = new String[downloadCount];
								    apkFileNames = new String[downloadCount];
								    
								    fileUrls = new String[downloadCount];
								    fileSizes = new long[downloadCount];
								    fileDates = new String[downloadCount];
								    
								    for(int i = downloadCount-1;i>=0;i--){
								    	
								    	// A name is cut at its first ".apk", e.g. "game.apk.tmp"
								    	// yields the key "game" and the stored name "game.apk";
								    	// the same key is used for every database lookup below.
								    	apkFileNames[i]  = s.list()[i].split("\\.apk")[0]+".apk";
								    	
										fileUrls[i] = downloadDb.getIsFinish(s.list()[i].split("\\.apk")[0]);
								    	
								    	fileTitles[i] = downloadDb.getFileLength(s.list()[i].split("\\.apk")[0]);
								    	fileSizes[i]  = downloadDb.getAdLength(s.list()[i].split("\\.apk")[0]);
								    	
								    	fileDates[i]  = downloadDb.getAppId(s.list()[i].split("\\.apk")[0]);
								    	
								    }
								    // Closed once all lookups finish; each call to loadDownloads
								    // opens a new DownloadDatabase.
								    downloadDb.close();  
					    }
				
					} 
				}
			@Override
			protected void onResume() {
				super.onResume();
				// Unregisters ApkDownloader's receiver when this activity resumes, ignoring any
				// error from unregisterReceiver, and clears the static field so the next resume
				// skips it.
				if (ApkDownloader.receiver != null) {
					try {
						unregisterReceiver(ApkDownloader.receiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ApkDownloader.receiver = null;
				}
				
				
			}
			@Override
			protected void onDestroy() {
				super.onDestroy();
				
			}
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back closes the activity directly and consumes the event.
				if(keyCode==KeyEvent.KEYCODE_BACK) {
					finish();
					return true;
			    } 
				return super.onKeyDown(keyCode, event);
			}

			// Attaches the touch handling for the list item at the given position
			static void setItemTouchListener(DownLing activity, View view, int position) {
				// DownloadItemTouchListener receives the activity, the row position and the row
				// view.
				view.setOnTouchListener(new DownloadItemTouchListener(activity, position, view));
			}

			// Starts a background task that updates the given text view
			static void startProgressTask(DownLing activity, TextView view) {
				// Each call starts a new plain Thread running ProgressUpdater.
				new Thread(new ProgressUpdater(activity, view)).start();
			}
				
				
}
