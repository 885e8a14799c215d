/*
 * Shows its stored message as a Toast when run, using the application context of the stored
 * TheAdVirtualGoods rather than that object itself.
 */
package com.dradalio.main;

import android.widget.Toast;

//Toast消息处理
final class ToastRunnable implements Runnable {
    private TheAdVirtualGoods goods;
    private final String message;
    
    ToastRunnable(final TheAdVirtualGoods virtualGoods, final String s) {
        this.goods = virtualGoods;
        this.message = s;
    }
    
    @Override
    public final void run() {
        Toast.makeText(goods.getApplicationContext(), this.message, 1000).show();
    }
}
