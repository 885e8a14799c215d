package com.dradalio.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradalio.stub.StandInAdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the example host under Robolectric against the stand-in ad server and calls the SDK entry
 * named by -Dentry, printing what the host would see. Not a test: mvn -B test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRunner {
	/**
	 * Activity drawn at the end of run; each branch that brings up another activity reassigns it,
	 * so the picture shows the last one.
	 */
	private Activity screen;

	/** Starts the stand-in, points the SDK at it, and gives the device Wi-Fi and an SD card. */
	static StandInAdServer prepareHost() throws Exception {
		StandInAdServer server = StandInAdServer.start();
		AppConfig.idServerUrl = server.base;
		AppConfig.dataServerUrl = server.base;
		Context app = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name field is set directly so that code reading the active network's type name
		// sees WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConnect.appid_a = "demo";
		AppConnect.marketid_a = "example";
		return server;
	}

	/** Idles the main looper until the condition holds or the seconds run out. */
	static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		// The deadline is computed in long via 1000L, so large second counts cannot overflow int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			// Runs everything queued on the main looper, so results handed over by background
			// threads are applied before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			// On timeout false is returned, but callers ignore it and just print whatever state
			// was reached.
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Collects the text of every TextView under the view, depth first, as "[text] " pieces; e.g. a
	 * banner holding text views A and B gives "[A] [B] ", and an image-only banner gives an empty
	 * string.
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "] ";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	@Test
	public void run() throws Exception {
		// Without -Dentry the banner branch runs.
		String entry = System.getProperty("entry", "banner");
		final StandInAdServer server = prepareHost();
		final ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
		screen = host;
		AppConnect sdk = AppConnect.getInstance(host);
		// The first banner counts as shown once the AdView has at least one child; up to 10 s are
		// allowed.
		waitFor(() -> host.adView.getChildCount() > 0, 10);
		System.out.println("banner in the AdView: " + texts(host.adView) + "(" + host.adView.getChildCount() + " view)");
		switch (entry) {
		case "banner":
			draw(host, new File("target/example-banner-first.png"));
			System.out.println("waiting for the next banner (adtime " + server.data.getString("adtime") + " s)");
			final String first = texts(host.adView);
			waitFor(() -> !texts(host.adView).equals(first), 30);
			System.out.println("next banner in the AdView: " + (texts(host.adView).isEmpty() ? "an image-only banner" : texts(host.adView)));
			break;
		case "closebanner":
			// Success is judged only by the AdView losing all its children.
			sdk.closeBanner();
			waitFor(() -> host.adView.getChildCount() == 0, 5);
			System.out.println("after closeBanner the AdView holds " + host.adView.getChildCount() + " views");
			break;
		case "restartbanner":
			sdk.closeBanner();
			waitFor(() -> host.adView.getChildCount() == 0, 5);
			// Restarting only after the view is empty means the child seen next must come from the
			// restarted banner.
			sdk.restartBanner();
			waitFor(() -> host.adView.getChildCount() > 0, 10);
			System.out.println("after restartBanner the AdView holds " + host.adView.getChildCount() + " banner: " + texts(host.adView));
			break;
		// Each of these opens a page through AdImage; showPage then picks up the intent that was
		// started and builds the page from it.
		case "offers": sdk.showOffers(host); showPage(); break;
		case "more": sdk.showMore(host); showPage(); break;
		case "feedback": sdk.showFeedback(host); showPage(); break;
		case "login": sdk.showLogin(host); showPage(); break;
		case "adfull": sdk.showAdFull(host); showPage(); break;
		case "alipay": sdk.showAlipay(host, "10"); showPage(); break;
		case "notify":
			// showNotify posts from a new thread, so the notification is polled through the shadow
			// manager rather than read at once.
			sdk.showNotify(host);
			final NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10);
			Notification notification = shadowOf(manager).getAllNotifications().get(0);
			System.out.println("notification: " + notification.tickerText + " / "
					+ notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
					+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			break;
		case "userinfo":
			System.out.println("getUserInfo: " + sdk.getUserInfo());
			System.out.println("getUserInfo with a progress dialog: " + sdk.getUserInfo(host));
			break;
		case "useraction": System.out.println("userAction: " + sdk.userAction("7")); break;
		case "infobytype": System.out.println("getInfoByType: " + sdk.getInfoByType("appinfo")); break;
		case "sms": System.out.println("getSmsInfo: " + sdk.getSmsInfo()); break;
		case "charge":
			System.out.println("charge 30: " + sdk.charge(30, "example"));
			System.out.println("charge 1000: " + sdk.charge(1000, "example"));
			System.out.println("chargeWithDialog 10: " + sdk.chargeWithDialog(host, 10, "example"));
			// the toast comes from the dialog's own thread; the main looper is left alone, as Android
			// 15 refuses to dismiss there a dialog shown on another thread
			for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
				Thread.sleep(50);
			}
			System.out.println("its toast: " + ShadowToast.getTextOfLatestToast());
			break;
		case "close":
			sdk.close();
			waitFor(() -> !server.requests("/idva/finalize/").isEmpty(), 5);
			System.out.println("session end report: " + server.requests("/idva/finalize/"));
			break;
		case "weblayout":
			WebLayout layout = new WebLayout(host);
			host.setContentView(layout);
			System.out.println("WebLayout loads " + shadowOf(layout.webView).getLastLoadedUrl());
			break;
		case "goods":
			// The goods screen is started directly with the appid and foodstyle extras rather than
			// through the SDK.
			Intent intent = new Intent(host, TheAdVirtualGoods.class).putExtra("appid", "demo").putExtra("foodstyle", "1");
			final TheAdVirtualGoods goods = Robolectric.buildActivity(TheAdVirtualGoods.class, intent).setup().get();
			screen = goods;
			waitFor(() -> goods.listView != null && goods.listView.getParent() != null, 10);
			System.out.println("goods screen: " + texts(goods.getWindow().getDecorView()));
			File shot = new File("target/example-goods-list.png");
			draw(goods, shot);
			System.out.println("list screen written to " + shot + "; pressing Back");
			// Back is fed to the activity's own onKeyDown; once it is finishing, its result code
			// and extras are read from the shadow.
			goods.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			waitFor(goods::isFinishing, 10);
			System.out.println("activity result " + shadowOf(goods).getResultCode() + ": owned goods "
					+ shadowOf(goods).getResultIntent().getExtras());
			break;
		case "download":
		case "downling":
		case "downmanagement":
			sdk.showOffers(host);
			showPage();
			WebActivity page = (WebActivity) screen;
			JSONObject apk = server.data.getJSONObject("apk");
			shadowOf(page.webView).getDownloadListener().onDownloadStart(server.base + "/files/" + apk.getString("name"),
					"", "", "application/vnd.android.package-archive", apk.getLong("size"));
			if (!entry.equals("download")) {
				// For the list-based entries the download must show progress past the "0kb" status
				// before the list is opened, so the first row has a running task.
				waitFor(() -> ApkDownloader.status != null && !ApkDownloader.status.startsWith("0kb"), 10);
				DownLing list = Robolectric.buildActivity(DownLing.class).setup().get();
				screen = list;
				System.out.println("download list while downloading: " + texts(list.getWindow().getDecorView()));
				// The row is built straight from the adapter at position 0, with no parent, and
				// tapped; the runner then waits for downloading to become false.
				View row = list.listAdapter.getView(0, null, null);
				tap(row);
				waitFor(() -> !ApkDownloader.downloading, 5);
				System.out.println("tapped the row: downloading " + ApkDownloader.downloading + ", " + ApkDownloader.status);
				if (entry.equals("downling")) {
					// A second tap comes after downloading went false, so it reaches the
					// listener's first branch again.
					tap(row);
					System.out.println("tapped it again: downloading " + ApkDownloader.downloading);
				}
			}
			if (entry.equals("downmanagement")) {
				// The half-second pause comes before the prompt activity, whose dialog's positive
				// button is then pressed.
				Thread.sleep(500);
				DownManagement prompt = Robolectric.buildActivity(DownManagement.class).setup().get();
				screen = prompt;
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				System.out.println("prompt: " + shadowOf(dialog).getMessage());
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
			// Every download entry ends by waiting up to 20 s for that status text together with
			// downloading being false.
			waitFor(() -> "已完成".equals(ApkDownloader.status) && !ApkDownloader.downloading, 20);
			File file = new File(Environment.getExternalStorageDirectory(), "JuZiDownloads/demo/" + apk.getString("name"));
			System.out.println("downloaded " + file + ": " + file.length() + " bytes");
			// The next activity started after the download is printed as the installer, by its
			// action and data.
			Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("installer: " + installer.getAction() + " " + installer.getData());
			if (entry.equals("downling")) {
				DownLing list = Robolectric.buildActivity(DownLing.class).setup().get();
				screen = list;
				System.out.println("download list: " + texts(list.getWindow().getDecorView()));
			}
			break;
		default:
			System.out.println("unknown entry " + entry);
		}
		// Every entry, unknown ones included, ends by saving the current screen.
		File out = new File("target/example-" + entry + ".png");
		draw(screen, out);
		System.out.println("screen written to " + out);
		server.stop();
	}

	private static void endAnimations(View view) {
		view.clearAnimation();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			endAnimations(((ViewGroup) view).getChildAt(i));
		}
	}

	private static void draw(Activity activity, File out) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Each side is at least 1 pixel, since Bitmap.createBitmap rejects a zero width or height
		// and the decor view may not be laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// the first draw starts the banner's layout animation, whose clock stands still here: the
		// second draws the views as the animation leaves them
		root.draw(new Canvas(bitmap));
		endAnimations(root);
		root.draw(new Canvas(bitmap));
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
	}

	private static void tap(View view) {
		// A down and an up with no move in between keeps the row listener's move count below 15,
		// so it takes the tap branch and never the delete prompt.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private void showPage() {
		// Expects the last started intent to carry responseURL; building a WebActivity from it
		// makes the page the screen to draw.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("started " + started.getComponent().getShortClassName() + " with " + started.getStringExtra("responseURL"));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
		screen = page;
		System.out.println("its WebView loads " + shadowOf(page.webView).getLastLoadedUrl());
	}
}
