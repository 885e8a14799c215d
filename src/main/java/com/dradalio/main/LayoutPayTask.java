/*
 * Runs one Alipay payment for LayoutWebClient on its own thread. It waits until
 * PayServiceConnection has supplied the IAlixPay binder, sends the signed order, passes the result
 * string to AppConnect.mr when set, and then unbinds the service.
 */
package com.dradalio.main;

import android.content.Context;

final class LayoutPayTask implements Runnable {
	private LayoutWebClient client;
	private final String orderInfo;
	private final Context context;

	LayoutPayTask(LayoutWebClient client, String orderInfo, Context context) {
		this.client = client;
		this.orderInfo = orderInfo;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			// The null check and the wait share the lock that PayServiceConnection holds while it
			// sets mIAlixPay and notifies. A connection that arrives first is therefore seen and
			// never waited for.
			synchronized (client.layout.resultCode) {
				if (client.layout.mIAlixPay == null)
					client.layout.resultCode.wait();
			}
			if (client.layout.mIAlixPay != null) {
				String strRet = client.layout.mIAlixPay.Pay(orderInfo);
				if(AppConnect.mr != null){
					AppConnect.mr.returnIAlixPay(strRet);
				}
			}
			// Unbinding also runs when no binder arrived.
			context.unbindService(client.layout.mIAlixPayConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
