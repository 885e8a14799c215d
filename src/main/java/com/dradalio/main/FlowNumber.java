/*
 * Returns the clock in milliseconds, or the last value plus one if that is larger, so each call's
 * number is above the one before.
 */
package com.dradalio.main;

// 生成扣费订单号，每次调用得到一个新的号码
final class FlowNumber {
	private static long last = 0;

	protected static synchronized long generate() {
		last = Math.max(System.currentTimeMillis(), last + 1);
		return last;
	}
}
