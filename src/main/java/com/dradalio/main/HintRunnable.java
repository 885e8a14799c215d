/*
 * Holds a target and a message, so that running it later forwards the message through the static
 * TheAdVirtualGoods.postMessage call.
 */
package com.dradalio.main;

//提示消息处理实现
final class HintRunnable implements Runnable {
    private TheAdVirtualGoods goods;
    private final String message;
    
    HintRunnable(final TheAdVirtualGoods virtualGoods, final String s) {
        this.goods = virtualGoods;
        this.message = s;
    }
    
    @Override
    public final void run() {
        TheAdVirtualGoods.postMessage(goods, message);
    }
}
