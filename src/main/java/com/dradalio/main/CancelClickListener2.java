package com.dradalio.main;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {

	CancelClickListener2(ItemTouchListener2 itouchlistener2) {
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
