/*
 * Connects WebLayout to the Alipay payment service. On connect, it wraps the binder as IAlixPay,
 * stores it on the layout and, under the layout's resultCode lock, wakes one thread waiting there,
 * as LayoutPayTask does.
 */
package com.dradalio.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class PayServiceConnection implements ServiceConnection {
	private WebLayout layout;

	PayServiceConnection(WebLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Setting the field and notifying under the same lock keeps a waiting LayoutPayTask from
		// missing the binder.
		synchronized (layout.resultCode) {
			layout.mIAlixPay = IAlixPay.Stub.asInterface(service);
			layout.resultCode.notify();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Clearing the field makes LayoutWebClient bind again on the next payment URL, because it
		// binds only when mIAlixPay is null.
		layout.mIAlixPay = null;
	}
}
