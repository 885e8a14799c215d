package com.dradalio.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class AlixServiceConnection implements ServiceConnection {
	private WebActivity activity;

	AlixServiceConnection(WebActivity paramWebActivity) {
		this.activity = paramWebActivity;
	}

	public final void onServiceConnected(ComponentName paramComponentName,
			IBinder paramIBinder) {
		// notify needs resultCode's monitor; it wakes a thread waiting on resultCode for the binder
		// to be set.
		synchronized (this.activity.resultCode) {
			this.activity.mIAlixPay = IAlixPay.Stub.asInterface(paramIBinder);
			this.activity.resultCode.notify();
			return;
		}
	}

	public final void onServiceDisconnected(ComponentName paramComponentName) {
		// Cleared so later calls see the service as gone.
		this.activity.mIAlixPay = null;
	}
}
