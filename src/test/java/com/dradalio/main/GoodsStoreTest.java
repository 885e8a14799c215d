/*
 * Exercises the goods store started with appid "demo" and foodstyle "1". It lists goods with the
 * coin balance and switches between all goods and owned goods. It also opens the earn page, shows
 * an error image for an unreachable icon, buys with and without enough coins, and returns owned
 * goods on back. The server's data object holds the balance and goods, and its recorded requests
 * show what the store sent.
 */
package com.dradalio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The virtual goods store as the host starts it, with the extras appid and foodstyle.
 */
public class GoodsStoreTest extends SdkTestBase {

	private TheAdVirtualGoods openStore() throws Exception {
		startHost();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheAdVirtualGoods.class)
				.putExtra("appid", "demo").putExtra("foodstyle", "1");
		TheAdVirtualGoods store = Robolectric.buildActivity(TheAdVirtualGoods.class, intent).setup().get();
		// The list is ready once hideList is false and the first item's name is on screen.
		waitFor(() -> !store.hideList && screen(store).contains("[青铜宝剑]"));
		return store;
	}

	private static String screen(TheAdVirtualGoods store) {
		return ExampleRunner.texts(store.getWindow().getDecorView());
	}

	/** Opens the item's detail from its row and buys it, confirming the dialog. */
	private void buy(TheAdVirtualGoods store, int index) throws Exception {
		touch(store.allAdapter.getView(index, null, null), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		waitFor(() -> screen(store).contains("[物品详情]"));
		// Clearing toasts first lets the wait below see only the toast from this purchase.
		ShadowToast.reset();
		touch(store.purchaseButton, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		// answerDialog confirms the purchase and returns the dialog's message.
		assertEquals("是否购买物品", answerDialog(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void storeListsGoodsWithBalanceSwitchesTabsAndOpensTheEarnPage() throws Exception {
		TheAdVirtualGoods store = openStore();
		assertTrue(screen(store).startsWith("[你拥有金币：100] [所有物品] [物品] [金币] [武器] [青铜宝剑] [最大上限:1] [30] [道具] [生命药水]"));

		// Only ACTION_UP is sent; the side buttons swap the list's adapter and title.
		touch(store.rightButton, MotionEvent.ACTION_UP);
		assertSame(store.mineAdapter, store.listView.getAdapter());
		assertEquals("我的物品", store.titleView.getText().toString());
		assertEquals(1, store.mineAdapter.getCount());
		touch(store.leftButton, MotionEvent.ACTION_UP);
		assertSame(store.allAdapter, store.listView.getAdapter());

		touch(store.takeButton, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(store.wallUrl, nextStarted().getStringExtra("responseURL"));
		assertTrue(store.wallUrl.startsWith(server.base + "/adva/wallva/"));
	}

	@Test
	public void goodsWithAnUnreachableIconListWithTheErrorImage() throws Exception {
		int closedPort;
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so the
		// icon request is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String icon = "http://127.0.0.1:" + closedPort + "/g3.png";
		server.data.getJSONArray("goods").getJSONObject(1).put("icon", icon);
		TheAdVirtualGoods store = openStore();
		assertSame(store.errorImage.getBitmap(), store.goodsBitmaps[1]);
		// With external storage removed, the loader returns null instead of an image.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(new GoodsImageLoader().getGoodsImage(icon, store));
	}

	@Test
	public void buyingLowersTheBalanceAndIsRefusedWithoutEnough() throws Exception {
		TheAdVirtualGoods store = openStore();
		buy(store, 0);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// 100 coins less the 30-coin sword leaves 70, and the trade names vgood_id 11.
		waitFor(() -> !store.hideList && screen(store).startsWith("[你拥有金币：70]"));
		assertEquals("11", server.requests("/idva/goodtrad/").get(0).getString("vgood_id"));

		buy(store, 1);
		// The second item costs more than the 70 left, so the store refuses, opens the earn page,
		// and the server balance stays 70.
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(store.wallUrl, nextStarted().getStringExtra("responseURL"));
		assertEquals(70, server.data.getInt("balance"));
	}

	@Test
	public void backSyncsOwnedGoodsAndReturnsThemAsTheResult() throws Exception {
		TheAdVirtualGoods store = openStore();
		store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(store::isFinishing);
		JSONArray sent = server.requests("/idva/svgoodsdk/").get(0).getJSONArray("goods");
		assertEquals("11", sent.getJSONObject(0).getString("vgood_id"));
		// The result code is the SDK version, and the result extras map owned good 11 to "1".
		assertEquals(AppConfig.sdkVersion, shadowOf(store).getResultCode());
		assertEquals("1", shadowOf(store).getResultIntent().getStringExtra("11"));
	}
}
