package com.dradalio.main;

import android.content.Context;

final class NotifyTask implements Runnable {
	private final Context context;

	NotifyTask(AppConnect instance, Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		if (!"false".endsWith(AppConfig.notifyEnabled)) {
			NotificationHelper notification = new NotificationHelper();
			notification.showNotification(context, android.R.drawable.ic_dialog_email, false);
		}
	}

}
