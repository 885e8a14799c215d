/*
 * Shows a virtual-goods store screen. It fetches the goods catalogue and the user's owned goods
 * from a server, then builds either a list screen or a detail screen entirely in code. Screen
 * changes go through changeState, which sends the state number as a message to a GoodsHandler;
 * loadGoods ends by switching to state 2, and the back key returns there. loadGoods fills two sets
 * of parallel arrays, one for all goods and one for owned goods, which the layout builders read by
 * index. Sizes come from the static sw, sh and max, with heights given in design units out of 854
 * or 480. Static helpers let the separate listener and runnable classes reach this activity.
 */
package com.dradalio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener, adapter and runnable classes are built with this instance, and the screen's data lives
 * in its fields.
 */
@SuppressLint("HandlerLeak")
public class TheAdVirtualGoods extends Activity{
	/**
	 * Nothing shown changes this, so onCreate always reads appid and foodstyle from the intent
	 * extras; the fixed appId branch runs only if it is set false.
	 */
	private boolean hasIntentData = true;

	// Layout parameters
	RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayout.LayoutParams matchWrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);

	RelativeLayout goodsLayout;

	/**
	 * Placeholder image, loaded once by loadGoods and used wherever an icon is not loaded yet or
	 * fails to load.
	 */
	AdImage errorImage;
	/**
	 * The four tab images are loaded once in onCreate, and buildGoodsList picks between them for
	 * leftButton and rightButton according to showMine.
	 */
	AdImage myBuyImage;
	AdImage buyImage;
	AdImage myBuysImage;
	AdImage buysImage;

	String currencyName = "";
	/**
	 * Chooses which array set the list and detail screens read: false uses the goods arrays, true
	 * the owner arrays.
	 */
	boolean showMine = false;
	/**
	 * While true, buildGoodsList shows a spinner and readView in place of the list and creates no
	 * adapters; nothing shown here clears it.
	 */
	boolean hideList = true;

	TextView readView;
	ImageButton leftButton;
	ImageButton rightButton;
	Button takeButton;
	Button purchaseButton;
	ListView listView;
	TextView titleView;
	/**
	 * These adapters are created only by buildGoodsList, and only when hideList is false.
	 */
	BaseAdapter allAdapter;
	BaseAdapter mineAdapter;
	String label;

	// Heights relative to a screen 854 (portrait) or 480 (landscape) units tall
	int titleHeight = 50;
	int tabHeight = 35;
	int bottomBarHeight = 80;
	int spacingHeight = 14;
	int detailTitleHeight = 65;
	int detailBodyHeight = 120;
	int priceRowHeight = 65;

	/**
	 * state and currentState are always set together by changeState; state drives back-key
	 * handling and currentState is replayed after a configuration change.
	 */
	private int state = 0;
	TheAdVirtualGoods context;

	// Goods data
	int goodsCount = 0;
	int ownerCount = 0;
	/**
	 * The longer screen side, set by initScreenSize; layout code compares it with sh to choose
	 * portrait (854-unit) or landscape (480-unit) scaling. Being static, it is shared by every
	 * instance.
	 */
	public static int max;
	public static int sw;
	public static int sh;
	String balance = "0";
	/**
	 * For each owned item, this holds the same String object as ownerIds[j] when that item also
	 * appears in the goods list, and null otherwise; loadGoods relies on this to skip reloading
	 * its icon.
	 */
	String[] ownedGoodIds;

	/**
	 * The goods arrays are parallel: index i of each describes the same catalogue entry, and each
	 * has goodsCount entries after a successful parse.
	 */
	Bitmap[] goodsBitmaps;
	String[] goodsIds;
	String[] goodsNames;
	String[] goodsDescs;
	String[] goodsPrices;
	String[] goodsTypes;
	String[] goodsMaxNums;
	String[] ownerCounts;
	String[] goodsIcons;
	/**
	 * The owner arrays, ownerCounts and ownedGoodIds are parallel in the same way, each with
	 * ownerCount entries.
	 */
	Bitmap[] ownerBitmaps;
	String[] ownerIds;
	String[] ownerNames;
	String[] ownerDescs;
	String[] ownerPrices;
	String[] ownerTypes;
	String[] ownerMaxNums;
	String[] ownerIcons;
	GoodsImageLoader imageLoader;

	String buyResult;
	/**
	 * Built in loadGoods from the same Base64 request payload that is used for the goods request.
	 */
	String wallUrl; // /adva/wallva/ 请求地址
	String appId;
	private String foodStyle;

	/**
	 * Index into the goods arrays or the owner arrays, depending on showMine, and read by
	 * buildGoodsDetail.
	 */
	int selectedIndex = 0;
	// 没有圆角
	float[] noCornerRadii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	// 全部圆角
	float[] fullCornerRadii = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
	// 部分圆角
	float[] partialCornerRadii = new float[] { 5, 5, 5, 5, 0, 0, 0, 0 };

	/**
	 * Static flag, cleared at the start of loadGoods and set just before the activity finishes
	 * from the back key.
	 */
	public static boolean icnplay = false;

	/**
	 * changeState sends state numbers to this handler, and loadGoods and postMessage post
	 * runnables to it.
	 */
	GoodsHandler handler = new GoodsHandler(this); // The handler used to display
											// UI
	private int currentState;

	/**
	 * Sets up a full-screen window, loads the tab images, ensures the storage file exists, reads
	 * the intent extras and then queues state 1. requestWindowFeature must run before any content
	 * view is set, which holds because no content view is set in this method.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		//隐藏状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		imageLoader = new GoodsImageLoader();
		context = this;

		try {
			// Each null check loads its image only once per instance. An IOException stops the
			// block, so that image and any later ones stay unset.
			if (myBuyImage == null) {
				myBuyImage = AdImage.loadFromResource("adimage/mybuy.png");
			}
			if (buyImage == null) {
				buyImage = AdImage.loadFromResource("adimage/buy.png");
			}
			if (myBuysImage == null) {
				myBuysImage = AdImage.loadFromResource("adimage/mybuys.png");
			}
			if (buysImage == null) {
				buysImage = AdImage.loadFromResource("adimage/buys.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		/**
		 * If storage is available, make sure /JuZiAD/JuZiGoods.db exists there.
		 */

		if (ToolUtil.getSdcardPath() != "null") {
			File dir = new File(ToolUtil.getSdcardPath() + "/JuZiAD");
			File file = new File(ToolUtil.getSdcardPath() + "/JuZiAD/JuZiGoods.db");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (!file.exists()) {
				try {
						file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (hasIntentData) {
			Bundle bundle = getIntent().getExtras(); // 获取model 出入的参数
			appId = bundle.getString("appid"); // 获取模块appid
			// If foodstyle is missing, foodStyle is null, and buildRequestJson then drops the
			// goodtype key, since org.json removes a key that is put with a null value.
			foodStyle = bundle.getString("foodstyle");
		} else {
			appId = "3";
		}

		// Queues state 1 to the handler rather than building a screen here, so that work happens
		// when the handler processes the message.
		changeState(1);

	}

	/**
	 * Refreshes sw and sh and resends the current state, so the handler runs that state again with
	 * the new sizes. Only sw and sh change here; max keeps the value set by initScreenSize.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		TheAdVirtualGoods.sw = display.getWidth();
		TheAdVirtualGoods.sh = display.getHeight();
		changeState(currentState);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back from any other state returns to the list state. The first back press in the
			// list state leaves the screen.
			if (state != 2) { // 如果不处于物品列表状态,当按下back键时返回到物品列表
				changeState(2);
			} else {
				// When the user owns goods, a sync runs on a background thread behind a spinner
				// that cannot be cancelled; the spinner is handed to SyncRunnable.
				if (ownerCount != 0) {
					ProgressDialog progressDlg = new ProgressDialog(context);
					progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDlg.setMessage("数据同步中");
					progressDlg.setCancelable(false);
					progressDlg.show();
					new Thread(new SyncRunnable(this, progressDlg)).start();
				} else {
					// With no owned goods, the activity finishes at once with AppConfig.sdkVersion
					// as the result code, after setting icnplay.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					for (int i = 0; i < ownerCount; i++)
						bundle.putString(ownerIds[i] + "", "0");
					intent.putExtras(bundle);
					context.setResult(AppConfig.sdkVersion, intent);
					icnplay = true;
					TheAdVirtualGoods.this.finish();
				}
			}
			break;
		default:
		}
		return false;
	}

	/**
	 * Records the state in both fields and queues a new Message whose what field is that state;
	 * the screen change happens when GoodsHandler processes it.
	 */
	private void changeState(int s) { // 状态转变
		state = s;
		currentState = s;
		Message msg = new Message();
		msg.what = s;
		handler.sendMessage(msg);
	}

	final void addSpacer(LinearLayout root, int height) { // Add a layout
															// spacer
		LinearLayout spacer = new LinearLayout(context);
		// Converts design units to pixels: in portrait (max equals sh) height is a share of 854,
		// otherwise of 480. For example, 14 units on a 1280-pixel-tall portrait screen gives
		// 1280*14/854, about 20.98, truncated to 20; on a 720-pixel-tall landscape screen it gives
		// 720*14/480 = 21.
		spacer.setLayoutParams(new LinearLayout.LayoutParams(sw,
				max == sh ? (int) (sh * (height / 854.0))
						: (int) (sh * (height / 480.0))));
		root.addView(spacer);
	}

	public void hintBox(final String text) {
		// Starts HintRunnable on a new thread on each call; loadGoods uses this for its network
		// failure message.
		new Thread(new HintRunnable(this, text)).start();
	}

    /**
     * description:请求json,并返回String
     */
	private String requestText(String uri) {
		// Returns null when no network is available or when any step throws, because result stays
		// null; an empty body gives an empty string. Lines are joined without separators, so line
		// breaks in the reply are dropped.
		if (!ToolUtil.isNetworkAvailable(context)) {
			System.out.println("ToolUtil.isNet");
			return null;
		}
		String result = null;
		InputStream in = null;
		BufferedReader br = null;
		StringBuffer strBuffer = null;
		HttpURLConnection connection = null;
		try {
			
				URL url = new URL(uri);
				// For apnType 2 and 8 the request goes through a fixed HTTP proxy; every other
				// type connects directly.
				if (AppConfig.device.apnType == 2) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress("10.0.0.172",80));
					connection = (HttpURLConnection) url.openConnection(proxy);
				} else if (AppConfig.device.apnType == 8) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress("10.0.0.200", 80));
					connection = (HttpURLConnection) url.openConnection(proxy);

				} else {
					connection = (HttpURLConnection) url.openConnection();
				}
			// The connect step has a 5-second limit and each read a 60-second one.
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(60 * 1000);
			connection.connect();
			in = connection.getInputStream();
			br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = br.readLine();
			strBuffer = new StringBuffer();
			while (line != null) {
				strBuffer.append(line);
				line = br.readLine();
			}
			result = strBuffer.toString();
			br.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			// Runs after both success and failure, so the connection is always released once it
			// has been opened.
			if(connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Wraps the request fields under a data key, for example
	 * {"data":{"app_list_id":...,"imei":...}}. A JSONException is ignored, so the caller may get
	 * an object missing later fields. loadGoods calls this twice and Base64-encodes the result
	 * into URL paths.
	 */
	final JSONObject buildRequestJson() {
		JSONObject mapParams = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			mapParams.put("app_list_id", AppConfig.appId);
			mapParams.put("imei", AppConfig.device.imei);
			mapParams.put("goodtype",foodStyle);
			mapParams.put("usrdata", AppConnect.usrdate);
			mapParams.put("market_list_id", AppConfig.marketId);
			json.put("data", mapParams);
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * max becomes the longer side. On a square display sw equals sh and max is set to sh, which
	 * the layout code then treats as portrait.
	 */
	static void initScreenSize(TheAdVirtualGoods goods) {
		WindowManager wm = goods.getWindowManager();
		Display display = wm.getDefaultDisplay();
		sw = display.getWidth();
		sh = display.getHeight();
		if (sw > sh) {
			max = sw;
			return;
		}
		max = sh;
	}

	/**
	 * Runs blocking network and image loading on whichever thread calls it. It always ends with
	 * changeState(2), whether the load succeeded, failed or stopped on a JSON error.
	 */
	static void loadGoods(TheAdVirtualGoods goods) {
		icnplay = false;
		// AppConfig.device is rebuilt before the request because requestText reads its apnType to
		// choose a proxy.
		AppConfig.device = new ToolUtil(goods.context);
		// The request JSON is Base64-encoded into the path after /adva/vgoodva/, and the reply
		// body is Base64 text that decodes to JSON.
		String goodsUrl = AppConfig.idServerUrl + "/adva/vgoodva/"
				+ Base64.encode(goods.buildRequestJson().toString().getBytes());
		String response = goods.requestText(goodsUrl);
		String str = null;
		// An empty or undecodable reply leaves str null, which is handled the same way as a failed
		// request below.
		if (response != null) {
			try {
				if (!response.equals("")) {
					str = new String(Base64.decode(response));
				}
			} catch (Exception e) {
				str = null;
				e.printStackTrace();
			}
		}
		goods.wallUrl = AppConfig.idServerUrl + "/adva/wallva/"
				+ Base64.encode(goods.buildRequestJson().toString().getBytes());
		try {
			if (goods.errorImage == null) {
				goods.errorImage = AdImage.loadFromResource("adimage/error.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (str != null) {
			try {
				JSONObject object = new JSONObject(str);
				JSONArray data = object.getJSONArray("data");
				// balance and vbname must be present; a missing key throws JSONException and skips
				// the rest of parsing. An empty balance is shown as 0.
				goods.balance = object.getString("balance");
				if (goods.balance != null && goods.balance.equals("")) {
					goods.balance = "0";
				}
				goods.currencyName = object.getString("vbname");
				// Counts are set before the arrays are filled, so a JSONException partway through
				// leaves later entries null while the count still covers them.
				goods.goodsCount = data.length();
				goods.goodsIcons = new String[goods.goodsCount];
				goods.goodsBitmaps = new Bitmap[goods.goodsCount];
				goods.goodsNames = new String[goods.goodsCount];
				goods.goodsDescs = new String[goods.goodsCount];
				goods.goodsPrices = new String[goods.goodsCount];
				goods.goodsTypes = new String[goods.goodsCount];
				goods.goodsMaxNums = new String[goods.goodsCount];
				goods.goodsIds = new String[goods.goodsCount];
				for (int i = 0; i < goods.goodsCount; i++) {
					JSONObject item = (JSONObject) data.get(i);
					goods.goodsIds[i] = item.getString("vgid");
					goods.goodsNames[i] = item.getString("name");
					goods.goodsPrices[i] = item.getString("price");
					goods.goodsIcons[i] = item.getString("icon");
					goods.goodsDescs[i] = item.getString("desc");
					goods.goodsTypes[i] = item.getString("vgtype");
					goods.goodsMaxNums[i] = item.getString("maxnum");
					// A JSON null maxnum comes back from getString as the text "null", and this
					// replaces it with the no-limit label.
					if (goods.goodsMaxNums[i].equals("null")) {
						goods.goodsMaxNums[i] = "无限制";
					}
					// Every slot gets the placeholder first, so each bitmap is non-null before the
					// slower icon downloads below start.
					if (goods.goodsBitmaps[i] == null) {
						goods.goodsBitmaps[i] = goods.errorImage.getBitmap();
					}
				}
				for (int i = 0; i < goods.goodsCount; i++) {
					data.get(i);
					// Each icon is fetched through GoodsImageLoader, with the placeholder as
					// fallback when the result is null. When readView exists, an ItemPostRunnable
					// for this index is posted so its work runs on the handler's thread.
					goods.goodsBitmaps[i] = goods.imageLoader.getGoodsImage(goods.goodsIcons[i], goods.context);
					if (goods.goodsBitmaps[i] == null) {
						goods.goodsBitmaps[i] = goods.errorImage.getBitmap();
					}
					int index = i;
					if (goods.readView != null) {
						goods.handler.post(new ItemPostRunnable(goods, index));
					}
				}
				// A missing owner key throws here, after the goods arrays are already complete.
				JSONArray owner = object.getJSONArray("owner");
				goods.ownerCount = owner.length();
				goods.ownerIcons = new String[goods.ownerCount];
				goods.ownerBitmaps = new Bitmap[goods.ownerCount];
				goods.ownerNames = new String[goods.ownerCount];
				goods.ownerDescs = new String[goods.ownerCount];
				goods.ownerPrices = new String[goods.ownerCount];
				goods.ownerTypes = new String[goods.ownerCount];
				goods.ownerMaxNums = new String[goods.ownerCount];
				goods.ownerIds = new String[goods.ownerCount];
				goods.ownedGoodIds = new String[goods.ownerCount];
				goods.ownerCounts = new String[goods.ownerCount];
				for (int i = 0; i < goods.ownerCount; i++) {
					JSONObject item = (JSONObject) owner.get(i);
					goods.ownerIds[i] = item.getString("vgid");
					goods.ownerNames[i] = item.getString("name");
					goods.ownerPrices[i] = item.getString("price");
					goods.ownerIcons[i] = item.getString("icon");
					goods.ownerDescs[i] = item.getString("desc");
					goods.ownerTypes[i] = item.getString("vgtype");
					goods.ownerMaxNums[i] = item.getString("maxnum");
					goods.ownerCounts[i] = item.getString("ownercnt");
					if (goods.ownerMaxNums[i].equals("null")) {
						goods.ownerMaxNums[i] = "无限制";
					}
					if (goods.ownerBitmaps[i] == null) {
						goods.ownerBitmaps[i] = goods.errorImage.getBitmap();
					}
				}
				// Reuse icons already loaded for goods that are also owned
				for (int i = 0; i < goods.goodsCount; i++) {
					for (int j = 0; j < goods.ownerCount; j++) {
						// Example: with goods ids [A, B] and owner ids [B, C], owner 0 matches
						// goods 1 and takes its bitmap, while owner 1 stays null in ownedGoodIds.
						if (goods.goodsIds[i].equals(goods.ownerIds[j])) {
							goods.ownedGoodIds[j] = goods.ownerIds[j];
							goods.ownerBitmaps[j] = goods.goodsBitmaps[i];
						}
					}
				}
				for (int i = 0; i < goods.ownerCount; i++) {
					// The reference comparison works because matched slots hold the very same
					// String object as ownerIds and unmatched slots are null, so only unmatched
					// icons (C in the example) are downloaded.
					if (goods.ownedGoodIds[i] != goods.ownerIds[i]) {
						owner.get(i);
						goods.ownerBitmaps[i] = goods.imageLoader.getGoodsImage(goods.ownerIcons[i], goods.context);
						if (goods.ownerBitmaps[i] == null) {
							goods.ownerBitmaps[i] = goods.errorImage.getBitmap();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// str is null after no network, a failed request, an empty reply or bad Base64. In
			// each case only the hint is shown, and the arrays keep their previous contents.
			goods.hintBox("网络连接失败,请重新开启");
		}
		goods.changeState(2);
	}

	/**
	 * Builds the list screen from scratch and replaces the content view. root holds body (balance
	 * bar and goods area), bottomLayout with the tab bar, and takeLayout. takeLayout is as large
	 * as the screen and added last, so its bottom-right gravity draws the take button over the
	 * corner of the bar.
	 */
	static void buildGoodsList(TheAdVirtualGoods goods) {
		RelativeLayout root = new RelativeLayout(goods.context);
		root.setLayoutParams(goods.fillParams);
		root.setBackgroundColor(ColorConfig.backgroundColor);
		LinearLayout body = new LinearLayout(goods.context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setBackgroundColor(-5658455);
		LinearLayout balanceBar = new LinearLayout(goods.context);
		balanceBar.setBackgroundDrawable(DrawableUtil.createSolidBackground(ColorConfig.backgroundColor, 1.0F, -16777216,
				goods.noCornerRadii));
		balanceBar.setPadding(3, 3, 0, 3);
		balanceBar.setGravity(Gravity.CENTER);
		LinearLayout balanceFrame = new LinearLayout(goods.context);
		balanceFrame.setLayoutParams(new LinearLayout.LayoutParams(sw - 20, -2));
		balanceFrame.setBackgroundDrawable(DrawableUtil.createSolidBackground(-11382446, 1.0F, -16777216,
				goods.fullCornerRadii));
		balanceFrame.setPadding(5, 5, 5, 5);
		TextView balanceView = new TextView(goods.context);
		balanceView.setText("你拥有" + goods.currencyName + "：" + goods.balance);
		balanceView.setTextColor(ColorConfig.textColor);
		balanceView.setPadding(3, 3, 6, 3);
		balanceView.setBackgroundDrawable(DrawableUtil.createSolidBackground(-8684166, 0.0F, -16777216,
				goods.fullCornerRadii));
		balanceFrame.addView(balanceView);
		balanceBar.addView(balanceFrame);
		body.addView(balanceBar);
		goods.goodsLayout = new RelativeLayout(goods.context);
		goods.goodsLayout.setPadding(6, 7, 6, 10);
		goods.goodsLayout.setVerticalGravity(12);
		goods.goodsLayout.setLayoutParams(goods.wrapParams);
		goods.goodsLayout.setBackgroundColor(ColorConfig.backgroundColor);
		RelativeLayout titleBar = new RelativeLayout(goods.context);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(sw,
				max == sh ? (int) (sh * (goods.titleHeight / 854.0))
						: (int) (sh * (goods.titleHeight / 480.0))));
		titleBar.setBackgroundDrawable(DrawableUtil.createSolidBackground(-673710, 0.7F, -11382446,
				goods.partialCornerRadii));
		// The numeric ids 1 and 2 are what the addRule calls below refer to, so changing an id
		// means changing its rule too.
		titleBar.setId(1);
		titleBar.setGravity(Gravity.CENTER);
		goods.titleView = new TextView(goods.context);
		if (goods.showMine) {
			goods.titleView.setText("我的物品");
		} else {
			goods.titleView.setText("所有物品");
		}
		goods.titleView.setTextColor(ColorConfig.textColor);
		titleBar.addView(goods.titleView);
		titleBar.addView(new LinearLayout(goods.context));
		goods.goodsLayout.addView(titleBar);
		// nameHeader and priceHeader share tabParams, so both occupy the same row below the title
		// and differ only in gravity: the name label sits left and the currency label right.
		RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(sw,
				max == sh ? (int) (sh * (goods.tabHeight / 854.0))
						: (int) (sh * (goods.tabHeight / 480.0))));
		tabParams.addRule(3, 1); // below the title bar
		RelativeLayout nameHeader = new RelativeLayout(goods.context);
		nameHeader.setId(2);
		nameHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		nameHeader.setBackgroundColor(-11382446);
		nameHeader.setLayoutParams(tabParams);
		TextView nameLabel = new TextView(goods.context);
		nameLabel.setText("物品");
		nameLabel.setTextColor(ColorConfig.textColor);
		nameLabel.setPadding(8, 0, 8, 0);
		nameHeader.addView(nameLabel);
		goods.goodsLayout.addView(nameHeader);
		RelativeLayout priceHeader = new RelativeLayout(goods.context);
		priceHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		priceHeader.setLayoutParams(tabParams);
		TextView priceLabel = new TextView(goods.context);
		priceLabel.setText(goods.currencyName);
		priceLabel.setTextColor(ColorConfig.textColor);
		priceLabel.setPadding(8, 0, 8, 0);
		priceHeader.addView(priceLabel);
		goods.goodsLayout.addView(priceHeader);
		goods.listView = new ListView(goods.context);
		// Adapters are created only when hideList is false; otherwise setAdapter gets whatever
		// allAdapter or mineAdapter already holds, which is null on the first build.
		if (!goods.hideList) {
			goods.allAdapter = new AllGoodsAdapter(goods);
			goods.mineAdapter = new MineGoodsAdapter(goods);
		}
		if (goods.showMine) {
			goods.listView.setAdapter(goods.mineAdapter);
		} else {
			goods.listView.setAdapter(goods.allAdapter);
		}
		goods.listView.setCacheColorHint(0);
		goods.listView.setDivider(DrawableUtil.createSolidBackground(-3750202, 0.0F, 0, goods.partialCornerRadii));
		goods.listView.setDividerHeight(1);
		// The list height in units is the screen minus the title, tab and bottom bar and 65 more:
		// in portrait 854-50-35-80-65 = 624 units, which is 1280*624/854, about 935 pixels, on a
		// 1280-pixel-tall screen.
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(sw,
				max == sh ? (int) (sh * ((854 - goods.titleHeight - goods.tabHeight - goods.bottomBarHeight - 65) / 854.0))
						: (int) (sh * ((480 - goods.titleHeight - goods.tabHeight - goods.bottomBarHeight - 65) / 480.0)));
		listParams.addRule(3, 2); // below the column headers
		goods.listView.setLayoutParams(listParams);
		if (!goods.hideList) {
			goods.goodsLayout.addView(goods.listView);
		} else {
			// With the list hidden, the spinner layer and the readView layer share listParams and
			// overlap in the list area. Setting readView here is what lets loadGoods post its
			// per-item runnables.
			RelativeLayout readLayout = new RelativeLayout(goods);
			readLayout.setLayoutParams(listParams);
			readLayout.setGravity(Gravity.CENTER);
			goods.readView = new TextView(goods);
			goods.readView.setGravity(Gravity.CENTER);
			goods.readView.setText("read");
			goods.readView.setTextColor(-16777216);
			readLayout.addView(goods.readView);
			RelativeLayout progressLayout = new RelativeLayout(goods.context);
			progressLayout.setLayoutParams(listParams);
			progressLayout.setGravity(Gravity.CENTER);
			progressLayout.addView(new ProgressBar(goods, null, 16842874));
			goods.goodsLayout.addView(progressLayout);
			goods.goodsLayout.addView(readLayout);
		}
		body.addView(goods.goodsLayout);
		RelativeLayout bottomLayout = new RelativeLayout(goods.context);
		bottomLayout.setGravity(Gravity.BOTTOM);
		bottomLayout.setLayoutParams(goods.fillParams);
		LinearLayout tabBar = new LinearLayout(goods.context);
		tabBar.setLayoutParams(new LinearLayout.LayoutParams(sw,
				max == sh ? (int) (sh * (goods.bottomBarHeight / 854.0))
						: (int) (sh * (goods.bottomBarHeight / 480.0))));
		tabBar.setBackgroundDrawable(DrawableUtil.createGradientBackground(-5658455, 53, 53, 0.0F, -4079167, false,
				goods.noCornerRadii));
		tabBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		goods.leftButton = new ImageButton(goods);
		// The left button uses buyImage when owned goods are shown and buysImage otherwise; the
		// right button uses myBuyImage and myBuysImage the opposite way round.
		if (goods.showMine) {
			goods.leftButton.setImageBitmap(goods.buyImage.getBitmap());
		} else {
			goods.leftButton.setImageBitmap(goods.buysImage.getBitmap());
		}
		// Button sizes scale with sh, using one pair of factors in portrait and another in
		// landscape.
		goods.leftButton.setLayoutParams(new LinearLayout.LayoutParams(
				max == sh ? (int) (sh * 0.1053864168618267) : (int) (sh * 0.1875),
				max == sh ? (int) (sh * 0.0936768149882904) : (int) (sh * 0.16666666666666666)));
		goods.leftButton.setScaleType(ImageView.ScaleType.FIT_XY);
		goods.leftButton.setBackgroundColor(0);
		tabBar.addView(goods.leftButton);
		LinearLayout tabGap = new LinearLayout(goods);
		tabGap.setPadding(10, 0, 0, 0);
		tabBar.addView(tabGap);
		goods.rightButton = new ImageButton(goods);
		if (!goods.showMine) {
			goods.rightButton.setImageBitmap(goods.myBuyImage.getBitmap());
		} else {
			goods.rightButton.setImageBitmap(goods.myBuysImage.getBitmap());
		}
		goods.rightButton.setLayoutParams(new LinearLayout.LayoutParams(
				max == sh ? (int) (sh * 0.1053864168618267) : (int) (sh * 0.1875),
				max == sh ? (int) (sh * 0.0936768149882904) : (int) (sh * 0.16666666666666666)));
		goods.rightButton.setScaleType(ImageView.ScaleType.FIT_XY);
		goods.rightButton.setBackgroundColor(0);
		tabBar.addView(goods.rightButton);
		bottomLayout.addView(tabBar);
		LinearLayout takeLayout = new LinearLayout(goods.context);
		takeLayout.setLayoutParams(new LinearLayout.LayoutParams(sw, sh));
		takeLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		goods.takeButton = new Button(goods.context);
		// A third of the screen width and 12 units taller than the bottom bar, so 92 units of 854
		// in portrait.
		goods.takeButton.setLayoutParams(new LinearLayout.LayoutParams(sw / 3,
				max == sh ? (int) (sh * ((goods.bottomBarHeight + 12) / 854.0))
						: (int) (sh * ((goods.bottomBarHeight + 12) / 480.0))));
		goods.takeButton.setText("赢取" + goods.currencyName);
		goods.takeButton.setTextColor(ColorConfig.textColor);
		goods.takeButton.setBackgroundDrawable(DrawableUtil.createGradientBackground(-805041, 53, 53, 1.0F, -803742, false,
				goods.partialCornerRadii));
		goods.takeButton.setPadding(10, 6, 10, 6);
		takeLayout.addView(goods.takeButton);
		root.addView(body);
		root.addView(bottomLayout);
		root.addView(takeLayout);
		goods.setContentView(root);
		// Listeners are attached after setContentView, and each gets this activity so it can act
		// on its fields.
		goods.leftButton.setOnTouchListener(new MineBuyTouchListener(goods));
		goods.rightButton.setOnTouchListener(new MineSellTouchListener(goods));
		goods.takeButton.setOnTouchListener(new ConfirmTouchListener(goods));
	}

	/**
	 * Builds the detail screen for selectedIndex from the goods arrays, or from the owner arrays
	 * when showMine is true. selectedIndex must be valid for the chosen set, because the icon,
	 * type, name and price lookups are not guarded. A new takeButton replaces the one from the
	 * list screen, and the purchase button is hidden for owned goods.
	 */
	static void buildGoodsDetail(TheAdVirtualGoods goods) {
		int width = sw - 10;
		LinearLayout root = new LinearLayout(goods.context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundDrawable(DrawableUtil.createGradientBackground(ColorConfig.backgroundColor, 80, 96, 0.0F,
				ColorConfig.textColor, false, goods.noCornerRadii));
		// Spacers of spacingHeight units separate the title, info, description and balance blocks.
		goods.addSpacer(root, goods.spacingHeight);
		RelativeLayout titleLayout = new RelativeLayout(goods.context);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setBackgroundDrawable(DrawableUtil.createSolidBackground(-11382446, 0.8F, -16777216,
				goods.fullCornerRadii));
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
				max == sh ? (int) (sh * (goods.detailTitleHeight / 854.0))
						: (int) (sh * (goods.detailTitleHeight / 480.0))));
		TextView titleText = new TextView(goods.context);
		titleText.setText("物品详情");
		titleText.setTextColor(-673710);
		titleText.setTextSize(18.0F);
		titleLayout.addView(titleText);
		root.addView(titleLayout);
		goods.addSpacer(root, goods.spacingHeight);
		RelativeLayout infoLayout = new RelativeLayout(goods.context);
		infoLayout.setBackgroundDrawable(DrawableUtil.createSolidBackground(-673710, 1.0F, -4079167,
				goods.fullCornerRadii));
		infoLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
				max == sh ? (int) (sh * (goods.detailBodyHeight / 854.0))
						: (int) (sh * (goods.detailBodyHeight / 480.0))));
		// infoRow and buyLayout are both detailBodyHeight tall inside the same RelativeLayout with
		// no placement rules, so they overlap and the purchase button sits at the bottom right of
		// the info area.
		RelativeLayout infoRow = new RelativeLayout(goods.context);
		infoRow.setLayoutParams(new LinearLayout.LayoutParams(width,
				max == sh ? (int) (sh * (goods.detailBodyHeight / 854.0))
						: (int) (sh * (goods.detailBodyHeight / 480.0))));
		infoRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LinearLayout iconRow = new LinearLayout(goods.context);
		iconRow.setOrientation(LinearLayout.HORIZONTAL);
		iconRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		ImageView iconView = new ImageView(goods.context);
		iconView.setImageBitmap(!goods.showMine ? goods.goodsBitmaps[goods.selectedIndex]
				: goods.ownerBitmaps[goods.selectedIndex]);
		iconView.setLayoutParams(new LinearLayout.LayoutParams(65, 65));
		iconView.setPadding(10, 10, 10, 10);
		iconRow.addView(iconView);
		LinearLayout nameColumn = new LinearLayout(goods.context);
		nameColumn.setOrientation(LinearLayout.VERTICAL);
		TextView typeView = new TextView(goods.context);
		typeView.setTextSize(12.0F);
		typeView.setTextColor(-11382446);
		typeView.setText(!goods.showMine ? goods.goodsTypes[goods.selectedIndex]
				: goods.ownerTypes[goods.selectedIndex]);
		typeView.setPadding(0, 5, 0, 0);
		nameColumn.addView(typeView);
		TextView nameView = new TextView(goods.context);
		nameView.setTextSize(18.0F);
		nameView.setTextColor(-16777216);
		nameView.setText(!goods.showMine ? goods.goodsNames[goods.selectedIndex]
				: goods.ownerNames[goods.selectedIndex]);
		nameColumn.addView(nameView);
		iconRow.addView(nameColumn);
		infoRow.addView(iconRow);
		RelativeLayout priceLayout = new RelativeLayout(goods.context);
		priceLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		priceLayout.setLayoutParams(goods.matchWrapParams);
		TextView priceView = new TextView(goods.context);
		priceView.setTextSize(14.0F);
		priceView.setTextColor(-16777216);
		priceView.setText(goods.currencyName + ":"
				+ (!goods.showMine ? goods.goodsPrices[goods.selectedIndex] : goods.ownerPrices[goods.selectedIndex]));
		priceView.setPadding(0, 0, 13, 0);
		priceLayout.addView(priceView);
		infoRow.addView(priceLayout);
		infoLayout.addView(infoRow);
		RelativeLayout buyLayout = new RelativeLayout(goods.context);
		buyLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
				max == sh ? (int) (sh * (goods.detailBodyHeight / 854.0))
						: (int) (sh * (goods.detailBodyHeight / 480.0))));
		buyLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		LinearLayout buyFrame = new LinearLayout(goods.context);
		goods.purchaseButton = new Button(goods.context);
		if (goods.showMine) {
			goods.purchaseButton.setVisibility(View.GONE);
		}
		goods.purchaseButton.setBackgroundDrawable(DrawableUtil.createGradientBackground(-356533, 48, 64, 1.0F,
				ColorConfig.strokeColor, false, goods.fullCornerRadii));
		goods.purchaseButton.setText("购买物品");
		goods.purchaseButton.setTextColor(ColorConfig.buttonTextColor);
		goods.purchaseButton.setPadding(10, 6, 10, 6);
		buyFrame.setPadding(0, 0, 5, 5);
		buyFrame.addView(goods.purchaseButton);
		buyLayout.addView(buyFrame);
		infoLayout.addView(buyLayout);
		root.addView(infoLayout);
		goods.addSpacer(root, goods.spacingHeight);
		RelativeLayout descLayout = new RelativeLayout(goods.context);
		descLayout.setBackgroundDrawable(DrawableUtil.createSolidBackground(ColorConfig.textColor, 1.0F, -4079167,
				goods.fullCornerRadii));
		// The description height is the screen in units minus four spacers, the price row, the
		// title and the info block: in portrait 854-56-65-65-120 = 548 units.
		descLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
				max == sh ? (int) (sh * ((854 - (goods.spacingHeight << 2) - goods.priceRowHeight
						- goods.detailTitleHeight - goods.detailBodyHeight) / 854.0))
						: (int) (sh * ((480 - (goods.spacingHeight << 2) - goods.priceRowHeight
								- goods.detailTitleHeight - goods.detailBodyHeight) / 480.0))));
		TextView descView = new TextView(goods.context);
		// Exceptions while building the description text, such as a bad index, are caught and
		// printed, which leaves the text empty.
		try {
			if (!goods.showMine) {
				descView.setText("最大上限 :" + goods.goodsMaxNums[goods.selectedIndex]
						+ "\n详细说明 :\n" + goods.goodsDescs[goods.selectedIndex]);
			} else {
				descView.setText("最大上限 :" + goods.ownerMaxNums[goods.selectedIndex]
						+ "\n已经购买数量 :" + goods.ownerCounts[goods.selectedIndex]
						+ "\n详细说明 :\n" + goods.ownerDescs[goods.selectedIndex]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		descView.setPadding(5, 5, 5, 5);
		descView.setTextColor(-16777216);
		descLayout.addView(descView);
		root.addView(descLayout);
		goods.addSpacer(root, goods.spacingHeight);
		RelativeLayout bottomLayout = new RelativeLayout(goods.context);
		bottomLayout.setBackgroundDrawable(DrawableUtil.createSolidBackground(-803742, 0.9F, -16777216,
				goods.fullCornerRadii));
		bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
				max == sh ? (int) (sh * (goods.priceRowHeight / 854.0))
						: (int) (sh * (goods.priceRowHeight / 480.0))));
		// balanceLayout and takeLayout overlap inside bottomLayout: the balance text sits left and
		// the take button right.
		RelativeLayout balanceLayout = new RelativeLayout(goods.context);
		balanceLayout.setLayoutParams(new LinearLayout.LayoutParams(sw,
				max == sh ? (int) (sh * (goods.bottomBarHeight / 854.0))
						: (int) (sh * (goods.bottomBarHeight / 480.0))));
		balanceLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		TextView balanceView = new TextView(goods.context);
		balanceView.setText("你拥有" + goods.currencyName + "：" + goods.balance);
		balanceView.setTextColor(-16777216);
		balanceView.setPadding(10, 0, 10, 0);
		balanceLayout.addView(balanceView);
		bottomLayout.addView(balanceLayout);
		RelativeLayout takeLayout = new RelativeLayout(goods.context);
		takeLayout.setLayoutParams(new LinearLayout.LayoutParams(sw - 15,
				max == sh ? (int) (sh * (goods.bottomBarHeight / 854.0))
						: (int) (sh * (goods.bottomBarHeight / 480.0))));
		takeLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		goods.takeButton = new Button(goods.context);
		goods.takeButton.setBackgroundDrawable(DrawableUtil.createGradientBackground(-356533, 48, 64, 1.0F,
				ColorConfig.strokeColor, false, goods.fullCornerRadii));
		goods.takeButton.setText("赢取" + goods.currencyName);
		goods.takeButton.setTextColor(ColorConfig.buttonTextColor);
		goods.takeButton.setPadding(10, 6, 10, 6);
		takeLayout.addView(goods.takeButton);
		bottomLayout.addView(takeLayout);
		root.addView(bottomLayout);
		goods.addSpacer(root, goods.spacingHeight);
		goods.setContentView(root);
		// On this screen BuyTouchListener handles the take button and BuyButtonTouchListener the
		// purchase button.
		goods.takeButton.setOnTouchListener(new BuyTouchListener(goods));
		goods.purchaseButton.setOnTouchListener(new BuyButtonTouchListener(goods));
	}

	/**
	 * Lets adapter code attach an ItemTouchListener that holds the row view and its list position.
	 */
	static void setItemTouchListener(TheAdVirtualGoods goods, View view, int position) {
		view.setOnTouchListener(new ItemTouchListener(goods, view, position));
	}

	static void showConfirmDialog(TheAdVirtualGoods goods, String message) {
		// Shows a yes/no dialog whose buttons go to ConfirmClickListener and CancelClickListener,
		// each given this activity.
		new AlertDialog.Builder(goods.context).setMessage(message)
				.setPositiveButton("是", new ConfirmClickListener(goods))
				.setNegativeButton("否", new CancelClickListener(goods)).show();
	}

	static void switchState(TheAdVirtualGoods goods, int s) {
		// Gives classes outside this one a route to the private changeState.
		goods.changeState(s);
	}

	static void postMessage(TheAdVirtualGoods goods, String message) {
		// Posts a ToastRunnable to the handler so the message is handled on the handler's thread,
		// which lets background threads call this.
		goods.handler.post(new ToastRunnable(goods, message));
	}
}
