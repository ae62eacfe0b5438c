/*
 * Builds the game's options screen as a dialog: a scrolling main page of check rows, sliders and
 * button rows, held as the first child of an AnimatedFlipper. A button row click in onClick builds
 * a radio sub-page, adds it to the flipper and slides to it. The shared back id 251 slides back,
 * removes that page and applies the checked radio of currentPage by splitting its id into group
 * (id / 10) and index (id % 10). Theme and status bar radios also take effect at once through
 * onCheckedChanged. The apply id 201 copies check boxes and sliders into GameSettings, dismisses
 * the dialog and forwards 201 to the host.
 */
package app.freecell.board;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import app.i18n.LocalizedStrings;
import app.ui.theme.AbstractTheme;
import app.picker.ActionRow;
import app.picker.AnimatedFlipper;
import app.picker.BlockableScrollView;
import app.picker.CenteredLinearLayout;
import app.picker.CheckBoxRow;
import app.picker.PickerFrame;
import app.picker.SingleCheckManager;
import app.picker.SliderItem;
import app.picker.ToggleItem;

import com.obvora.freecell.ads.AdManager;
import com.obvora.freecell.ads.R;

/**
 * Acts as the click listener for the row buttons and most toolbar buttons, and as the check
 * listener of the radio pages that register it; both callbacks route by the id scheme listed
 * below.
 */
public class OptionsDialog2
	extends Dialog implements View.OnClickListener, OnCheckedChangeListener {
	// Radio button ids are group * 10 + index:
	// 3 - themes
	// 4 - card faces
	// 5 - card backs
	// 7 - orientations
	// 8 - face sizes
	// 9 - status bar modes
	// 10 - animation modes
	// 11 - automatic moves
	// 20 - ad types

	private final GameView host;
	/**
	 * Localized labels taken from the host's options; all row titles, page titles and notice texts
	 * come from here.
	 */
	private final LocalizedStrings texts;
	/**
	 * The host's appContext, which supplies sizes, colours, the activity, the main window, and the
	 * theme and status bar setters used by this dialog.
	 */
	private final AbstractTheme settings;
	/**
	 * The main page stays at child 0; onClick pushes one sub-page on top, and the 251 branch shows
	 * the previous child and removes the last one, so at most one sub-page is ever attached.
	 */
	private final AnimatedFlipper flipper;
	/**
	 * Main-page scroll view. Its vertical scroll bar is turned off when a sub-page slides in and
	 * turned back on when the slide back ends; it is also handed to every slider row.
	 */
	private final BlockableScrollView scrollView;

	/**
	 * Main-page rows. Check boxes and sliders are only read when apply (201) is pressed, while the
	 * button rows open sub-pages and have their value labels rewritten by the 251 branch.
	 */
	private final CheckBoxRow autoCheck;
	private final CheckBoxRow statusRow;
	private final CheckBoxRow largeCardsRow;
	private final CheckBoxRow soundRow;
	private final CheckBoxRow vibrateRow;
	private final ActionRow themeRow;
	private final ActionRow cardFaceRow;
	/**
	 * Its name label, not its value label, shows the consent state; the consent callback in
	 * onClick rewrites it.
	 */
	private final ActionRow consentRow;
	private final ActionRow animationModeRow;
	/**
	 * Enabled only while the sound box is checked, both at start and on every later toggle.
	 */
	private final SliderItem volumeSlider;
	/**
	 * Reset to the renderer's zoom whenever the appearance panel changes size, and stored as
	 * cardScaleX on apply.
	 */
	private final SliderItem scaleSlider;
	private final ActionRow autoMovesRow;
	private final ActionRow adTypeRow;
	/**
	 * Opens the store listing for the app; its value label stays empty and its caption holds the
	 * no-ads text.
	 */
	private final ActionRow rateRow;
	private final ActionRow orientationRow;
	private final ActionRow statusBarRow;
	private final Context context;

	/**
	 * Theme index shown on themeRow; the 251 branch compares against it so the label is only
	 * rewritten when the chosen theme differs.
	 */
	private int themeIndex;
	/**
	 * Face size the user last picked while the face-size rows were enabled. While card face 0
	 * forces the last entry, this keeps the earlier pick, and that pick is what gets stored on
	 * return.
	 */
	private int selectedChoice;
	/**
	 * Radio manager of the sub-page that is open. A new one is made on each row click, and the 251
	 * branch reads its checked button. For the layout page it manages only the card-face section.
	 */
	private SingleCheckManager currentPage;
	/**
	 * Label arrays indexed by stored setting values; each stored value must fall inside its array,
	 * because the constructor, the pages and the 251 branch index them directly.
	 */
	private String [] adTypeNames;
	private String [] cardBackNames;
	private String [] orientationNames;
	private String [] consentNames;
	private String [] statusBarNames;
	private String [] faceSizeNames;
	private String [] cardFaceNames;
	private String [] animationModeNames;
	private String [] themeNames;
	private String [] autoMoveNames;

	/**
	 * Builds every row first, then lays them out in four sections headed General, Effects,
	 * Appearance and More. Some rows are only added when settings.ready is false or AdManager
	 * flags allow them, but all rows are always created, so fields are never null.
	 */
	public OptionsDialog2(Context context, GameView gameView) {
		super(context, R.style.Theme_Options);

		this.context = context;
		this.host = gameView;
		this.settings = gameView.appContext;
		this.texts = this.host.getOptions().strings;
		final LocalizedStrings strings = this.texts;

		this.flipper = new AnimatedFlipper (this.settings.activity);
		this.flipper.setBackgroundDrawable (this.settings.background);

		ToolbarPanel mainPage = new ToolbarPanel (context, settings, strings.options());
		// Apply button with id 201; onClick's 201 branch saves the main-page values. It is also
		// the up-focus target of the first row.
		final Button applyButton = mainPage.addLeftButton(context, "", 201, 200, this);
		mainPage.addSpacer(context);

		// Assigned before any slider is built, because createSliderRow passes this field to each
		// SliderItem.
		scrollView = this.settings.createScrollView(context);
		CenteredLinearLayout mainForm = new CenteredLinearLayout(context);
		mainForm.setOrientation(LinearLayout.VERTICAL);

		final GameSettings options = this.host.getOptions();
		// Indexed by options.animationMode; entry i matches radio 100 + i on the animation page.
		this.animationModeNames = new String [] {strings.without(),
				strings.simple(),
				strings.full()};

		// Indexed by options.moveMode; entry i matches radio 110 + i, group 11.
		this.autoMoveNames = new String [] {strings.basic(),
				strings.advanced(),
				strings.expert()};

		// Indexed by options.orientation; entry i matches radio 70 + i, group 7.
		this.orientationNames = new String [] {strings.automatic(),
				strings.horizontal(),
				strings.vertical()
			};

		// Indexed by settings.statusBarMode; onCheckedChanged treats modes 1 and 2 specially when
		// setting the full-screen flag.
		this.statusBarNames = new String [] {strings.never(),
				strings.vertical(),
				strings.always()
			};

		// Six entries, so theme radios take ids 30 to 35, all in group 3.
		this.themeNames = new String [] {strings.emerald(),
				strings.amber(),
				strings.water(),
				strings.midnight(),
				strings.orchid(),
				strings.ruby()};

		// Entry 0 disables the face-size section on the layout page and forces its last entry.
		this.cardFaceNames = new String [] {strings.simpleMode(),
				strings.english(),
				strings.french()
			};

		// With three entries, the forced entry while card face is 0 is index 2.
		this.faceSizeNames = new String [] {strings.automaticLabel(),
				strings.classic(),
				strings.large()
			};

		// Four entries, so card back radios take ids 50 to 53, group 5.
		this.cardBackNames = new String [] {strings.simpleLabel(),
				strings.red(),
				strings.green(),
				strings.blue()
			};

		// Indexed by AdManager.getAdType(); entry i matches radio 200 + i, group 20.
		this.adTypeNames = new String [] {strings.banner(),
				strings.fullScreen()
			};

		this.consentNames = new String [] {strings.custom(),
				strings.notCustom()};

		// Main-page control ids run from 60001 to 60016 in creation order, well above the radio
		// groups, and each control uses its own id as left and right focus target.
		autoCheck = createCheckRow(strings.autoComplete(), options.autoPlay, true, false, 60001);

		// The next-game notice hook is only attached when the game state is nonzero; with state 0
		// the box toggles silently.
		if (host.game.getState() != 0) {
			autoCheck.getCheckBox().setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton v, boolean checked) {
					// The notice appears whenever the new check state differs from isRecording(),
					// so toggling back to the matching state shows nothing.
					if (host.game.isRecording() != checked)
						createNextGameNoticeDialog().show();
				}
			});
		}

		autoMovesRow = createButtonRow(strings.autoMoves(true),
				autoMoveNames[options.moveMode],
				false, false, 60002);

		statusRow = createCheckRow(strings.showStatus(),
				options.showStatus,
				false, false, 60003);

		// Two-line row with a help caption, so createCheckRow uses panelHeight instead of
		// buttonHeight.
		largeCardsRow = createCheckRow(strings.largeCards(),
				strings.largeCardsHelp(),
				options.useLargeCards,
				false, true, 60004);

		animationModeRow = createButtonRow(strings.animations(),
				animationModeNames[options.animationMode],
				true, false, 60005);

		soundRow = createCheckRow(strings.sound(),
				options.soundEnabled,
				false, false, 60006);

		// The listener reads volumeSlider, which is assigned a few statements later. This works
		// because the box's initial state was set inside createCheckRow before this listener
		// existed, so it only runs on later user toggles.
		soundRow.getCheckBox().setOnCheckedChangeListener(
				new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton b, boolean c) {
						volumeSlider.setEnabled(c);
					}
				});

		// The volume slider's enabled state follows the sound box from the start, not only after a
		// toggle.
		volumeSlider = createVolumeSliderRow(options.soundVolume,
				false, settings.ready, 60007);
		volumeSlider.setEnabled(options.soundEnabled);

		vibrateRow = createCheckRow(strings.vibration(), strings.oneMoveLeft(),
				options.vibrate,
				false, true, 60008);

		orientationRow = createButtonRow(strings.orientation(),
				orientationNames [options.orientation],
				true, false, 60009);

		// Reads settings.statusBarMode from appContext, not GameSettings; the status bar page and
		// onCheckedChanged write through settings.setStatusBar.
		statusBarRow = createButtonRow(strings.statusBar(),
				statusBarNames [settings.statusBarMode],
				false, false, 60010);

		// themeIndex starts as the theme in effect, which is also the checked radio when the theme
		// page first opens.
		themeIndex = settings.theme;

		themeRow = createButtonRow(strings.background(),
				themeNames [themeIndex],
				settings.ready, false, 60011);

		// Opens the layout page with card face, face size and card back sections; only the card
		// face name is shown here.
		cardFaceRow = createButtonRow(strings.deck(),
				cardFaceNames [options.cardFace],
				false, false, 60012);

		// Starts at the renderer's current zoom; the appearance panel's size hook resets it to the
		// same source.
		scaleSlider = createScaleSliderRow(host.renderer.getZoom(),
				false, true, 60013);

		adTypeRow = createButtonRow(strings.ads(),
				adTypeNames [AdManager.getAdType()],
				true, false, 60014);

		// Index 0 of consentNames is shown when ads are personalized, index 1 otherwise. The
		// consent callback in onClick uses the same rule.
		consentRow = createButtonRow(consentNames [AdManager.personalizedAds ? 0 : 1],
				"", false, false, 60015);

		// Value row: the name area stacks the rate title over the no-ads caption, and the value
		// text is empty.
		rateRow = createValueRow(strings.rate(), "",
				strings.buyNoAds(),
				settings.ready, true, 60016);

		{{
			// Each section follows one pattern: a padded frame holding a rounded frame holding a
			// vertical form. The heading is added to mainForm just before the panel, so headings
			// and panels alternate down the page.
			final FrameLayout outerPanel = new FrameLayout (context);
			outerPanel.setPadding(settings.cornerOffset.x, settings.cornerOffset.y,
					settings.cornerOffset.x, settings.cornerOffset.y);

			final FrameLayout formGroup = OptionsDialog3.roundedFrame(context, settings.iconGap, settings.buttonSlice);

			final LinearLayout sectionForm = new LinearLayout(context);
			sectionForm.setOrientation(LinearLayout.VERTICAL);

			{{
				final TextView title = createHeading(strings.general());
				// Headings get twice the corner offset on the left and top, indenting them past
				// the panel's own padding.
				title.setPadding(settings.cornerOffset.x * 2, settings.cornerOffset.y * 2, settings.cornerOffset.x, 0);
				mainForm.addView(title);
			}}

			// Pressing up from the first main-page row moves focus to the apply button in the
			// toolbar.
			autoCheck.getCheckBox().setNextFocusUpId(applyButton.getId());

			sectionForm.addView(autoCheck);
			sectionForm.addView(createDivider());
			sectionForm.addView(autoMovesRow);
			sectionForm.addView(createDivider());
			sectionForm.addView(statusRow);
			sectionForm.addView(createDivider());
			sectionForm.addView(largeCardsRow);
			sectionForm.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			formGroup.addView(sectionForm);
			outerPanel.addView(formGroup);
			mainForm.addView(outerPanel);
		}}

		{{
			final FrameLayout outerPanel = new FrameLayout (context);
			outerPanel.setPadding(settings.cornerOffset.x, settings.cornerOffset.y,
					settings.cornerOffset.x, settings.cornerOffset.y);

			final FrameLayout formGroup = OptionsDialog3.roundedFrame(context, settings.iconGap, settings.buttonSlice);

			final LinearLayout sectionForm = new LinearLayout(context);
			sectionForm.setOrientation(LinearLayout.VERTICAL);

			{{
				final TextView title = createHeading(strings.effects());
				title.setPadding(settings.cornerOffset.x * 2, settings.cornerOffset.y * 2, settings.cornerOffset.x, 0);
				mainForm.addView(title);
			}}

			// The volume slider sits directly after the sound row, whose listener enables or
			// disables it.
			sectionForm.addView(animationModeRow);
			sectionForm.addView(createDivider());
			sectionForm.addView(soundRow);
			sectionForm.addView(createDivider());
			sectionForm.addView(volumeSlider);

			// The vibration row is shown only when settings.ready is false. Apply still reads its
			// check box, which keeps the initial options.vibrate value while hidden.
			if (settings.ready == false) {
				sectionForm.addView(createDivider());
				sectionForm.addView(vibrateRow);
			}

			sectionForm.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			formGroup.addView(sectionForm);
			outerPanel.addView(formGroup);
			mainForm.addView(outerPanel);
		}}


		{{
			// Overridden so that each size change of the appearance panel, including its first
			// layout, pulls the slider back to the renderer's zoom.
			final FrameLayout outerPanel = new FrameLayout (context) {
				@Override
				protected void onSizeChanged(int w, int h, int ow, int oh) {
					super.onSizeChanged(w, h, ow, oh);
					scaleSlider.setValue(host.renderer.getZoom());
				}
			};
			outerPanel.setPadding(settings.cornerOffset.x, settings.cornerOffset.y,
					settings.cornerOffset.x, settings.cornerOffset.y);

			final FrameLayout formGroup = OptionsDialog3.roundedFrame(context, settings.iconGap, settings.buttonSlice);

			final LinearLayout sectionForm = new LinearLayout(context);
			sectionForm.setOrientation(LinearLayout.VERTICAL);

			{{
				final TextView title = createHeading(strings.appearance());
				title.setPadding(settings.cornerOffset.x * 2, settings.cornerOffset.y * 2, settings.cornerOffset.x, 0);
				mainForm.addView(title);
			}}

			// Orientation and status bar rows are only laid out when settings.ready is false;
			// their sub-pages are then unreachable.
			if (settings.ready == false) {
				sectionForm.addView(orientationRow);
				sectionForm.addView(createDivider());
				sectionForm.addView(statusBarRow);
				sectionForm.addView(createDivider());
			}

			sectionForm.addView(themeRow);
			sectionForm.addView(createDivider());
			sectionForm.addView(cardFaceRow);
			sectionForm.addView(createDivider());
			sectionForm.addView(scaleSlider);

			// Add the form
			sectionForm.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			formGroup.addView(sectionForm);
			outerPanel.addView(formGroup);
			mainForm.addView(outerPanel);
		}}

		{{
			final FrameLayout outerPanel = new FrameLayout (context);
			outerPanel.setPadding(settings.cornerOffset.x, settings.cornerOffset.y,
					settings.cornerOffset.x, settings.cornerOffset.y);

			final FrameLayout formGroup = OptionsDialog3.roundedFrame(context, settings.iconGap, settings.buttonSlice);

			final LinearLayout sectionForm = new LinearLayout(context);
			sectionForm.setOrientation(LinearLayout.VERTICAL);

			{{
				final TextView title = createHeading(strings.more());
				title.setPadding(settings.cornerOffset.x * 2, settings.cornerOffset.y * 2, settings.cornerOffset.x, 0);
				mainForm.addView(title);
			}}

			// The ad type row needs both settings.ready false and AdManager.freeAdsAllowed; the
			// consent row below only needs consentGiven.
			if (settings.ready == false && AdManager.freeAdsAllowed) {
				sectionForm.addView(adTypeRow);
				sectionForm.addView(createDivider());
			}
			if (AdManager.consentGiven) {
				sectionForm.addView(consentRow);
				sectionForm.addView(createDivider());
			}
			// The rate row is the only More row that is always shown, and it ends the section
			// without a divider.
			sectionForm.addView(rateRow);

			sectionForm.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			formGroup.addView(sectionForm);
			outerPanel.addView(formGroup);
			mainForm.addView(outerPanel);
		}}

		scrollView.addView(mainForm);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The main scroll view takes id 60000, just below the row ids.
		scrollView.setId(60000);
		mainPage.setContent(scrollView);
		// The main page becomes flipper child 0; every sub-page is later added after it.
		this.flipper.addView(mainPage, new LinearLayout.LayoutParams (
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.setContentView(this.flipper,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Animation settings page. The two check boxes take the two ids just below startId, and the
	 * animation-mode radios take startId + index. With startId 100 that gives 98, 99 and 100 to 102,
	 * so the radios fall in group 10. options.animationMode must be 0 to 2.
	 */
	private View createAnimationPage (SingleCheckManager manager,
							 int startId) {
		// Builds a two-part page: a panel of deal and victory check boxes, then a Mode heading
		// with the animation-mode radios.
		ToolbarPanel page;

		final LocalizedStrings strings = this.texts;
		final String topTitle = strings.animations();
		final String [] labels = this.animationModeNames;

		// A null note gives the first mode a plain single-line row; the other modes get a two-line
		// row with a caption.
		final String [] notes = {
				null,
				strings.moveAllTogether(),
				strings.moveOneByOne()
		};

		final GameSettings options = this.host.getOptions();

		page = new ToolbarPanel (this.context, this.settings, topTitle);

		// Back button with id 251, handled by this dialog's onClick, which applies the checked
		// mode.
		final Button backButton = page.addLeftButton(
				this.context, "", 251, 250, this);
		page.addSpacer(this.context);

		final ScrollView panel = this.settings.createScrollView(this.context);

		{{
			final LinearLayout grid = new CenteredLinearLayout(this.context);
			grid.setOrientation(LinearLayout.VERTICAL);

			final FrameLayout outerPanel = new FrameLayout (this.context);
			outerPanel.setPadding(this.settings.cornerOffset.x, this.settings.cornerOffset.y,
					this.settings.cornerOffset.x, this.settings.cornerOffset.y);
			final FrameLayout checkPanel = OptionsDialog3.roundedFrame(this.context, this.settings.iconGap, this.settings.buttonSlice);

			final LinearLayout subPanel = new LinearLayout(this.context);
			subPanel.setOrientation(LinearLayout.VERTICAL);

			// Unlike the main-page boxes, these write into options on every toggle, so the change
			// stands even if apply is never pressed.
			final CheckBoxRow dealAnimationRow = createCheckRow(strings.dealCards(),
					options.dealAnimation,
					true, false,
					startId - 2);
			// Pressing up from the first check box moves focus to the back button.
			dealAnimationRow.getCheckBox().setNextFocusUpId(backButton.getId());
			dealAnimationRow.getCheckBox().setOnCheckedChangeListener(
					new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton v, boolean checked) {
							options.dealAnimation = checked;
						}
					});

			subPanel.addView(dealAnimationRow);
			subPanel.addView(createDivider());

			final CheckBoxRow winAnimationRow = createCheckRow(strings.victory(),
					options.winAnimation,
					false, true,
					startId - 1);

			winAnimationRow.getCheckBox().setOnCheckedChangeListener(
					new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton v, boolean checked) {
							options.winAnimation = checked;
						}
					});

			subPanel.addView(winAnimationRow);

			subPanel.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			checkPanel.addView(subPanel);
			outerPanel.addView(checkPanel);
			grid.addView(outerPanel);

			final TextView title = createHeading(strings.mode());
			title.setPadding(this.settings.cornerOffset.x * 2, this.settings.cornerOffset.y * 2, this.settings.cornerOffset.x, 0);
			grid.addView(title);

			final FrameLayout outer2Panel = new FrameLayout (this.context);
			outer2Panel.setPadding(this.settings.cornerOffset.x, this.settings.cornerOffset.y,
					this.settings.cornerOffset.x, this.settings.cornerOffset.y);
			final FrameLayout formPanel = OptionsDialog3.roundedFrame(this.context, this.settings.iconGap, this.settings.buttonSlice);

			final LinearLayout listPanel = new LinearLayout(this.context);
			listPanel.setOrientation(LinearLayout.VERTICAL);

			// Kept so the radio matching options.animationMode can be checked after all rows
			// exist.
			final ToggleItem [] rows = new ToggleItem [labels.length];

			// A divider goes before every row except the first.
			for (int i = 0; i < rows.length; ++i) {
				if (i != 0) {
					listPanel.addView(OptionsDialog2.this.createDivider());
				}

				final ToggleItem row;

				if (notes [i] == null) {
					// The last two arguments mark the first and the last row of the list.
					row = OptionsDialog2.this.createOptionRow(labels [i], i == 0, i == rows.length - 1);
				}
				else {
					row = OptionsDialog2.this.createOptionRow(labels [i], notes [i], i == 0, i == rows.length - 1);
				}

				// The manager keeps one radio checked; it is currentPage, which the 251 branch
				// reads on back.
				manager.addButton (row.getRadioButton());
				// The row itself gets the plain index, while the radio carries the group id.
				row.setId(i);
				rows [i] = row;
				final RadioButton radio = row.getRadioButton();
				// With startId 100 the last mode gets id 102, which decodes to group 10, index 2.
				radio.setId(startId + i);

				// Left and right focus point at the radio itself, so sideways D-pad presses stay
				// on the row.
				radio.setNextFocusLeftId(startId + i);
				radio.setNextFocusRightId(startId + i);

				listPanel.addView(row);
			}

			(rows [options.animationMode].getRadioButton()).setChecked(true);

			// Layout parameters make the radio list fill its rounded panel.
			listPanel.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			formPanel.addView(listPanel);
			outer2Panel.addView(formPanel);
			grid.addView(outer2Panel);

			panel.addView(grid);
		}}

		panel.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		page.setContent(panel);
		page.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		return page;
	}

	/**
	 * Layout page with three radio sections: card faces, face sizes and card backs. Each
	 * section's radios get ids[section] + index, so the order of ids must match firstTitles and
	 * secondTitles. With {40, 80, 50}, the groups are 4, 8 and 5.
	 */
	private View createLayoutPage(SingleCheckManager manager,
							 int [] ids) {
		// Unlike the other pages, this one holds three independent radio groups and uses its own
		// back listener to store two of them.
		ToolbarPanel page;
		final LocalizedStrings strings = this.texts;
		final String topTitle = strings.deck();
		// Section headings in section order, matching ids and secondTitles index for index.
		final String [] firstTitles = {strings.face(),
				strings.faceSize(),
				strings.reverse()};

		// Label arrays per section; the length of each array sets how many radios that section
		// gets.
		final String [][] secondTitles = new String [][] {
			this.cardFaceNames,
			this.faceSizeNames,
			this.cardBackNames
		};

		final GameSettings options = this.host.getOptions();
		// Seeded from the stored face size, so leaving card face 0 again restores the earlier
		// choice.
		this.selectedChoice = options.faceSize;

		// Checked entry of each section; with card face 0 the face sizes fall back to the last entry
		final int [] checkedIndices = new int [3];
		// Checked card face, taken straight from options.cardFace.
		checkedIndices [0] = options.cardFace;
		// faceSizeNames has three entries, so with card face 0 the face-size section starts checked
		// at index 2.
		checkedIndices [1] = checkedIndices [0] == 0 ? faceSizeNames.length - 1 : this.selectedChoice;
		// Checked card back, taken straight from options.cardBack.
		checkedIndices [2] = options.cardBack;

		// managers[0] is the caller's currentPage, and the 251 handler in onClick applies its
		// card face. The other two exist only in this page and are applied by backListener.
		final SingleCheckManager [] managers = new SingleCheckManager [] {
				manager,
				new SingleCheckManager(),
				new SingleCheckManager()};

		// Runs before the shared onClick. On back it stores card back and face size, then lets
		// onClick pop the page and apply the card face.
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the back id is handled here; any other id passes straight on to onClick.
				if (view.getId() == 251) {
					final GameSettings gameOptions = OptionsDialog2.this.host.getOptions();

					// Starts at 1 because managers[0] is currentPage, which onClick's 251 branch
					// applies after this loop.
					for (int i = 1; i < managers.length; ++i) {
						final int id = managers [i].getCheckedButton()
								.getId();
						// For example a checked card back id of 52 gives group 5 and item 2, so
						// cardBack becomes 2.
						final int group = id / 10;
						final int item = id % 10;

						switch(group) {
							case 5:
								gameOptions.cardBack = item;
								break;
							// The face size comes from selectedChoice, not from the checked radio.
							// The checked radio may be the forced last entry while card face is
							// 0. reloadResources is called only if the value really changes.
							case 8:
								// The comparison must run before the assignment below, or the
								// reload would never happen.
								if (gameOptions.faceSize != selectedChoice)
									OptionsDialog2.this.host.renderer.reloadResources();

								gameOptions.faceSize = selectedChoice;
								break;
						}
					}
				}

				// Called last, so the shared handler pops the page and applies the card face after
				// face size and card back are stored.
				OptionsDialog2.this.onClick(view);
			}
		};

		page = new ToolbarPanel (this.context, this.settings, topTitle);

		// Back button with id 251, wired to backListener instead of directly to the dialog.
		final Button backButton = page.addLeftButton(
				this.context, "", 251, 250, backListener);
		page.addSpacer(this.context);

		final ScrollView panel = this.settings.createScrollView(this.context);

		// Set to the face-size rows while the sections are built; the listeners below toggle and
		// check these rows.
		ToggleItem [] radiosToRestrict = null;

		{{
			final LinearLayout grid = new CenteredLinearLayout(this.context);
			grid.setOrientation(LinearLayout.VERTICAL);

			// One pass per section; ids[section] is the first radio id, so ids must have the same
			// length as firstTitles and secondTitles.
			for (int section = 0; section < ids.length; ++section) {
				final int startButtonId = ids [section];
				final String [] titles = secondTitles [section];

				final FrameLayout outerPanel = new FrameLayout (this.context);
				outerPanel.setPadding(this.settings.cornerOffset.x, this.settings.cornerOffset.y,
						this.settings.cornerOffset.x, this.settings.cornerOffset.y);
				final FrameLayout checkPanel = OptionsDialog3.roundedFrame(this.context, this.settings.iconGap, this.settings.buttonSlice);

				final LinearLayout subPanel = new LinearLayout(this.context);
				subPanel.setOrientation(LinearLayout.VERTICAL);

				{{
					// Heading for this section; whether it is shown depends on sizeBucket below.
					final TextView title = OptionsDialog2.this.createHeading(firstTitles [section]);
					title.setPadding(this.settings.cornerOffset.x * 2, this.settings.cornerOffset.y * 2, this.settings.cornerOffset.x, 0);

					// On sizeBucket below 3, the face-size title and panel are left out of the
					// layout. Its rows are still built and managed, so faceSizeRows is never null
					// and backListener can still read managers[1].
					if (this.settings.sizeBucket >= 3 || section != 1) {
						grid.addView(title);
					}
				}}

				final ToggleItem [] rows = new ToggleItem [titles.length];

				for (int i = 0; i < rows.length; ++i) {
					if (i != 0) {
						subPanel.addView(OptionsDialog2.this.createDivider());
					}

					// Plain single-line rows; none of the three sections has captions.
					final ToggleItem row = OptionsDialog2.this.createOptionRow(titles [i], i == 0, i == rows.length - 1);
					// Each section has its own manager, so checking a card back does not uncheck a
					// card face.
					managers [section].addButton (row.getRadioButton());
					row.setId(i);
					rows [i] = row;
					final RadioButton radio = row.getRadioButton();
					// With start id 80, face size radio 2 gets id 82, which decodes to group 8,
					// index 2.
					radio.setId(startButtonId + i);

					radio.setNextFocusLeftId(startButtonId + i);
					radio.setNextFocusRightId(startButtonId + i);

					// When the page opens with card face 0, the face-size rows start disabled.
					if (section == 1 && checkedIndices [0] == 0) {
						row.setEnabled (false);
					}

					subPanel.addView(row);
				}

				(rows [checkedIndices [section]].getRadioButton()).setChecked(true);

				// Up from the first card-face radio moves focus to the back button.
				if (section == 0) {
					rows [0].getRadioButton().setNextFocusUpId(backButton.getId());
				}
				else if (section == 1) {
					// Keeps the face-size rows for the card-face and face-size listeners.
					radiosToRestrict = rows;
				}

				subPanel.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				checkPanel.addView(subPanel);
				outerPanel.addView(checkPanel);

				// The same condition as for the heading, so a hidden section drops its title and
				// its panel together.
				if (this.settings.sizeBucket >= 3 || section != 1) {
					grid.addView(outerPanel);
				}
			}

			// Copied into a final local because radiosToRestrict is assigned more than once and so
			// cannot be captured by the anonymous listeners.
			final ToggleItem [] faceSizeRows = radiosToRestrict;

			// Face sizes are only selectable when the card face is not 0
			managers [0].setOnCheckedListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton v, boolean checked) {
					// Only the radio that becomes checked is acted on; the one losing its check is
					// ignored.
					if (checked) {
						final int id = v.getId();
						final int group = id / 10;
						final int item = id % 10;

						// Only card-face radios, group 4, are handled; with ids {40, 80, 50} those
						// are the ids managed here.
						if (group == 4) {
							// Example: picking card face 0 disables the face sizes and checks
							// index 2; picking card face 1 afterwards enables them and checks
							// selectedChoice again, such as 1 if classic was chosen earlier.
							final boolean faceSizesEnabled = item != 0;

							// Rows are enabled or disabled before the check moves. The face-size
							// listener then sees the new state and does not overwrite
							// selectedChoice with the forced last entry.
							for (int i = 0; i < faceSizeRows.length; ++i) {
								faceSizeRows [i].setEnabled(faceSizesEnabled);
							}

							(faceSizesEnabled ? faceSizeRows [OptionsDialog2.this.selectedChoice] :
									faceSizeRows [faceSizeRows.length - 1])
								.getRadioButton().setChecked(true);
						}
					}
				}
			});

			// Records the face size the user picks, which backListener later stores as
			// options.faceSize.
			managers [1].setOnCheckedListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton v, boolean checked)
				{
					// Disabled rows are skipped, so the forced check of the last entry while card
					// face is 0 leaves the earlier pick in selectedChoice.
					if (v.isEnabled()) {
						OptionsDialog2.this.selectedChoice = v.getId() % 10;
					}
				}
			});

			panel.addView(grid);
		}}

		panel.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		page.setContent(panel);
		page.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		return page;
	}

	/**
	 * Builds a single-section radio page with a 251 back button. Radio i gets id startId + i, so
	 * startId picks the group; radioNotes must be at least as long as radioValues, and radioIndex
	 * must be a valid index, since it is checked directly.
	 */
	private View createLabeledRadioPage(String heading,
							   SingleCheckManager manager,
							   String [] radioValues,
							   String [] radioNotes,
							   int radioIndex,
							   int startId) {
		ToolbarPanel radioPage;

		radioPage = new ToolbarPanel(context, settings, heading);
		final Button backButton = radioPage.addLeftButton(
				context, "", 251, 250, this);
		radioPage.addSpacer(context);

		// Local scroll view for this page; it shadows the main-page field of the same name.
		final ScrollView scrollView = settings.createScrollView(context);

		{{
			final LinearLayout formGroup = new CenteredLinearLayout(context);
			formGroup.setOrientation(LinearLayout.VERTICAL);

			final FrameLayout checkPanel = new FrameLayout (context);
			checkPanel.setPadding(settings.cornerOffset.x, settings.cornerOffset.y,
					settings.cornerOffset.x, settings.cornerOffset.y);
			final FrameLayout progressPanel = OptionsDialog3.roundedFrame(context, settings.iconGap, settings.buttonSlice);

			final LinearLayout sectionForm = new LinearLayout(context);
			sectionForm.setOrientation(LinearLayout.VERTICAL);

			// Kept so the radio at radioIndex can be checked after all rows are built.
			final ToggleItem [] radios = new ToggleItem [radioValues.length];

			for (int i = 0; i < radios.length; ++i) {
				final String name = radioValues [i];

				if (i != 0) {
					sectionForm.addView(createDivider());
				}

				final ToggleItem radio;

				// A null note gives a single-line row; any other note gives a two-line row with a
				// caption.
				if (radioNotes [i] == null) {
					radio = createOptionRow(name, i == 0, i == radios.length - 1);
				}
				else {
					radio = createOptionRow(name, radioNotes [i], i == 0, i == radios.length - 1);
				}

				// The caller's manager tracks the checked radio; the 251 branch reads it when the
				// page is left.
				manager.addButton (radio.getRadioButton());
				radio.setId(i);
				radios [i] = radio;
				final RadioButton radioButton = radio.getRadioButton();
				// The radio id is the value that onClick decodes on back, as in 73 for group 7,
				// index 3.
				radioButton.setId(startId + i);
				radioButton.setNextFocusLeftId(startId + i);
				radioButton.setNextFocusRightId(startId + i);

				sectionForm.addView(radio);
			}

			(radios [radioIndex].getRadioButton()).setChecked(true);

			sectionForm.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			progressPanel.addView(sectionForm);
			checkPanel.addView(progressPanel);
			formGroup.addView(checkPanel);

			scrollView.addView(formGroup);
			scrollView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			radioPage.setContent(scrollView);
			radioPage.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// Up from the first radio moves focus to the back button.
			radios [0].getRadioButton().setNextFocusUpId(backButton.getId());
		}}

		return radioPage;
	}

	/**
	 * Passes a fresh array whose elements are all null, so every row is single-line.
	 */
	private View createRadioPage(String heading,
							   SingleCheckManager manager,
							   String [] radioValues,
							   int radioIndex,
							   int startId) {
		return createLabeledRadioPage (heading,
				manager,
				radioValues,
				new String [radioValues.length],
				radioIndex,
				startId);
	}

	/**
	 * Caption text: translucent white at the smaller labelSpacing size, used under row names.
	 */
	private TextView createCaption(String heading) {
		final TextView label = new TextView (context);
		label.setTextColor(0xAFFFFFFF);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.settings.labelSpacing);
		label.setText (heading);
		label.setTypeface (Typeface.DEFAULT);
		return label;
	}

	/**
	 * Heading text: the same translucent white as captions, but at the larger gutter size.
	 */
	private TextView createHeading(String heading) {
		final TextView label = new TextView (context);
		label.setTextColor(0xAFFFFFFF);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.settings.gutter);
		label.setText (heading);
		label.setTypeface (Typeface.DEFAULT);
		return label;
	}

	/**
	 * Row name text in opaque white at the gutter size.
	 */
	private TextView createLightText(String topicName) {
		final TextView label = new TextView (context);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.settings.gutter);
		label.setText (topicName);
		label.setTypeface (Typeface.DEFAULT);
		return label;
	}

	/**
	 * Value text on the right of a row, with a 10 dp right padding to keep it off the row's edge.
	 */
	private TextView createValueText(String preview) {
		final TextView label = new TextView (context);
		label.setTextColor(0xAFFFFFFF);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.settings.gutter);
		label.setText (preview);
		label.setTypeface (Typeface.DEFAULT);
		label.setPadding(0, 0, settings.dpToPx(10), 0);
		return label;
	}

	/**
	 * A one-pixel line in translucent white that spans the width between rows.
	 */
	private View createDivider() {
		final View line = new View(context);
		line.setBackgroundDrawable(new PaintDrawable(0x40FFFFFF));
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (
			LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params.weight = 1;
		line.setLayoutParams(params);
		return line;
	}

	/**
	 * Single-line row with a name and a value label; its button uses this dialog as click listener
	 * and takes startId as its id.
	 */
	private ActionRow createButtonRow(String topicName,
				String subject,
				boolean grouped,
				boolean collapsed,
				int startId) {
		// Row measurements: 8 dp side padding, buttonHeight tall, and iconGap minus buttonSlice
		// passed to the row.
		int hGap = this.settings.dpToPx(8);
		int height = this.settings.buttonHeight;
		float weight = this.settings.iconGap -
				this.settings.buttonSlice;
		final ActionRow actionRow = new ActionRow(context, settings,
				grouped,
				collapsed,
				weight);
		actionRow.setContentPadding(hGap, 0, hGap, 0);
		final TextView label = createLightText (topicName);
		actionRow.setName(label);
		final LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams (
			LinearLayout.LayoutParams.MATCH_PARENT, height);
		labelParams.weight = 1;
		actionRow.setLayoutParams(labelParams);
		final TextView previewLabel = createValueText (subject);
		actionRow.setValue(previewLabel);
		final Button button = actionRow.getButton();
		button.setOnClickListener(this);
		button.setId(startId);

		button.setNextFocusLeftId(startId);
		button.setNextFocusRightId(startId);
		return actionRow;
	}

	/**
	 * Places the dialog window exactly over the host view, with the same size and top-left corner.
	 */
	private void updateWindowPosition() {
		int [] origin = new int [2];

		// Screen coordinates are used normally; in window mode the host's position inside its
		// window is used instead.
		if (settings.isInWindowMode() == false) {
			host.getLocationOnScreen(origin);
		}
		else {
			host.getLocationInWindow(origin);
		}

		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = host.getWidth();
		params.height = host.getHeight();
		params.x = origin [0];
		params.y = origin [1];
		// Top-left gravity makes x and y offsets from the top-left corner, matching the
		// coordinates read above.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Not-touch-modal lets touches outside the dialog's window pass to the windows behind it.
		params.flags = params.flags |
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		getWindow().setAttributes(params);
	}

	/**
	 * Builds, but does not show, a popup with the resize help text; the caller shows it. Its style
	 * follows whether the main window is full screen.
	 */
	public Dialog createNoticeDialog() {
		final Dialog dialog = new Dialog (context,
				(settings.window.getAttributes().flags &
						WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0 ?
				R.style.Theme_Popup
					: R.style.Theme_Popup_Fullscreen) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// Only key release of the D-pad centre or back key dismisses the popup.
				if (event.getAction() == KeyEvent.ACTION_UP &&
					(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
								event.getKeyCode() == KeyEvent.KEYCODE_BACK))
					dismiss();
				// Every key event is consumed, including keys that do not dismiss.
				return true;
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				// A touch release anywhere dismisses the popup, and every touch event is consumed.
				if (event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		};

		final String message = texts.resizeHelp();

		TextView label = new TextView (context);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.settings.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);

		label.setPadding(settings.cornerOffset.x,
				settings.cornerOffset.y,
				settings.cornerOffset.x,
				settings.cornerOffset.y);

		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));

		// The text sits in a PickerFrame that wraps its content, centred by the outer layout.
		FrameLayout frame = new PickerFrame (context, settings);
		frame.addView(label);

		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		frame.setLayoutParams (params);

		// On each size change the popup's full-screen flag is copied from the main window, keeping
		// the two in step after the main window's flags change.
		LinearLayout edgeLayout = new LinearLayout (context) {
				@Override
				protected void onSizeChanged(int inW, int inH, int outW, int outH) {
					super.onSizeChanged(inW, inH, outW, outH);
					if ((settings.window.getAttributes().flags &
								WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
						dialog.getWindow().clearFlags (WindowManager.LayoutParams.
								FLAG_FULLSCREEN);
					else
						dialog.getWindow().setFlags (
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			};
		edgeLayout.setGravity(Gravity.CENTER);
		edgeLayout.addView(frame);
		dialog.setContentView(edgeLayout);
		return dialog;
	}

	/**
	 * Same popup as createNoticeDialog, except that it shows the next-game text; the auto play box
	 * listener shows it.
	 */
	public Dialog createNextGameNoticeDialog() {
		final Dialog dialog = new Dialog (context,
				(settings.window.getAttributes().flags &
						WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0 ?
				R.style.Theme_Popup
					: R.style.Theme_Popup_Fullscreen) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// Only key release of the D-pad centre or back key dismisses; all key events are
				// consumed.
				if (event.getAction() == KeyEvent.ACTION_UP &&
								(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
											event.getKeyCode() == KeyEvent.KEYCODE_BACK))
					dismiss();
				return true;
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				// A touch release anywhere dismisses the popup.
				if (event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		};

		final String message = texts.changeNextGame();

		final TextView label = new TextView (context);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.settings.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);

		label.setPadding(settings.cornerOffset.x,
						   settings.cornerOffset.y,
						   settings.cornerOffset.x,
								   settings.cornerOffset.y);

		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));

		final FrameLayout frame = new PickerFrame (context, settings);
		frame.addView(label);

		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		frame.setLayoutParams (params);

		LinearLayout edgeLayout = new LinearLayout (context) {
			@Override
			protected void onSizeChanged(int inW, int inH, int outW, int outH) {
				super.onSizeChanged(inW, inH, outW, outH);
				// Copies the main window's full-screen flag onto the popup on each size change.
				if ((settings.window.getAttributes().flags &
							   WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags (WindowManager.LayoutParams.
									FLAG_FULLSCREEN);
				else dialog.getWindow().setFlags (
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		edgeLayout.setGravity(Gravity.CENTER);
		edgeLayout.addView(frame);
		dialog.setContentView(edgeLayout);
		return dialog;
	}

	/**
	 * Re-aligns the window with the host view each time the dialog starts.
	 */
	@Override
	protected void onStart() {
		updateWindowPosition();
	}

	/**
	 * Reapplies the current background and re-aligns the window, for callers that changed the
	 * theme or layout outside this dialog.
	 */
	public void refreshTheme() {
		flipper.setBackgroundDrawable(settings.background);
		updateWindowPosition();
	}

	/**
	 * Two-line button row: the name area stacks the label over a caption, so the row uses
	 * panelHeight; current is shown as the value text.
	 */
	private ActionRow createValueRow(String label,
									 String current,
									 String subject,
									 boolean grouped, boolean collapsed,
									 int startId) {
		int hGap = settings.dpToPx(8);
		int height = settings.panelHeight;
		float slice = settings.iconGap - settings.buttonSlice;
		final ActionRow actionRow = new ActionRow (context, settings,
				grouped, collapsed, slice);
		actionRow.setContentPadding(hGap, 0, hGap, 0);
		final TextView nameLabel = createLightText (label);
		final TextView helpLabel = createCaption (subject);
		final LinearLayout subLayout = new LinearLayout(context);
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.addView(nameLabel);
		subLayout.addView(helpLabel);
		actionRow.setName(subLayout);
		final LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams (
			LinearLayout.LayoutParams.MATCH_PARENT, height);
		labelParams.weight = 1;
		actionRow.setLayoutParams(labelParams);
		final TextView previewLabel = createValueText (current);
		actionRow.setValue(previewLabel);
		final Button button = actionRow.getButton();
		button.setOnClickListener(this);
		button.setId(startId);
		button.setNextFocusLeftId(startId);
		button.setNextFocusRightId(startId);
		return actionRow;
	}

	/**
	 * Same slider setup as the volume row, but with the icon slices 3 and 4 from
	 * CheckBoxRow.sliceIcon.
	 */
	private SliderItem createScaleSliderRow(float value, boolean grouped,
		boolean collapsed, int startId) {
		return OptionsDialog2.this.createSliderRow (value,
				CheckBoxRow.sliceIcon(settings, 3, 4),
				CheckBoxRow.sliceIcon(settings, 4, 4),
				grouped, collapsed, startId);
	}

	/**
	 * Slider row with the icon slices 0 and 1 from CheckBoxRow.sliceIcon.
	 */
	private SliderItem createVolumeSliderRow(float value, boolean grouped,
		boolean collapsed, int startId) {
		return OptionsDialog2.this.createSliderRow (value,
				CheckBoxRow.sliceIcon(settings, 0, 4),
				CheckBoxRow.sliceIcon(settings, 1, 4),
				grouped, collapsed, startId);
	}

	/**
	 * Builds a slider row whose button uses this dialog as click listener; only the scale slider's
	 * button has a branch in onClick.
	 */
	private SliderItem createSliderRow(float value,
		Bitmap lowIcon,
		Bitmap highIcon,
		boolean grouped,
		boolean collapsed, int startId) {
		int hGap = settings.dpToPx(8);
		int height = settings.buttonHeight;
		float slice = settings.iconGap - settings.buttonSlice;
		// The main scroll view is passed in, which is why the constructor assigns that field
		// before creating any slider.
		final SliderItem sliderRow = new SliderItem (context, settings,
			scrollView, lowIcon, highIcon, grouped, collapsed, slice);

		sliderRow.setContentPadding(hGap, 0, hGap, 0);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.
				MATCH_PARENT,
							   height);
		params.weight = 1;
		sliderRow.setLayoutParams(params);

		final Button button = sliderRow.getButton();
		button.setOnClickListener(this);
		button.setId(startId);
		button.setNextFocusLeftId(startId);
		button.setNextFocusRightId(startId);
		// The value is set last, after padding and layout parameters are in place.
		sliderRow.setValue(value);
		return sliderRow;
	}

	/**
	 * Single-line radio row; it has no listener of its own, as selection is tracked by the
	 * SingleCheckManager it is added to.
	 */
	private ToggleItem createOptionRow (String topicName,
											 boolean grouped, boolean collapsed) {
		int hGap = this.settings.dpToPx(8);
		int height = this.settings.buttonHeight;
		float slice = this.settings.iconGap - this.settings.buttonSlice;
		final ToggleItem selectionItem = new ToggleItem (this.context,
			this.settings,
			grouped, collapsed, slice);

		selectionItem.setContentPadding(hGap, 0, hGap, 0);
		final TextView label = createLightText (topicName);
		selectionItem.setName(label);
		final LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.
				MATCH_PARENT,
									height);
		labelParams.weight = 1;
		selectionItem.setLayoutParams(labelParams);
		return selectionItem;
	}

	/**
	 * Two-line radio row with a caption, using panelHeight instead of buttonHeight.
	 */
	private ToggleItem createOptionRow(String label, String caption,
				boolean grouped, boolean collapsed) {
		int hGap = this.settings.dpToPx(8);
		int height = this.settings.panelHeight;
		float slice = this.settings.iconGap - this.settings.buttonSlice;
		final ToggleItem selectionItem = new ToggleItem (this.context,
			this.settings,
			grouped, collapsed, slice);

		selectionItem.setContentPadding(hGap, 0, hGap, 0);
		final TextView nameLabel = createLightText (label);
		final TextView helpLabel = createCaption (caption);

		final LinearLayout subLayout = new LinearLayout(this.context);
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.addView(nameLabel);
		subLayout.addView(helpLabel);

		selectionItem.setName(subLayout);
		final LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.
				MATCH_PARENT,
									height);
		labelParams.weight = 1;
		selectionItem.setLayoutParams(labelParams);
		return selectionItem;
	}

	/**
	 * checked is the initial state of the box. It is applied before any listener is attached, so no
	 * callback fires for it.
	 */
	private CheckBoxRow createCheckRow(String heading, String caption, boolean checked,
		boolean grouped, boolean collapsed,
			int id) {
		int hGap = this.settings.dpToPx(8);
		// Two-line row with caption, so it uses panelHeight.
		int height = this.settings.panelHeight;
		float slice = this.settings.iconGap - this.settings.buttonSlice;
		final CheckBoxRow checkRow = new CheckBoxRow (this.context,
			this.settings,
			grouped, collapsed, slice);
		// The box is checked before any id or listener is set.
		checkRow.getCheckBox().setChecked(checked);
		checkRow.setContentPadding(hGap, 0, hGap, 0);
		final TextView nameLabel = createLightText (heading);
		final TextView helpLabel = createCaption (caption);
		final LinearLayout subLayout = new LinearLayout(this.context);
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.addView(nameLabel);
		subLayout.addView(helpLabel);
		checkRow.setName(subLayout);
		final LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams (
			LinearLayout.LayoutParams.MATCH_PARENT, height);
		labelParams.weight = 1;
		checkRow.setLayoutParams(labelParams);
		final CheckBox checkBox = checkRow.getCheckBox();
		checkBox.setId(id);

		checkBox.setNextFocusLeftId(id);
		checkBox.setNextFocusRightId(id);
		return checkRow;
	}

	private CheckBoxRow createCheckRow(String topicName, boolean checked,
		boolean grouped, boolean collapsed,
			int id) {
		// Single-line variant of the check row, using buttonHeight.
		int hGap = this.settings.dpToPx(8);
		int height = this.settings.buttonHeight;
		float slice = this.settings.iconGap - this.settings.buttonSlice;
		final CheckBoxRow checkRow = new CheckBoxRow (this.context,
			this.settings,
			grouped, collapsed, slice);
		// Initial state set before any listener exists, as in the two-line variant.
		checkRow.getCheckBox().setChecked(checked);
		checkRow.setContentPadding(hGap, 0, hGap, 0);
		final TextView label = createLightText (topicName);
		checkRow.setName(label);
		final LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams (
			LinearLayout.LayoutParams.MATCH_PARENT, height);
		labelParams.weight = 1;
		checkRow.setLayoutParams(labelParams);
		final CheckBox checkBox = checkRow.getCheckBox();
		checkBox.setId(id);

		checkBox.setNextFocusLeftId(id);
		checkBox.setNextFocusRightId(id);
		return checkRow;
	}

	/**
	 * Forward navigation pairs this with createSlideOutToLeft; a value of 1 relative to the parent
	 * is one full parent width, and all four slides take 500 ms with deceleration.
	 */
	private Animation createSlideInFromRight() {
		TranslateAnimation inAnimation = new TranslateAnimation (
			TranslateAnimation.RELATIVE_TO_PARENT, 1,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0);
		inAnimation.setDuration(500);
		inAnimation.setInterpolator(new DecelerateInterpolator());
		return inAnimation;
	}

	/**
	 * Used with createSlideOutToRight when going back to the main page.
	 */
	private Animation createSlideInFromLeft() {
		TranslateAnimation inAnimation = new TranslateAnimation (
			TranslateAnimation.RELATIVE_TO_PARENT, -1,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0);
		inAnimation.setDuration(500);
		inAnimation.setInterpolator(new DecelerateInterpolator());
		return inAnimation;
	}

	private Animation createSlideOutToLeft() {
		TranslateAnimation outAnimation = new TranslateAnimation (
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, -1,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0);
		outAnimation.setDuration(500);
		outAnimation.setInterpolator(new DecelerateInterpolator());
		return outAnimation;
	}

	private Animation createSlideOutToRight() {
		TranslateAnimation outAnimation = new TranslateAnimation (
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 1,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0);
		outAnimation.setDuration(500);
		outAnimation.setInterpolator(new DecelerateInterpolator());
		return outAnimation;
	}

	/**
	 * Receives checks only from the theme, status bar, animation and ad pages, the ones that
	 * register this listener; unchecking is ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		if (checked) {
			final int id = v.getId();
			final int item = id % 10;
			final int group = id / 10;

			switch(group) {
				case 3:
					// Re-picking the current theme does nothing.
					if (settings.theme != item) {
						settings.setTheme(item);
						// Every flipper child is a ToolbarPanel, the main page and the sub-page
						// alike, so the cast holds; each header takes the new highlight colour.
						final int count = flipper.getChildCount();
						for (int i = 0; i < count; ++i) {
							((ToolbarPanel) flipper.getChildAt(i)).
								setHeaderColor(settings.highlightColor);
						}
						flipper.setBackgroundDrawable(settings.background);
						host.refresh();
					}
					break;
				// Applies the status bar mode at once. For example mode 1 on an 800 by 480 window
				// sets full screen, while on 480 by 800 it clears it; mode 0 always sets it and
				// mode 2 always clears it, and window mode clears it in every case.
				case 9:
					settings.setStatusBar(item);

					final Window window = getWindow();

					if (settings.statusBarMode != 2 &&
							settings.isInWindowMode() == false) {
						if (settings.statusBarMode != 1 ||
								window.getAttributes().width >= window.getAttributes().height)
							window.setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
						else window.clearFlags (WindowManager.LayoutParams.
								FLAG_FULLSCREEN);
					}
					else {
						window.clearFlags (WindowManager.LayoutParams.
								FLAG_FULLSCREEN);
					}
					break;
				// Groups 10 and 20 land here, so animation mode and ad type only take effect on
				// back.
				default:
					break;
			}
		}
	}

	/**
	 * Routes first by the identity of each row's button, then by the toolbar ids 201 and 251.
	 */
	@Override
	public void onClick(View btn) {
		if (btn == themeRow.getButton()) {
			final LocalizedStrings strings = texts;
			final String topicName = strings.background();
			final String [] names = this.themeNames;
			final int topicItem = settings.theme;
			// A fresh manager for each visit, so a page's checked radio never carries over from an
			// earlier visit.
			currentPage = new SingleCheckManager();
			final View page = createRadioPage (
				topicName,
			currentPage,
			names,
			topicItem,
			30);
			// Only the theme, status bar, animation and ad pages register this listener. The others
			// take effect only on back.
			currentPage.setOnCheckedListener(this);
			// The new page follows the main page, so showNext slides to it.
			flipper.addView(page);
			flipper.setInAnimation(createSlideInFromRight());
			flipper.setOutAnimation(createSlideOutToLeft());
			// At the start of the slide the main list's scroll bar is hidden and the new page
			// takes focus.
			flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation ani) {
				}

				@Override
				public void onAnimationRepeat(Animation ani) {
				}

				@Override
				public void onAnimationStart(Animation ani) {
					scrollView.setVerticalScrollBarEnabled(false);
					page.requestFocus();
				}
			});
			flipper.showNext();
		}
		else if (btn == statusBarRow.getButton()) {
			final LocalizedStrings strings = texts;
			final String topicName = strings.statusBar();
			final String [] names = this.statusBarNames;
			final int topicItem = settings.statusBarMode;
			// Status bar page with radios 90 to 92; its checks go to onCheckedChanged at once.
			currentPage = new SingleCheckManager();
			final View page = createRadioPage (
				topicName,
			currentPage,
			names,
			topicItem,
			90);

			currentPage.setOnCheckedListener(this);
			flipper.addView(page);
			flipper.setInAnimation(createSlideInFromRight());
			flipper.setOutAnimation(createSlideOutToLeft());
			flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation ani) {
				}

				@Override
				public void onAnimationRepeat(Animation ani) {
				}

				@Override
				public void onAnimationStart(Animation ani) {
					scrollView.setVerticalScrollBarEnabled(false);
					page.requestFocus();
				}
			});
			flipper.showNext();
		}
		else if (btn == orientationRow.getButton()) {
			final LocalizedStrings strings = texts;
			final String topicName = strings.orientation();
			final String [] names = this.orientationNames;
			final GameSettings options = this.host.getOptions();
			final int topicItem = options.orientation;
			// The orientation page registers no check listener, so the choice is only stored by
			// the 251 branch.
			currentPage = new SingleCheckManager();
			final View page = createRadioPage(
				topicName,
			currentPage,
			names,
			topicItem,
			70);
			flipper.addView(page);
			flipper.setInAnimation(createSlideInFromRight());
			flipper.setOutAnimation(createSlideOutToLeft());
			flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation ani) {
				}

				@Override
				public void onAnimationRepeat(Animation ani) {
				}

				@Override
				public void onAnimationStart(Animation ani) {
					scrollView.setVerticalScrollBarEnabled(false);
					page.requestFocus();
				}
			});
			flipper.showNext();
		}
		else if (btn == animationModeRow.getButton()) {
			currentPage = new SingleCheckManager();
			// Animation page radios take ids 100 to 102, which is group 10. Its check boxes take 98 and
			// 99.
			final View page = createAnimationPage(currentPage, 100);
			// Registers this dialog, but group 10 falls to the default branch of onCheckedChanged.
			currentPage.setOnCheckedListener(this);
			flipper.addView(page);
			flipper.setInAnimation(createSlideInFromRight());
			flipper.setOutAnimation(createSlideOutToLeft());
			flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation ani) {
				}

				@Override
				public void onAnimationRepeat(Animation ani) {
				}

				@Override
				public void onAnimationStart(Animation ani) {
					scrollView.setVerticalScrollBarEnabled(false);
					page.requestFocus();
				}
			});
			flipper.showNext();
		}
		else if (btn == autoMovesRow.getButton()) {
			final LocalizedStrings strings = texts;

			// One caption for each auto-move mode, in the order of autoMoveNames.
			final String [] notes = {strings.columnsAsFreeCellsLabel(), strings.movesWithSeparation(), strings.recursiveSeparation()};

			final String topicName = strings.autoMoves(false);
			final String [] names = this.autoMoveNames;
			final int topicItem = this.host.getOptions().moveMode;
			// The auto-move page has no check listener; its group 11 choice is applied on back.
			currentPage = new SingleCheckManager();
			final View page = createLabeledRadioPage(
					topicName,
				currentPage,
				names,
				notes,
				topicItem,
				110);
			flipper.addView(page);
			flipper.setInAnimation(createSlideInFromRight());
			flipper.setOutAnimation(createSlideOutToLeft());
			flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation ani) {
				}

				@Override
				public void onAnimationRepeat(Animation ani) {
				}

				@Override
				public void onAnimationStart(Animation ani) {
					scrollView.setVerticalScrollBarEnabled(false);
					page.requestFocus();
				}
			});
			flipper.showNext();
		}
		else if (btn == cardFaceRow.getButton()) {
			currentPage = new SingleCheckManager();
			// Section order is card faces, then face sizes, then card backs, giving groups
			// 4, 8 and 5.
			final View page = createLayoutPage(currentPage, new int [] {40, 80, 50});
			// No listener is set here, because createLayoutPage already attached the card-face
			// listener to this manager.
			flipper.addView(page);
			flipper.setInAnimation(createSlideInFromRight());
			flipper.setOutAnimation(createSlideOutToLeft());
			flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation ani) {
				}

				@Override
				public void onAnimationRepeat(Animation ani) {
				}

				@Override
				public void onAnimationStart(Animation ani) {
					scrollView.setVerticalScrollBarEnabled(false);
					page.requestFocus();
				}
			});
			flipper.showNext();
		}
		else if (btn == adTypeRow.getButton()) {
			final LocalizedStrings strings = texts;
			final String topicName = strings.ads();
			final String [] names = this.adTypeNames;
			final int topicItem = AdManager.getAdType();
			// Ad type page with radios from 200; group 20 is applied on back through AdManager.
			currentPage = new SingleCheckManager();
			final View page = createRadioPage(
				topicName,
			currentPage,
			names,
			topicItem,
			200);

			currentPage.setOnCheckedListener(this);
			flipper.addView(page);
			flipper.setInAnimation(createSlideInFromRight());
			flipper.setOutAnimation(createSlideOutToLeft());
			flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation ani) {
				}

				@Override
				public void onAnimationRepeat(Animation ani) {
				}

				@Override
				public void onAnimationStart(Animation ani) {
					// This page's slide only hides the main scroll bar and does not move focus.
					scrollView.setVerticalScrollBarEnabled(false);
				}
			});
			flipper.showNext();
		}
		else if (btn == this.consentRow.getButton()) {
			// Runs after the consent form; the name label is a TextView because createButtonRow
			// set a TextView as the name.
			Runnable callback = new Runnable() {
				@Override
				public void run() {
					String value = consentNames [AdManager.personalizedAds ? 0 : 1];
					((TextView) consentRow.getName()).setText(value);
				}
			};

			AdManager.getInstance().showConsentForm(callback);
		}
		else if (btn == this.rateRow.getButton()) {
			try {
				String packageName = settings.activity.getPackageName();

				// Drops the last ".ads" part: for example "a.b.ads" gives "a.b". Without ".ads"
				// the index is -1, substring throws and the catch returns.
				int ix = packageName.lastIndexOf (".ads");
				String baseName = packageName.substring(0, ix);

				final Intent intent = new Intent (Intent.ACTION_VIEW);
				// Opens the store page of the derived package through a market URI.
				intent.setData(Uri.parse("market://details?id=" + baseName));
				settings.activity.startActivity(intent);
				return;
			} catch (Exception e) {
				return;
			}
		}
		else if (btn == this.scaleSlider.getButton()) {
			// The scale slider's button shows the resize help popup.
			createNoticeDialog().show();
		}
		else if (btn.getId() == 201) {
			final GameSettings options = host.getOptions();
			options.showStatus = statusRow.getCheckBox().isChecked();
			options.useLargeCards = this.largeCardsRow.getCheckBox().isChecked();
			options.soundEnabled = soundRow.getCheckBox().isChecked();
			options.soundVolume = volumeSlider.getValue();
			options.vibrate = vibrateRow.getCheckBox().isChecked();
			options.autoPlay = autoCheck.getCheckBox().isChecked();

			// The card size is kept here and takes effect in the host's 201 handler.
			options.cardScaleX = scaleSlider.getValue();

			// The dialog is dismissed before the host is told, through onCommand, that 201 was pressed.
			dismiss();
			host.onCommand (201, btn);
		}
		else if (btn.getId() == 251) {
			final GameSettings options = host.getOptions();
			flipper.setInAnimation(createSlideInFromLeft());
			flipper.setOutAnimation(createSlideOutToRight());
			flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation ani) {
					// The main list's scroll bar is restored only when the slide back ends.
					scrollView.setVerticalScrollBarEnabled(true);
				}

				@Override
				public void onAnimationRepeat(Animation ani) {
				}

				@Override
				public void onAnimationStart(Animation ani) {
				}
			});
			// The sub-page is the last child; removing it after showPrevious leaves only the main
			// page, ready for the next push.
			flipper.showPrevious();
			flipper.removeViewAt(flipper.getChildCount() - 1);
			// For the layout page this is the card-face section. Face size and card back
			// were already stored by backListener.
			final int id = this.currentPage.getCheckedButton().getId();
			// Same split as everywhere: for example 102 gives item 2 in group 10.
			final int item = id % 10;
			final int group = id / 10;

			switch (group) {
				case 3:
					// The theme was already applied when its radio was checked, so here only the
					// label and themeIndex change.
					if (themeIndex != item) {
						String name = themeNames [item];
						((TextView) this.themeRow.getValue()).setText(name);
						themeIndex = item;
					}

					themeRow.requestFocus();
					break;
				// A card face change updates the row label and reloads the renderer's resources.
				case 4:
					if (options.cardFace != item) {
						String name = cardFaceNames [item];
						((TextView) this.cardFaceRow.getValue()).setText(name);
						options.cardFace = item;
						host.renderer.reloadResources();
					}

					cardFaceRow.requestFocus();
					break;
				case 7:
					if (options.orientation != item) {
						String name = orientationNames [item];
						((TextView) this.orientationRow.getValue()).setText(name);
						options.orientation = item;
					}
					orientationRow.requestFocus();
					break;
				// Unlike the other groups, the status bar is relabelled and reapplied even when
				// unchanged.
				case 9: {
					String name = statusBarNames [item];
					((TextView) this.statusBarRow.getValue()).setText(name);
					settings.setStatusBar(item);
					statusBarRow.requestFocus();
					break;
				}
				case 10:
					if (options.animationMode != item) {
						String name = animationModeNames [item];
						((TextView) this.animationModeRow.getValue()).setText(name);
						options.animationMode = item;
					}
					this.animationModeRow.requestFocus();
					break;
				case 11:
					if (options.moveMode != item) {
						String name = autoMoveNames [item];
						((TextView) this.autoMovesRow.getValue()).setText(name);
						options.moveMode = item;
					}
					autoMovesRow.requestFocus();
					break;
				case 20: {
					// The label reads back getAdType() after setting, so it shows the value
					// AdManager kept rather than the raw item.
					AdManager.setAdType(item);

					final int adType = AdManager.getAdType();
					String name = adTypeNames [adType];
					((TextView) this.adTypeRow.getValue()).setText(name);
					break;
				}
				// Groups with no case are ignored, so no label or setting changes.
				default:
					break;
			}
		}
	}
}
