package com.dradalio.main;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

final class BannerView {
	private AdImage logoBitmap;
	private String adTitle;
	private String adType;
	private AdImage beijingBitmap;
	private Bitmap imageBitmap;
	private String adDesc;
	private int[] animParams = new int[7];
	private float[] animFloats = new float[9];
	RelativeLayout rootLayout;
	static volatile boolean showing = false;
	String targetUrl;
	String adId;
	String publisherId;
	long shownAt;

	public BannerView() {
		new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	public final void show(Context context, String adId, String publisherId,
			String adTitle, String adIcon, String adType, String targetUrl,
			String adDesc, String adStyle) {
		this.adId = adId;
		this.publisherId = publisherId;
		this.adTitle = adTitle;
		this.adType = adType;
		this.targetUrl = targetUrl;
		this.adDesc = adDesc;
		if("null".equals(adStyle)||adStyle==null){
			adStyle ="2,1000,1,1,1,1,50,0.0f,1.0f,1.5f,0.0f,+360.0f,0.0f,1.0f,0.0f,0.0f";
		}
		for (int i = 0; i < 7; i++) {
			animParams[i] = new Integer(adStyle.split(",")[i]);
		}
		for (int i = 7; i < 16; i++) {
			animFloats[i - 7] = new Float(adStyle.split(",")[i]);
		}
		this.imageBitmap = AdManager.getAdImpl().getimageAd(adIcon, context);
		buildLayout(context);
		shownAt = System.currentTimeMillis();
		new Thread(new BannerDisplayMonitor(this, context)).start();
	}

	private void buildLayout(Context context) {
		int banner_w;
		int banner_h;
		if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			banner_w = context.getApplicationContext().getResources()
					.getDisplayMetrics().widthPixels;
			banner_h = (int) (context.getApplicationContext().getResources()
					.getDisplayMetrics().heightPixels / 533.0 * animParams[6]);
		} else {
			banner_w = context.getApplicationContext().getResources()
					.getDisplayMetrics().heightPixels;
			banner_h = (int) (context.getApplicationContext().getResources()
					.getDisplayMetrics().widthPixels / 533.0 * animParams[6]);
		}
		rootLayout = new RelativeLayout(context);
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(banner_w,
				banner_h));
		
		if (adType != null) {
			if (adType.equals("0")) {
				if (beijingBitmap == null) {
					try {
						beijingBitmap = AdImage
								.loadFromResource("adimage/beijing.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				Bitmap iamgeb = beijingBitmap.getBitmap();
				mainLayout
						.setBackgroundDrawable(new BitmapDrawable(iamgeb));
				RelativeLayout relaImagelayout = new RelativeLayout(context);
				if (imageBitmap != null) {
					ImageView imageView = new ImageView(context);
					imageView.setImageBitmap(imageBitmap);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							banner_h - 2, banner_h - 2));
					imageView.setPadding(1, 1, 0, 0);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					relaImagelayout.addView(imageView);
					if (logoBitmap == null) {
						try {
							logoBitmap = AdImage
									.loadFromResource("adimage/log.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					ImageView imageView2 = new ImageView(context);
					imageView2.setImageBitmap(logoBitmap.getBitmap());
					imageView2.setPadding(0, 0, 0, 0);
					imageView2.setLayoutParams(new LinearLayout.LayoutParams(
							banner_h, banner_h));
					imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
					relaImagelayout.addView(imageView2);
				}
				mainLayout.addView(relaImagelayout);
				LinearLayout totalLayout = new LinearLayout(context);
				totalLayout.setOrientation(LinearLayout.VERTICAL);
				totalLayout.setGravity(Gravity.CENTER_VERTICAL);
				TextView title = new TextView(context);
				title.setText(adTitle);
				title.setSingleLine();
				title.setTextSize(AdManager.textSize);
				title.setShadowLayer(0f, 0f, 0f, AdManager.borderColor);
				System.out.print("banner_h = " + banner_h);
				title.setPadding(2, 1, 0, (banner_h < 45 ? 0 : 3));
				title.setGravity(Gravity.CENTER_VERTICAL);
				title.setTextColor(AdManager.textColor);
				totalLayout.addView(title);
				TextView ls = new TextView(context);
				ls.setText(adDesc);
				ls.setSingleLine();
				ls.setTextSize(AdManager.textSize - 4);
				ls.setShadowLayer(0f, 0f, 0f, AdManager.borderColor);
				ls.setPadding(2, 0, 4, 4);
				ls.setGravity(Gravity.CENTER_VERTICAL);
				ls.setTextColor(0xff333333);
				totalLayout.addView(ls);
				mainLayout.addView(totalLayout);		
			} else {
				ImageView imageView = new ImageView(context);
				imageView.setImageBitmap(imageBitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mainLayout.addView(imageView);
			}
		}
		rootLayout.addView(mainLayout);
		AnimationSet animationSet = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(animFloats[0],
				animFloats[1]);
		alphaAnimation.setDuration(animParams[1]);
		animationSet.addAnimation(alphaAnimation);
		Animation effectAnimation;
		switch (animParams[0]) {
		case 0: {
			effectAnimation = new AlphaAnimation(animFloats[3], animFloats[4]);
			break;
		}
		case 1: {
			effectAnimation = new ScaleAnimation(animFloats[3], animFloats[4],
					animFloats[5], animFloats[6], animParams[2], animFloats[7],
					animParams[3], animFloats[8]);
			break;
		}
		case 2: {
			effectAnimation = new RotateAnimation(animFloats[3],
					animFloats[4], animParams[2], animFloats[5], animParams[3],
					animFloats[6]);
			break;
		}
		default: {
			effectAnimation = new TranslateAnimation(animParams[2],
					animFloats[3], animParams[3], animFloats[4], animParams[4],
					animFloats[5], animParams[5], animFloats[6]);
			break;
		}
		}
		effectAnimation.setDuration(animParams[1]);
		animationSet.addAnimation(effectAnimation);
		LayoutAnimationController mAnimationController = new LayoutAnimationController(
				animationSet, animFloats[2]);
		rootLayout.setLayoutAnimation(mAnimationController);
		if ((AdView.adview != null) && (AdView.adview.getHandler() != null)) {
			AdView.adview.getHandler().post(new AddViewTask(this));
		}
		mainLayout.setOnTouchListener(new BannerTouchListener(this, context));
		showing = true;
	}

	public final void hide() {
		showing = false;
		if((AdView.adview == null)||(AdView.adview.getHandler() == null)){
			return;
		}
		AdView.adview.getHandler().post(new RemoveViewsTask(this));
	}
}
