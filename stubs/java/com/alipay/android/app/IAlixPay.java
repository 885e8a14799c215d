/*
 * Stand-in for the Alipay plugin's service interface (outside code that can't be had here).
 * It holds only what the SDK calls. Wherever it answers a payment, the answer is unpaid.
 */
package com.alipay.android.app;

import android.os.IBinder;

public interface IAlixPay {

	String Pay(String orderInfo);

	abstract class Stub {
		public static IAlixPay asInterface(IBinder binder) {
			return new IAlixPay() {
				public String Pay(String orderInfo) {
					return "resultStatus={6001};memo={unpaid};result={}";
				}
			};
		}
	}
}
