package com.dradalio.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dradalio.stub.StandInAdServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test starts the stand-in server and the example host's device (Wi-Fi, SD card), with the
 * SDK's static state as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	StandInAdServer server;

	@Before
	public void startServer() throws Exception {
		AppConnect.instance = null;
		AppConnect.findtime = false;
		AppConnect.mr = null;
		AppConnect.addpackage = null;
		AppConfig.active = true;
		AdView.adview = null;
		AppConfig.state = 0;
		AppConfig.pendingUrl = null;
		AppConfig.notifyEnabled = "true";
		BannerAdLoader.showCount = 0;
		ApkDownloader.downloading = false;
		ApkDownloader.status = null;
		TheAdVirtualGoods.icnplay = false;
		server = ExampleRunner.prepareHost();
	}

	@After
	public void stopServer() throws Exception {
		AppConfig.active = false;
		BannerView.showing = false;
		ApkDownloader.downloading = false;
		Thread.sleep(300);
		server.stop();
	}

	ExampleHostActivity startHost() throws Exception {
		final ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
		// Returns only once the SDK has put at least one view inside adView; otherwise waitFor
		// fails the test.
		waitFor(() -> host.adView.getChildCount() > 0);
		return host;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// A false result from ExampleRunner.waitFor with limit 20 becomes an AssertionError, so a
		// stalled condition fails the test instead of passing silently.
		if (!ExampleRunner.waitFor(condition, 20)) {
			throw new AssertionError("timed out");
		}
	}

	static Intent nextStarted() {
		// Each call takes the oldest activity start not yet read, or null when none is queued.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The "data" a request URL carries after the given path prefix. */
	static JSONObject requestData(String url, String prefix) throws Exception {
		// Takes everything after the first occurrence of prefix, so prefix "/adva/bannerva/" on
		// ".../adva/bannerva/eyJ..." leaves "eyJ...", which must decode to JSON holding a "data"
		// object.
		String encoded = url.substring(url.indexOf(prefix) + prefix.length());
		return new JSONObject(new String(Base64.decode(encoded))).getJSONObject("data");
	}

	static void touch(View view, int... actions) {
		for (int action : actions) {
			// Every event sits at (0, 0) with zero times; touch(v, ACTION_DOWN, ACTION_UP) sends a
			// press, then a release.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		}
	}

	/** Answers the latest dialog with the given button, and returns its message. */
	static String answerDialog(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Running the main looper lets work the click posted finish before the message is read and
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(dialog).getMessage().toString();
	}

	/** The host's callbacks, recorded by name. */
	static class RecordingRewrite extends MethodRewrite {
		/**
		 * One entry per call in call order, so repeated callbacks show as duplicates.
		 */
		final List<String> calls = new ArrayList<String>();

		public void setShowOffers(android.content.Context context) { calls.add("offers"); }
		public void setShowMore(android.content.Context context) { calls.add("more"); }
		public void setShowFeedback(android.content.Context context) { calls.add("feedback"); }
		public void setLogin(android.content.Context context) { calls.add("login"); }
		public void setShowAdFull(android.content.Context context) { calls.add("adfull"); }
		public void setBannerShow(android.content.Context context) { calls.add("banner"); }
	}
}
