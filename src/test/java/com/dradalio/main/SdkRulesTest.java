/*
 * Pins the lower-level rules the jobs rest on. They cover Base64 against the JDK encoder, gradient
 * colour steps, StreamBuffer reset and resumable image caches for ads and goods. They also cover
 * banner animation styles, APN names mapped to proxy types, and the settings text limit. Tests use
 * Robolectric's application and external storage, and served reads the same files the local server
 * returns.
 */
package com.dradalio.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.dradalio.stub.StandInAdServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the jobs rest on.
 */
public class SdkRulesTest extends SdkTestBase {

	@Test
	public void base64RoundTripsAndRejectsMalformedText() {
		// A fixed seed keeps the data the same on each run; lengths 0 to 39 reach every remainder
		// of length mod 3, and so every padding case.
		Random random = new Random(7);
		for (int length = 0; length < 40; length++) {
			byte[] data = new byte[length];
			random.nextBytes(data);
			String encoded = Base64.encode(data);
			// Output must equal the JDK's padded standard encoding exactly.
			assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded);
			assertArrayEquals(data, Base64.decode(encoded));
		}
		// Spaces, carriage returns and line feeds are skipped while decoding.
		assertEquals("ABC", new String(Base64.decode("QU JD\r\n")));
		// Malformed input gives null rather than an exception. The cases are a length that is not
		// a multiple of four, a character outside the alphabet, non-zero bits left over before
		// padding, and '=' before the end.
		assertNull(Base64.decode("QUJ"));
		assertNull(Base64.decode("QU!D"));
		assertNull(Base64.decode("QR=="));
		assertNull(Base64.decode("QUJ="));
		assertNull(Base64.decode("Q=JD"));
	}

	@Test
	public void gradientStepsUpFromBaseLessHighlightAndStopsAt255() {
		float[] corners = new float[8];
		// Base channels 200,100,50 less 31 give 169,69,19 at index 0. Entries rise by one per
		// step, so index 99 is 255,168,118, with red held at 255.
		GradientDrawable slow = DrawableUtil.createGradientBackground(0xFFC86432, 32, 64, 0f, 0, false, corners);
		assertEquals(Color.rgb(169, 69, 19), slow.getColors()[0]);
		assertEquals(Color.rgb(255, 168, 118), slow.getColors()[99]);
		assertEquals(GradientDrawable.Orientation.BOTTOM_TOP, slow.getOrientation());
		// The fast flag doubles the step, so the two lowest channels go from 2 at index 0 to 200
		// at index 99, and the orientation flips to TOP_BOTTOM.
		GradientDrawable fast = DrawableUtil.createGradientBackground(0xFFC86432, 100, 150, 0f, 0, true, corners);
		assertEquals(Color.rgb(102, 2, 2), fast.getColors()[0]);
		assertEquals(Color.rgb(255, 200, 200), fast.getColors()[99]);
		assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, fast.getOrientation());
	}

	@Test
	public void streamBufferGivesOnlyWhatWasReadSinceReset() throws Exception {
		StreamBuffer buffer = new StreamBuffer();
		buffer.readFrom(new ByteArrayInputStream("longer".getBytes()));
		buffer.reset();
		// After reset only "abc" comes back, with nothing left over from the longer earlier read.
		buffer.readFrom(new ByteArrayInputStream("abc".getBytes()));
		assertEquals("abc", new String(buffer.toByteArray()));
	}

	@Test
	public void imageCachesResumeFromAStoredPrefixOrStartOverOnAWholeBody() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppConfig.device = new ToolUtil(app);
		File dir = new File(Environment.getExternalStorageDirectory(), "JuZiAD");
		dir.mkdirs();
		byte[] banner = served("ad1.png");
		DrawableUtil ads = new DrawableUtil(app, new File(dir, "JuZiAD.db"));
		// A 100-byte prefix stored with finish flag 0 stands for an interrupted download. Fetching
		// resumes from it, and the row then holds the whole image with flag 1.
		ads.insertAd("ad1.png", 100, Arrays.copyOf(banner, 100), 0);
		ads.close();
		assertNotNull(AdImpl.getInstance().getimageAd(server.base + "/files/ad1.png", app));
		ads = new DrawableUtil(app, new File(dir, "JuZiAD.db"));
		assertArrayEquals(banner, ads.getAdPicture("ad1.png"));
		assertEquals(1, (int) ads.getIsFinish("ad1.png"));
		byte[] image = served("ad2.png");
		ads.insertAd("ad2.png", 50, Arrays.copyOf(image, 50), 0);
		ads.close();
		// With ranges off, the server ignores Range and sends the whole body, so the cache must
		// start over instead of appending it to the prefix.
		server.data.put("ranges", false);
		assertNotNull(AdImpl.getInstance().getimageAd(server.base + "/files/ad2.png", app));
		ads = new DrawableUtil(app, new File(dir, "JuZiAD.db"));
		assertArrayEquals(image, ads.getAdPicture("ad2.png"));
		ads.close();
		server.data.put("ranges", true);

		byte[] icon = served("g2.png");
		GoodsDatabase goods = new GoodsDatabase(app, new File(dir, "JuZiGoods.db"));
		// The same resume rule applies to goods icons, starting from a 60-byte prefix; the last
		// call reads the finished row.
		goods.insertGoods("g2.png", 60, Arrays.copyOf(icon, 60), 0);
		goods.close();
		new GoodsImageLoader().getGoodsImage(server.base + "/files/g2.png", app);
		goods = new GoodsDatabase(app, new File(dir, "JuZiGoods.db"));
		assertArrayEquals(icon, goods.getResponsePic("g2.png"));
		assertEquals(1, (int) goods.getIsFinish("g2.png"));
		goods.close();
		assertNotNull(new GoodsImageLoader().getGoodsImage(server.base + "/files/g2.png", app));
	}

	@Test
	public void bannerStyleChoosesTheEffectAndItsTiming() throws Exception {
		AppConfig.device = new ToolUtil(RuntimeEnvironment.getApplication());
		new File(Environment.getExternalStorageDirectory(), "JuZiAD").mkdirs();
		// Both the text "null" and null give the default rotation, 1000 ms with a delay of 1.5.
		assertEffect("null", RotateAnimation.class, 1000, 1.5f);
		assertEffect(null, RotateAnimation.class, 1000, 1.5f);
		// The first field picks the effect (0 alpha, 1 scale, 3 translate) and the second its
		// duration; in each case the tenth field equals the expected layout delay.
		assertEffect("0,500,1,1,1,1,50,0.0f,1.0f,0.2f,0.0f,1.0f,0,0,0,0", AlphaAnimation.class, 500, 0.2f);
		assertEffect("1,800,1,1,1,1,50,0.0f,1.0f,0.5f,0.0f,1.0f,0.0f,1.0f,0.5f,0.5f", ScaleAnimation.class, 800, 0.5f);
		assertEffect("3,300,1,1,1,1,80,0.0f,1.0f,0.0f,1.0f,0.0f,0.0f,0.0f,0,0", TranslateAnimation.class, 300, 0f);
	}

	private void assertEffect(String style, Class<?> effect, long duration, float delay) {
		Context context = RuntimeEnvironment.getApplication();
		BannerView banner = new BannerView();
		banner.show(context, "1", "demo", "title", server.base + "/files/ad1.png", "1", "", "desc", style);
		BannerView.showing = false;
		LayoutAnimationController controller = banner.rootLayout.getLayoutAnimation();
		// The chosen effect is the second animation in the layout animation's set.
		Animation second = ((AnimationSet) controller.getAnimation()).getAnimations().get(1);
		assertEquals(effect, second.getClass());
		assertEquals(duration, second.getDuration());
		assertEquals(delay, controller.getDelay(), 0f);
	}

	@Test
	public void apnNamesMapToTheirProxyTypes() {
		Application app = RuntimeEnvironment.getApplication();
		// With no mobile network the type is 0.
		assertEquals(0, new ToolUtil(app).apnType);
		String[] names = { "CMWAP", "ctwap", "3gnet", "uniwap", "internet", "cmnet", "elsewhere" };
		int[] types = { 2, 8, 5, 4, 9, 1, -1 };
		for (int i = 0; i < names.length; i++) {
			NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			// The type name is set through reflection so the network reads as mobile; the extra
			// info then carries the APN name.
			ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
			shadowOf(mobile).setExtraInfo(names[i]);
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
			ToolUtil device = new ToolUtil(app);
			assertEquals(names[i], types[i], device.apnType);
			// The APN is kept in lower case, and a name not on the list gives -1.
			assertEquals(names[i].toLowerCase(), device.apn);
		}
	}

	@Test
	public void settingsKeepTextUpTo1000Characters() {
		Application app = RuntimeEnvironment.getApplication();
		char[] text = new char[1000];
		Arrays.fill(text, '7');
		SettingsStore.saveJson(new String(text), app);
		// Exactly 1000 characters round-trip; 1001 makes the load return the text "null".
		assertEquals(new String(text), SettingsStore.loadJson(app));
		SettingsStore.saveJson(new String(text) + "8", app);
		assertEquals("null", SettingsStore.loadJson(app));
	}

	private static byte[] served(String name) throws Exception {
		// Reads, byte by byte, the same resource file the server serves.
		InputStream in = StandInAdServer.class.getResourceAsStream("files/" + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		return out.toByteArray();
	}
}
