package com.dradalio.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * The example host: an app screen that starts the SDK and shows its banner. The AdView is added
 * once the window is attached, so that the first banner finds the view on screen.
 */
public class ExampleHostActivity extends Activity {
	LinearLayout layout;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConnect.getInstance(this);
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		adView = new AdView(this);
		layout.addView(adView);
	}
}
