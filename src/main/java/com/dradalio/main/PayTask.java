/*
 * Runs one Alipay payment for ActivityWebClient off the UI thread. It blocks on the activity's
 * resultCode lock until mIAlixPay is set, pays with the signed order, forwards the result to
 * AppConnect.mr when present, and unbinds.
 */
package com.dradalio.main;

final class PayTask implements Runnable {
	private ActivityWebClient client;
	private final String orderInfo;
	
	PayTask(ActivityWebClient client, String orderInfo) {
		this.client = client;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		try {
			synchronized (client.activity.resultCode) {
				// Checking under the lock means a binder already delivered skips the wait
				// entirely.
				if (client.activity.mIAlixPay == null)
					client.activity.resultCode.wait();
			}
			if (client.activity.mIAlixPay != null) {
				String strRet = client.activity.mIAlixPay.Pay(orderInfo);
				if(AppConnect.mr != null){
					AppConnect.mr.returnIAlixPay(strRet);	
				}
			}
			// The service is unbound even if no binder arrived, so the next payment binds afresh.
			client.activity.unbindService(client.activity.mIAlixPayConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
