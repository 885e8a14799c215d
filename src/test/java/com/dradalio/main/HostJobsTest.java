/*
 * Runs the jobs a host reaches under Robolectric against the local server. These cover start and
 * its init report, the kept install report, and banners in an AdView. They also cover the offer
 * wall and other pages, WebLayout, notification ads, account and charge calls, close, and the
 * Alipay plugin path. Most tests call startHost first and read server.requests by path to check
 * what was sent. Several set AppConnect.mr to a RecordingRewrite to see which callbacks fire, and
 * some stop the server to reach the offline answers.
 */
package com.dradalio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs a host reaches through AppConnect, an AdView and WebLayout.
 */
public class HostJobsTest extends SdkTestBase {

	@Test
	public void startTakesAppIdFromManifestReportsInitAndOpensUpdatePage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppConnect.appid_a = "false";
		Bundle meta = new Bundle();
		meta.putString("JUZI_APPID", "demo");
		meta.putString("MARKET_ID", "store");
		// Puts JUZI_APPID and MARKET_ID into the app's manifest metadata, where start finds the
		// app id and market id asserted below.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		// The init answer then carries an update URL, which start opens as a web page.
		server.data.getJSONObject("init").put("updateurl", server.base + "/page/update");

		startHost();
		waitFor(() -> !server.requests("/idva/init/").isEmpty());
		assertEquals("demo", AppConfig.appId);
		assertEquals("store", server.requests("/idva/init/").get(0).getString("market_list_id"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "JuZiAD/JuZiAD.db").exists());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(server.base + "/page/update", nextStarted().getStringExtra("responseURL"));
	}

	@Test
	public void failedInstallReportIsStoredAndSentAgainAtNextStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		startHost();
		File dbFile = new File(Environment.getExternalStorageDirectory(), "JuZiAD/JuZiDown.db");
		DownloadDatabase db = new DownloadDatabase(dbFile);
		// A finished task with app id 55 gives the install report something to send; stopping the
		// server makes that report fail.
		db.insertTask("juzigame", 10, "juzigame.apk", server.base + "/files/juzigame.apk", "已完成", "55");
		db.close();
		server.stop();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		app.registerReceiver(new PackageAddReceiver("juzigame"), filter);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:juzigame")));
		// The failed report is kept in the download database under "act", holding the app id.
		waitFor(() -> {
			DownloadDatabase check = new DownloadDatabase(dbFile);
			String stored = check.getFileLength("act");
			check.close();
			return "55".equals(stored);
		});

		// A fresh server and a cleared singleton let start run again; it resends the kept report
		// and removes the "act" row.
		server = ExampleRunner.prepareHost();
		AppConnect.instance = null;
		startHost();
		waitFor(() -> !server.requests("/idva/action/").isEmpty());
		assertEquals("55", server.requests("/idva/action/").get(0).getString("app_list_id"));
		DownloadDatabase after = new DownloadDatabase(dbFile);
		waitFor(() -> after.getFileLength("act") == null);
		after.close();
	}

	@Test
	public void bannerShowsInTheAdViewOpensItsTargetAndIsFollowedByTheNext() throws Exception {
		ExampleHostActivity host = startHost();
		RecordingRewrite rewrite = new RecordingRewrite();
		// From here on, the recording callback notes each ad callback by name.
		AppConnect.mr = rewrite;
		assertEquals("[橘子消消乐] [免费下载，轻松三消] ", ExampleRunner.texts(host.adView));

		// Touching the banner's inner view opens its target page and fires the "banner" callback.
		touch(((ViewGroup) host.adView.getChildAt(0)).getChildAt(0), MotionEvent.ACTION_DOWN);
		assertEquals(server.base + "/page/ad101", nextStarted().getStringExtra("responseURL"));
		assertEquals("[banner]", rewrite.calls.toString());

		// With adTime at 0 the view is refilled by the next banner, whose texts are empty.
		AdManager.adTime = 0;
		waitFor(() -> host.adView.getChildCount() > 0 && ExampleRunner.texts(host.adView).isEmpty());
		assertEquals("demo", server.requests("/adva/bannerva/").get(0).getString("app_list_id"));
	}

	@Test
	public void bannerLoadsBeforeTheStartAndFromAShorterList() throws Exception {
		// With no device, state 2 and the JuZiAD directory in place, an AdView still loads a
		// banner and reports its network type as wifi.
		AppConfig.device = null;
		AppConfig.state = 2;
		new File(Environment.getExternalStorageDirectory(), "JuZiAD").mkdirs();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		AdView adView = new AdView(screen);
		screen.setContentView(adView);
		waitFor(() -> adView.getChildCount() > 0);
		assertEquals("[橘子消消乐] [免费下载，轻松三消] ", ExampleRunner.texts(adView));
		assertEquals("wifi", server.requests("/adva/bannerva/").get(0).getString("nettype"));
	}

	@Test
	public void closeBannerEmptiesTheAdViewAndRestartBannerFillsItAgain() throws Exception {
		ExampleHostActivity host = startHost();
		AppConnect sdk = AppConnect.getInstance(host);
		sdk.closeBanner();
		waitFor(() -> host.adView.getChildCount() == 0);
		// closeBanner empties the view and clears AppConfig.active; restartBanner sets it again
		// and refills the view.
		assertFalse(AppConfig.active);

		sdk.restartBanner();
		waitFor(() -> host.adView.getChildCount() > 0);
		assertTrue(AppConfig.active);
	}

	@Test
	public void offerWallOpensWallPageWithItsBridgeAndCallsBack() throws Exception {
		ExampleHostActivity host = startHost();
		RecordingRewrite rewrite = new RecordingRewrite();
		AppConnect.mr = rewrite;
		AppConnect.getInstance(host).showOffers(host);

		Intent intent = nextStarted();
		String url = intent.getStringExtra("responseURL");
		// requestData reads the payload a page URL carries for the given path.
		assertEquals("demo", requestData(url, "/adva/wallva/").getString("app_list_id"));
		assertEquals("[offers]", rewrite.calls.toString());
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
		// The wall page loads the same URL and exposes a JuZiUrl object to scripts as "juziwall".
		assertTrue(shadowOf(page.webView).getJavascriptInterface("juziwall") instanceof JuZiUrl);
	}

	@Test
	public void otherPagesOpenTheirUrlsAndCallBack() throws Exception {
		ExampleHostActivity host = startHost();
		RecordingRewrite rewrite = new RecordingRewrite();
		AppConnect.mr = rewrite;
		AppConnect sdk = AppConnect.getInstance(host);
		sdk.showMore(host);
		assertTrue(nextStarted().getStringExtra("responseURL").startsWith(server.base + "/adva/wallself/"));
		sdk.showFeedback(host);
		assertTrue(nextStarted().getStringExtra("responseURL").startsWith(server.base + "/idva/Feedback/"));
		sdk.showLogin(host);
		assertTrue(nextStarted().getStringExtra("responseURL").startsWith(server.base + "/idva/Login/"));
		sdk.showAdFull(host);
		assertTrue(nextStarted().getStringExtra("responseURL").startsWith(server.base + "/adva/featureva/"));
		sdk.showAlipay(host, "10");
		assertEquals("10", requestData(nextStarted().getStringExtra("responseURL"), "/adva/alipay/").getString("gold"));
		// Callbacks arrive in call order; the Alipay page reports under "offers".
		assertEquals("[more, feedback, login, adfull, offers]", rewrite.calls.toString());
	}

	@Test
	public void webLayoutShowsThePagesInsideTheHostScreen() throws Exception {
		ExampleHostActivity host = startHost();
		WebLayout wall = new WebLayout(host);
		host.setContentView(wall);
		// Without a name WebLayout loads the wall; with "wallself" it loads that page for app id
		// demo.
		assertTrue(shadowOf(wall.webView).getLastLoadedUrl().startsWith(server.base + "/adva/wallva/"));
		WebLayout more = new WebLayout(host, "wallself");
		assertEquals("demo", requestData(shadowOf(more.webView).getLastLoadedUrl(), "/adva/wallself/").getString("app_list_id"));
	}

	@Test
	public void notificationAdFollowsTheInitFlag() throws Exception {
		ExampleHostActivity host = startHost();
		NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		AppConnect.getInstance(host).showNotify(host);
		waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The ticker, the title and the page the tap opens all come from the server's answers.
		assertEquals("新游戏上线", notification.tickerText);
		assertEquals("今日推荐：橘子消消乐", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(server.base + "/page/notify",
				shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("responseURL"));

		manager.cancelAll();
		AppConfig.notifyEnabled = "false";
		// With notifyEnabled "false" no notification appears; the sleep gives the background work
		// time before the check.
		AppConnect.getInstance(host).showNotify(host, 17301545, true);
		Thread.sleep(500);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void accountCallsReturnTheServerAnswers() throws Exception {
		ExampleHostActivity host = startHost();
		AppConnect sdk = AppConnect.getInstance(host);
		// Both overloads return the server's text; once the server is stopped the call answers
		// "Error:linkexceptional".
		assertEquals("imei=;balance=100", sdk.getUserInfo());
		assertEquals("imei=;balance=100", sdk.getUserInfo(host));
		assertEquals("action=7", sdk.userAction("7"));
		assertEquals("appinfo=demo", sdk.getInfoByType("appinfo"));
		assertEquals("sms=demo", sdk.getSmsInfo());
		server.stop();
		assertEquals("Error:linkexceptional", sdk.getUserInfo());
	}

	@Test
	public void chargeTakesTheBalanceAndKeepsOrderNumbersWhenUnreachable() throws Exception {
		ExampleHostActivity host = startHost();
		AppConnect sdk = AppConnect.getInstance(host);
		// 30 from 100 leaves 70; 1000 exceeds that and comes back "Lackofbalance".
		assertEquals("Success", sdk.charge(30, "sword"));
		assertEquals(70, server.data.getInt("balance"));
		assertEquals("Lackofbalance", sdk.charge(1000, "castle"));
		assertEquals("Success", sdk.chargeWithDialog(host, 10, "potion"));
		// the toast comes from the dialog's own thread; the main looper is left alone, as Android
		// 15 refuses to dismiss there a dialog shown on another thread
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> charges = server.requests("/idva/chgmnyva/");
		// Each charge sends its own order number.
		assertNotEquals(charges.get(0).getString("flownumber"), charges.get(1).getString("flownumber"));

		server.stop();
		// While the server is unreachable, each charge keeps its order number, and getFlowNumber
		// lists both, separated by ";" and distinct.
		assertEquals("linkexceptional", sdk.chargeWithDialog(host, 10, "potion"));
		assertEquals("linkexceptional", sdk.chargeWithDialog(host, 20, "potion"));
		String[] kept = new JuZiUrl(null, host).getFlowNumber().split(";");
		assertEquals(2, kept.length);
		assertNotEquals(kept[0], kept[1]);
	}

	@Test
	public void closeReportsTheTimeUsed() throws Exception {
		ExampleHostActivity host = startHost();
		// The 50 ms pause guarantees a countTime of at least 50 in the close report; after close,
		// findtime is false.
		Thread.sleep(50);
		AppConnect.getInstance(host).close();
		waitFor(() -> !server.requests("/idva/finalize/").isEmpty());
		assertTrue(server.requests("/idva/finalize/").get(0).getLong("countTime") >= 50);
		assertFalse(AppConnect.findtime);
	}

	@Test
	public void alipayLoadsThePluginDownloadOrBindsToTheInstalledPlugin() throws Exception {
		ExampleHostActivity host = startHost();
		AppConnect.getInstance(host).showOffers(host);
		WebActivity page = Robolectric.buildActivity(WebActivity.class, nextStarted()).setup().get();
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		// Without the plugin installed, this link sends the page to the plugin APK download and
		// leaves mIAlixPay null.
		client.shouldOverrideUrlLoading(page.webView, AppConfig.idServerUrl + "/id/tt?key=b3JkZXI=");
		assertEquals(AppConfig.idServerUrl + "/upload/app/alipay_plugin231_0901.apk", shadowOf(page.webView).getLastLoadedUrl());
		assertNull(page.mIAlixPay);

		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.alipay.android.app";
		shadowOf(host.getPackageManager()).installPackage(plugin);
		try {
			client.shouldOverrideUrlLoading(page.webView, AppConfig.idServerUrl + "/id/tt?key=b3JkZXI=");
		} catch (NullPointerException keyPlaceholder) {
			// RsaSignedInfo keeps its merchant key placeholder, so no order is signed
		}
		// With the plugin package installed, the same link starts a service in that package.
		assertEquals("com.alipay.android.app", shadowOf(page).getNextStartedService().getPackage());
	}
}
