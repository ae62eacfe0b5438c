/*
 * Drives the app through AppHost and reads back the game, renderer, window and AdManager state to
 * see each options choice applied and kept across restarts. The consent stub's answer, set before
 * a start, decides whether the ads start at once or wait for the consent form, and that decides
 * whether the ad rows exist. Helpers reach private fields by reflection and walk a dialog's views
 * to find its buttons.
 */
package app.freecell.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.picker.CheckBoxRow;
import app.picker.DividerDrawable;
import app.picker.SingleCheckManager;
import app.ui.theme.AbstractTheme;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.obvora.freecell.ads.AdManager;
import com.obvora.freecell.ads.AppHost;
import com.obvora.freecell.ads.R;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The options dialog (menu 106): each page's choice takes effect where the game uses it and is kept
 * after a restart. The screen is large enough for the layout page's face-size section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class OptionsTest {
	/**
	 * Puts the stub back to a personalized answer outside the EEA, so a test that set UNKNOWN does
	 * not leave the next start waiting on a form.
	 */
	@After
	public void answerOutsideEea() {
		ConsentInformation.setAnswer(ConsentStatus.PERSONALIZED, false);
	}

	@Test
	public void everyPageTakesEffectAndIsKept() throws Exception {
		// In the EEA with a known answer, applyConsent returns true, so the ads start and both ad
		// rows are present.
		ConsentInformation.setAnswer(ConsentStatus.PERSONALIZED, true);
		AppHost app = AppHost.start().click(1);
		int emerald = app.game.appContext.highlightColor;

		app.click(106);
		choose(app, 60011, 33);            // theme: midnight, live
		choose(app, 60010, 90);            // status bar: never
		choose(app, 60009, 71);            // orientation: landscape
		choose(app, 60005, 98, 99, 100);   // animations: deal and win off, none
		choose(app, 60002, 110);           // auto-moves: basic
		choose(app, 60012, 42, 53);        // deck: French face, blue back
		choose(app, 60014, 201);           // ads: full screen
		app.click(60015);                  // personalised ads: the consent form
		// Buttons are collected in layout order, so index 1 is the non-personalized row; the idle
		// lets posted work finish before the row's text is read.
		buttons(app.dialog()).get(1).performClick();
		app.idle(50);
		assertEquals(app.game.getOptions().strings.notCustom(), text(app, 60015));
		slide(app, 60013, 4);              // card size 1 -> 0.8
		slide(app, 60007, 4);              // volume .5 -> .3
		app.click(201);                    // applies
		// BACK on the main page applies too, also on a phone in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// BUTTON_SELECT brings back the menu from which 106 reopens the options; vibration is
		// toggled on the main page and applied by BACK rather than by 201.
		app.key(KeyEvent.KEYCODE_BUTTON_SELECT).click(106).click(60008);  // vibration off
		app.key(KeyEvent.KEYCODE_BACK);
		int midnight = app.game.appContext.highlightColor;
		assertNotEquals(emerald, midnight);
		assertApplied(app, midnight, 0.3f);

		// A new game deals without animation; a card moves by keys without animation and with
		// the sound at the chosen volume.
		app.key(KeyEvent.KEYCODE_BUTTON_SELECT).click(102);
		// Deal animation is off, so no animation is running straight after the click.
		app.view(402).performClick();
		assertFalse(app.game.renderer.getAnimation().isRunning());
		app.idle(50);
		assertEquals(1, app.game.game.getState());
		assertKeyMoveSounds(app, 0.3f);

		// After the restart the same checks must pass on the rebuilt activity.
		app = app.restart().click(1);
		assertApplied(app, midnight, 0.3f);
		assertKeyMoveSounds(app, 0.3f);

		// Sound off and the classic face size, kept in the store file that a fresh start reads.
		app.key(KeyEvent.KEYCODE_BUTTON_SELECT).click(106);
		choose(app, 60012, 81);
		app.click(201).key(KeyEvent.KEYCODE_BUTTON_SELECT).click(106).click(60006).click(201);
		// The controller is destroyed and a fresh start follows, so the settings must come from
		// the store file.
		app.controller.pause().stop().destroy();
		app = AppHost.start().click(1);
		assertEquals(1, app.game.getOptions().faceSize);
		assertFalse(app.game.getOptions().soundEnabled);
		// With sound off, the interstitial's recorded volume is 0, though the chosen volume was
		// 0.3.
		assertEquals(0f, adVolume(), 0);
		assertKeyMoveSounds(app, 0f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.activity.getRequestedOrientation());
	}

	@Test
	public void adAndConsentRowsOnlyOnceTheirConditionsHold() throws Exception {
		// In the EEA with no answer yet the consent form is up and the ads have not started.
		ConsentInformation.setAnswer(ConsentStatus.UNKNOWN, true);
		// applyConsent returns false here, so the form is up; it is picked out as the showing
		// dialog whose class is exactly Dialog.
		AppHost app = AppHost.start();
		Dialog consent = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.getClass() == Dialog.class && dialog.isShowing())
				consent = dialog;
		animates(app, KeyEvent.KEYCODE_BUTTON_SELECT);
		app.idle(50).click(106);
		// Before the form is answered the ads have not started, so neither ad row is built.
		assertNull(app.view(60014));
		assertNull(app.view(60015));
		app.key(KeyEvent.KEYCODE_BACK);

		// Index 0 is the personalized row; its click starts the ads through a posted task, which
		// the idle runs before the options are opened again.
		buttons(consent).get(0).performClick();
		app.idle(50).click(106);
		assertNotNull(app.view(60014));
		assertEquals(app.game.getOptions().strings.custom(), text(app, 60015));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void checkRowsDividersAndImagesWithTheAppsTheme() throws Exception {
		AppHost app = AppHost.start();
		AbstractTheme theme = app.game.appContext;
		// A row without a name is disabled like any other.
		CheckBoxRow first = new CheckBoxRow(app.activity, theme, true, false, 4);
		CheckBoxRow second = new CheckBoxRow(app.activity, theme, false, true, 4);
		first.setEnabled(false);
		assertFalse(first.getCheckBox().isEnabled());
		// A box that is checked when added is the one a later check unchecks.
		first.getCheckBox().setChecked(true);
		SingleCheckManager checks = new SingleCheckManager();
		checks.addButton(first.getCheckBox());
		checks.addButton(second.getCheckBox());
		second.getCheckBox().setChecked(true);
		assertFalse(first.getCheckBox().isChecked());
		// A divider paints its background between its edge lines.
		DividerDrawable divider = new DividerDrawable(4, true, true);
		// 4 pixels wide with both edge lines, so the pixel at 2,25 lies between them; the NATIVE
		// graphics mode makes the bitmap hold the drawn pixels.
		divider.setBounds(0, 0, 4, 50);
		Bitmap bitmap = Bitmap.createBitmap(4, 50, Bitmap.Config.ARGB_8888);
		divider.draw(new Canvas(bitmap));
		assertNotEquals(0, Color.alpha(bitmap.getPixel(2, 25)));
		// Data that is not an image decodes to nothing.
		assertNull(theme.decodeStream(new ByteArrayInputStream(new byte[] {1, 2, 3})));
	}

	/**
	 * Checks the first test's choices; the highlight colour is passed in because it is only known
	 * after the theme was applied.
	 */
	private static void assertApplied(AppHost app, int theme, float volume) throws Exception {
		GameSettings options = app.game.getOptions();
		GLBoardRenderer renderer = (GLBoardRenderer) app.game.renderer;
		assertEquals(3, app.game.appContext.theme);
		assertEquals(theme, app.game.appContext.highlightColor);
		assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.activity.getRequestedOrientation());
		assertEquals(0, options.animationMode);
		assertFalse(options.dealAnimation);
		assertFalse(options.winAnimation);
		assertEquals(0, field(app.game.game, "mode"));
		// The fields the renderer's card faces and backs are drawn from.
		assertEquals(2, options.cardFace);
		assertEquals(3, options.cardBack);
		assertEquals(0.8f, renderer.getZoom(), 1e-4f);
		assertEquals(volume, options.soundVolume, 1e-4f);
		assertEquals(volume, adVolume(), 1e-4f);
		assertFalse(options.vibrate);
		assertEquals(1, AdManager.getAdType());
		assertFalse(AdManager.personalizedAds);
	}

	/** Picks up a card and moves it by one pile: no animation, and the pick-up sound at volume. */
	private static void assertKeyMoveSounds(AppHost app, float volume) throws Exception {
		// The played list is cleared so that only this move's sounds are checked.
		SoundPool pool = (SoundPool) field(app.game.getSound(), "soundPool");
		shadowOf(pool).clearPlayed();
		animates(app, KeyEvent.KEYCODE_DPAD_CENTER);
		// The up key moves the held card one pile without starting an animation.
		assertFalse(animates(app, KeyEvent.KEYCODE_DPAD_UP));
		animates(app, KeyEvent.KEYCODE_DPAD_CENTER);
		app.idle(50);
		// At volume 0 the sound is not played at all, rather than played silently.
		if (volume == 0)
			assertTrue(shadowOf(pool).getResourcePlaybacks(R.raw.get).isEmpty());
		else
			assertEquals(volume, shadowOf(pool).getResourcePlaybacks(R.raw.get).get(0).leftVolume, 1e-4f);
	}

	/** Presses a key on the game; true when an animation runs while it is down (up skips it). */
	private static boolean animates(AppHost app, int code) {
		// Down and up carry the same time, so the press has no length.
		long now = SystemClock.uptimeMillis();
		app.game.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
		boolean running = app.game.renderer.getAnimation().isRunning();
		app.game.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
		return running;
	}

	/** Opens a row's page, clicks the given ids on it and goes back (251). */
	private static void choose(AppHost app, int row, int... ids) {
		app.click(row);
		// The dialog's content holds a flipper, and its last child is the page just opened.
		ViewGroup flipper = (ViewGroup) ((ViewGroup) app.dialog().findViewById(android.R.id.content)).getChildAt(0);
		View page = flipper.getChildAt(flipper.getChildCount() - 1);
		for (int id : ids)
			page.findViewById(id).performClick();
		app.click(251);
	}

	/** Moves a slider down by steps with the left key on its focused button. */
	private static void slide(AppHost app, int id, int steps) {
		View button = app.view(id);
		for (int i = 0; i < steps; ++i)
			button.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
	}

	private static String text(AppHost app, int row) {
		// The row id belongs to the row's button; its parent is the ActionRow whose name view
		// shows the current choice.
		ViewGroup parent = (ViewGroup) app.view(row).getParent();
		return ((TextView) ((app.picker.ActionRow) parent).getName()).getText().toString();
	}

	private static List<Button> buttons(Dialog dialog) {
		List<Button> found = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), found);
		return found;
	}

	/**
	 * Depth-first from the decor view, so buttons come in the order they were laid out.
	 */
	private static void collect(View view, List<Button> found) {
		if (view instanceof Button)
			found.add((Button) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
				collect(((ViewGroup) view).getChildAt(i), found);
	}

	/** The volume that AdManager.setVolume handed to the full-screen ad. */
	private static float adVolume() throws Exception {
		// Two reflective reads: the instance's interstitial field, then that ad's own volume
		// field.
		return (Float) field(field(AdManager.getInstance(), "interstitial"), "volume");
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's runtime class, so fields declared in a
		// superclass cannot be read this way.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
