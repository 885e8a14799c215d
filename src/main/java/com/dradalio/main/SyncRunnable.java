/*
 * Reports owned goods counts to the server, then ends the goods screen with a result bundle keyed
 * by good id. ownerIds, ownerCounts and ownerMaxNums are parallel arrays read up to ownerCount.
 * The dialog is cancelled and icnplay is set before finish.
 */
package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//同步数据
final class SyncRunnable implements Runnable {
	private TheAdVirtualGoods goods;
	private final ProgressDialog progressDialog;

	SyncRunnable(final TheAdVirtualGoods advirtualGoods, final ProgressDialog dialog) {
		this.goods = advirtualGoods;
		this.progressDialog = dialog;
	}

	@Override
	public final void run() {
		final JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < goods.ownerCount; ++i) {
				final JSONObject object = new JSONObject();
				object.put("vgood_id", goods.ownerIds[i]);
				// A good whose max is "1" reports 0 here, and so does a null count.
				object.put("scnt", goods.ownerMaxNums[i].equals("1") ? "0" : (goods.ownerCounts[i] == null ? "0" : goods.ownerCounts[i]));
				array.put(i, object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String result = ServerApi.saveGoodsSdk(array);
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		// Example: max "1" with count "5" puts "5" in the bundle on success but "1" on failure,
		// because the failure branch gives 1 only to goods whose max is "1" and 0 to all others.
		if (result.equals("succ")) {
			for (int i = 0; i < goods.ownerCount; ++i) {
				bundle.putString(new StringBuilder().append(goods.ownerIds[i]).toString(), (goods.ownerCounts[i] == null ? "0" : goods.ownerCounts[i]));
			}
		} else {
			for (int i = 0; i < goods.ownerCount; ++i) {
				bundle.putString(new StringBuilder().append(goods.ownerIds[i]).toString(), (goods.ownerMaxNums[i] == null ? "0" : (goods.ownerMaxNums[i].equals("1") ? "1"
						: "0")));
			}
		}
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		intent.putExtras(bundle);
		goods.context.setResult(AppConfig.sdkVersion, intent);
		goods.icnplay = true;
		goods.finish();
	}
}
