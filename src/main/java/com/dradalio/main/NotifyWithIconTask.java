package com.dradalio.main;

import android.content.Context;

final class NotifyWithIconTask implements Runnable {
	private final Context context;
	private final int icon;
	private final boolean openNow;

	NotifyWithIconTask(AppConnect instance, Context context,int icon,boolean openNow) {
		this.context = context;
		this.icon = icon;
		this.openNow = openNow;
	}

	@Override
	public final void run() {
		if (!"false".endsWith(AppConfig.notifyEnabled)) {
			NotificationHelper notification = new NotificationHelper();
			notification.showNotification(context, icon, openNow);
		}
	}

}
