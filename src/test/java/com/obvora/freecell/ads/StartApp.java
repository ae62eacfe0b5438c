/*
 * GraphicsMode NATIVE makes Robolectric draw views with real graphics, so the PNG that AppHost
 * saves holds rendered pixels. The same app.tv switch picks both the activity and the file name.
 */
package com.obvora.freecell.ads;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts Launcher, or LauncherTV with -Dapp.tv=true, in
 * Robolectric and saves a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Boolean.getBoolean reads the system property, so an unset or non-true value picks
		// Launcher.
		boolean tv = Boolean.getBoolean("app.tv");
		AppHost app = AppHost.start(tv ? LauncherTV.class : Launcher.class, null);
		File png = app.screenshot(new File("target", tv ? "screen-tv.png" : "screen.png").getAbsoluteFile());
		System.out.println("Screen saved to " + png);
	}
}
