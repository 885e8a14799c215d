/*
 * Drives the APK download end to end under Robolectric. A link on the offer wall page starts it,
 * the download list pauses, resumes and deletes it, and the continue prompt either resumes it or
 * closes. Tests compare the finished file byte for byte with the served body. They read the
 * download database under external storage for the saved status and app id.
 */
package com.dradalio.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A download started from a page, the download list and the continue prompt.
 */
public class DownloadJobsTest extends SdkTestBase {

	/**
	 * Final path used by DownloadTask, which fills this path plus ".temp" first and renames it on
	 * completion.
	 */
	private File apkFile() {
		return new File(Environment.getExternalStorageDirectory(), "JuZiDownloads/demo/juzigame.apk");
	}

	/** What the stand-in serves as the APK. */
	private byte[] servedApk() throws Exception {
		// Size comes from the server's "apk" entry; i % 251 makes the content vary with position,
		// so bytes written at a wrong offset show up in the comparison.
		byte[] body = new byte[server.data.getJSONObject("apk").getInt("size")];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i % 251);
		}
		return body;
	}

	/** Opens the offer wall, follows a link that names the app id 55, and taps the APK's link. */
	private WebActivity startDownloadFromPage() throws Exception {
		ExampleHostActivity host = startHost();
		AppConnect.getInstance(host).showOffers(host);
		WebActivity page = Robolectric.buildActivity(WebActivity.class, nextStarted()).setup().get();
		// The "@55" fragment carries the app id that is later expected in the database and in the
		// install report.
		shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, server.base + "/page/list#juzi=game@55");
		shadowOf(page.webView).getDownloadListener().onDownloadStart(server.base + "/files/juzigame.apk", "", "",
				"application/vnd.android.package-archive", servedApk().length);
		return page;
	}

	private void waitForDownloadEnd() throws Exception {
		waitFor(() -> "已完成".equals(ApkDownloader.status) && !ApkDownloader.downloading);
	}

	/** Opens the download list once the download is under way, and taps its row to pause. */
	private View pauseFromDownloadList() throws Exception {
		// Requires at least 1kb copied and a 512kb total shown, so the pause lands while the
		// download is running.
		waitFor(() -> ApkDownloader.status != null && ApkDownloader.status.matches("[1-9]\\d*kb/512kb"));
		DownLing list = Robolectric.buildActivity(DownLing.class).setup().get();
		assertTrue(ExampleRunner.texts(list.getWindow().getDecorView()).contains("[juzigame.apk] [" ));
		View row = list.listAdapter.getView(0, null, null);
		touch(row, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		NotificationManager manager = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for DownloadTask's pause path: downloading cleared and the "暂停中" text on
		// notification 0.
		waitFor(() -> !ApkDownloader.downloading && shadowOf(manager).getNotification(0) != null
				&& "暂停中".equals(String.valueOf(shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
		return row;
	}

	@Test
	public void downloadFromPageArrivesWholeOpensInstallerAndReportsTheInstall() throws Exception {
		startDownloadFromPage();
		waitForDownloadEnd();
		assertArrayEquals(servedApk(), Files.readAllBytes(apkFile().toPath()));
		DownloadDatabase db = new DownloadDatabase(new File(Environment.getExternalStorageDirectory(), "JuZiAD/JuZiDown.db"));
		// getFileLength here returns the status text saved at completion.
		assertEquals("已完成", db.getFileLength("juzigame"));
		assertEquals("55", db.getAppId("juzigame"));
		db.close();
		// The installer is the activity started after the page, pointing at the renamed file.
		Intent installer = nextStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apkFile()), installer.getData());

		// Announcing the installed package triggers the install report with the page's app id.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:juzigame")));
		waitFor(() -> !server.requests("/idva/action/").isEmpty());
		assertEquals("55", server.requests("/idva/action/").get(0).getString("app_list_id"));
	}

	@Test
	public void downloadListOpensEmptyBeforeAnyDownload() throws Exception {
		startHost();
		DownLing list = Robolectric.buildActivity(DownLing.class).setup().get();
		assertEquals(0, list.listAdapter.getCount());
	}

	@Test
	public void downloadListPausesResumesAndDeletes() throws Exception {
		startDownloadFromPage();
		View row = pauseFromDownloadList();
		File temp = new File(apkFile() + ".temp");
		long kept = temp.length();
		// The pause leaves a partial temp file behind, neither empty nor whole.
		assertTrue(kept > 0 && kept < servedApk().length);

		// Tapping the paused row again resumes; the byte comparison shows the resumed part was
		// appended at the right offset.
		touch(row, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		waitForDownloadEnd();
		assertArrayEquals(servedApk(), Files.readAllBytes(apkFile().toPath()));

		DownLing list = Robolectric.buildActivity(DownLing.class).setup().get();
		assertTrue(ExampleRunner.texts(list.getWindow().getDecorView()).contains("[已完成]"));
		View finished = list.listAdapter.getView(0, null, null);
		// A down followed by fifteen moves on the finished row brings up the delete prompt.
		touch(finished, MotionEvent.ACTION_DOWN);
		for (int i = 0; i < 15; i++) {
			touch(finished, MotionEvent.ACTION_MOVE);
		}
		assertEquals("是否删除该文件", answerDialog(AlertDialog.BUTTON_POSITIVE));
		assertFalse(apkFile().exists());
		assertEquals(0, list.listAdapter.getCount());
	}

	@Test
	public void continuePromptResumesTheLastDownloadOrCloses() throws Exception {
		startDownloadFromPage();
		pauseFromDownloadList();

		DownManagement cancelled = Robolectric.buildActivity(DownManagement.class).setup().get();
		// answerDialog returns the dialog's message; the negative button closes the screen and
		// leaves the download paused.
		assertEquals("是否继续下载", answerDialog(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(cancelled.isFinishing());
		assertFalse(ApkDownloader.downloading);

		DownManagement continued = Robolectric.buildActivity(DownManagement.class).setup().get();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(continued.isFinishing());
		// Continuing registers AppConnect.addpackage for the package-added broadcast before the
		// download finishes.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:juzigame"))).contains(AppConnect.addpackage));
		waitForDownloadEnd();
		assertArrayEquals(servedApk(), Files.readAllBytes(apkFile().toPath()));
	}
}
