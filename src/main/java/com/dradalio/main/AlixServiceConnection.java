package com.dradalio.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class AlixServiceConnection implements ServiceConnection {
	private WebActivity activity;

	AlixServiceConnection(WebActivity activity) {
		this.activity = activity;
	}

	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		// notify needs resultCode's monitor; it wakes a thread waiting on resultCode for the binder
		// to be set.
		synchronized (this.activity.resultCode) {
			this.activity.mIAlixPay = IAlixPay.Stub.asInterface(service);
			this.activity.resultCode.notify();
			return;
		}
	}

	public final void onServiceDisconnected(ComponentName name) {
		// Cleared so later calls see the service as gone.
		this.activity.mIAlixPay = null;
	}
}
