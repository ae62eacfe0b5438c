/*
 * Checks that the fullscreen activity finishes during create when the static adToDisplay holds no
 * ad, and that with an ad it stays open, puts the ad's WebView into its own window and sends that
 * page an orientationchange event with the ad's orientation.
 */
package com.braneria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GSFullscreenActivityTest {

	@After
	public void dropAd() {
		// The ad is held statically, so it is cleared after each test to keep it out of the next.
		GSFullscreenAd.adToDisplay = null;
	}

	@Test
	public void showsTheHeldAdAndFinishesAtOnceWithoutOne() {
		assertTrue(Robolectric.buildActivity(GSFullscreenActivity.class).create().get().isFinishing());

		GSFullscreenAd ad = new GSFullscreenAd(RuntimeEnvironment.getApplication());
		GSFullscreenAd.adToDisplay = ad;
		GSFullscreenActivity activity = Robolectric.buildActivity(GSFullscreenActivity.class).setup().get();
		assertFalse(activity.isFinishing());
		assertSame(activity.getWindow().getDecorView(), ad.getWebView().getRootView());
		assertEquals("EventHandler.broadcastEvent('orientationchange', " + ad.getOrientation() + ");",
				shadowOf(ad.getWebView()).getLastEvaluatedJavascript());
	}
}
