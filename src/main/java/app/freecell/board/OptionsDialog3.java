package app.freecell.board;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.i18n.LocalizedStrings;
import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;
import app.picker.AnimatedFlipper;
import app.picker.ButtonDrawable;
import app.picker.CenteredLinearLayout;
import app.picker.CheckBoxRow;
import app.picker.PaddingFrameLayout;
import app.picker.PickerFrame;

import com.obvora.freecell.ads.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OptionsDialog3 extends Dialog implements View.OnClickListener {

	private final AbstractTheme style;

	private final LocalizedStrings strings;

	private final ScrollView scroll;

	private final Context context;

	private final GameView host;

	private final int pad;

	private final int gap;

	private final AnimatedFlipper flipper;

	private CheckBoxRow shareGameRow;

	private CheckBoxRow shareMovesRow;

	private CheckBoxRow shareTimeRow;

	private CheckBoxRow shareBestMovesRow;

	private CheckBoxRow shareBestTimeRow;

	private CheckBoxRow shareAverageMovesRow;

	private CheckBoxRow shareAverageTimeRow;

	private CheckBoxRow shareWinsRow;

	private CheckBoxRow shareLossesRow;

	private CheckBoxRow shareRateRow;

	private CheckBoxRow shareStreakWinsRow;

	private CheckBoxRow shareStreakLossesRow;

	private CheckBoxRow shareCurrentStreakRow;

	private Dialog currentDialog;

	private volatile Thread transferThread;

	public OptionsDialog3(Context context, GameView host) {
		super(context, R.style.Theme_Options);
		this.context = context;
		this.host = host;
		this.style = host.appContext;
		this.pad = style.dpToPx(4);
		this.gap = style.dpToPx(4);
		this.strings = host.getOptions().strings;

		flipper = new AnimatedFlipper(this.context);
		flipper.setBackgroundDrawable(style.background);

		currentDialog = null;

		final Solitaire g = host.game;
		final LocalizedStrings s = strings;

		ToolbarPanel toolbar =
			new ToolbarPanel(context, style, s.statisticsLabel(), s.statsMenu());
		toolbar.addLeftButton(context,
		                      "",
		                      301,
		                      300,
		                      this);
		if (!style.ready) {
			toolbar.addRightButton(context,
			                       "",
			                       317,
			                       300,
			                       this);
		}
		toolbar.addRightButton(context,
		                       "",
		                       333,
		                       300,
		                       this);

		ScrollView scroll = style.createScrollView(context);
		scroll.setFocusable(true);
		scroll.setFocusableInTouchMode(true);
		this.scroll = scroll;

		LinearLayout layout = new CenteredLinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView label =
			makeLabel(g.getState() == 0
			          ? s.last()
			          : s.current());
		label.setPadding(
			style.cornerOffset.x * 2,
			style.cornerOffset.y * 2,
			style.cornerOffset.x,
			0);
		layout.addView(label);

		FrameLayout paddingFrame = new FrameLayout(context);
		paddingFrame.setPadding(
			style.cornerOffset.x,
			style.cornerOffset.y,
			style.cornerOffset.x,
			style.cornerOffset.y);
		FrameLayout frame =
			roundedFrame(this.context, style.iconGap, style.buttonSlice);

		LinearLayout layout2 = new LinearLayout(context);
		layout2.setOrientation(LinearLayout.VERTICAL);
		String gameTime = g.getCounter() == 0
		                  ? "--:--" : BaseRenderer.formatTime(g.getCounter(), false);
		ViewGroup gameDetailsRow =
			buildStatRow(s.gameLabel(), String.valueOf(g.getDeck().getSeed()), 358);
		ViewGroup movesRow =
			buildStatRow(s.moves(), String.valueOf(g.getScore()), 359);
		ViewGroup timeRow =
			buildStatRow(s.time(), gameTime, 370);
		layout2.addView(gameDetailsRow);
		layout2.addView(makeDivider());
		layout2.addView(movesRow);
		if (g.isRecording()) {
			layout2.addView(makeDivider());
			layout2.addView(timeRow);
		}
		layout2.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));

		frame.addView(layout2);
		paddingFrame.addView(frame);
		layout.addView(paddingFrame);

		TextView bestLabel = makeLabel(s.bestResult());
		bestLabel.setPadding(
			style.cornerOffset.x * 2,
			style.cornerOffset.y * 2,
			style.cornerOffset.x,
			0);
		layout.addView(bestLabel);

		FrameLayout bestPaddingFrame = new FrameLayout(context);
		bestPaddingFrame.setPadding(
			style.cornerOffset.x,
			style.cornerOffset.y,
			style.cornerOffset.x,
			style.cornerOffset.y);
		FrameLayout bestFrame =
			roundedFrame(this.context, style.iconGap, style.buttonSlice);

		LinearLayout bestLayout = new LinearLayout(context);
		bestLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup bestMovesRow =
			buildStatRow(s.moves(), "", 371);
		ViewGroup bestTimeRow =
			buildStatRow(s.time(), "", 372);
		bestLayout.addView(bestMovesRow);
		if (g.isRecording()) {
			bestLayout.addView(makeDivider());
			bestLayout.addView(bestTimeRow);
		}
		bestLayout.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));

		bestFrame.addView(bestLayout);
		bestPaddingFrame.addView(bestFrame);
		layout.addView(bestPaddingFrame);

		TextView avgLabel = makeLabel(s.averageResult());
		avgLabel.setPadding(
			style.cornerOffset.x * 2,
			style.cornerOffset.y * 2,
			style.cornerOffset.x,
			0);
		layout.addView(avgLabel);

		FrameLayout avgPaddingFrame = new FrameLayout(context);
		avgPaddingFrame.setPadding(
			style.cornerOffset.x,
			style.cornerOffset.y,
			style.cornerOffset.x,
			style.cornerOffset.y);
		FrameLayout avgFrame =
			roundedFrame(this.context, style.iconGap, style.buttonSlice);

		LinearLayout avgLayout = new LinearLayout(context);
		avgLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup avgMovesRow =
			buildStatRow(s.moves(), "", 373);
		ViewGroup avgTimeRow =
			buildStatRow(s.time(), "", 374);
		avgLayout.addView(avgMovesRow);
		if (g.isRecording()) {
			avgLayout.addView(makeDivider());
			avgLayout.addView(avgTimeRow);
		}
		avgLayout.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));

		avgFrame.addView(avgLayout);
		avgPaddingFrame.addView(avgFrame);
		layout.addView(avgPaddingFrame);

		TextView totalLabel = makeLabel(s.totals());
		totalLabel.setPadding(
			style.cornerOffset.x * 2,
			style.cornerOffset.y * 2,
			style.cornerOffset.x,
			0);
		layout.addView(totalLabel);

		FrameLayout totalPaddingFrame = new FrameLayout(context);
		totalPaddingFrame.setPadding(
			style.cornerOffset.x,
			style.cornerOffset.y,
			style.cornerOffset.x,
			style.cornerOffset.y);
		FrameLayout totalFrame =
			roundedFrame(this.context, style.iconGap, style.buttonSlice);

		LinearLayout totalLayout = new LinearLayout(context);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup totalWinsRow =
			buildStatRow(s.wins(), "", 352);
		ViewGroup totalLossRow =
			buildStatRow(s.losses(), "", 353);
		ViewGroup ratioRow =
			buildStatRow(s.rate(), "", 354);
		totalLayout.addView(totalWinsRow);
		totalLayout.addView(makeDivider());
		totalLayout.addView(totalLossRow);
		totalLayout.addView(makeDivider());
		totalLayout.addView(ratioRow);
		totalLayout.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));

		totalFrame.addView(totalLayout);
		totalPaddingFrame.addView(totalFrame);
		layout.addView(totalPaddingFrame);

		TextView streakLabel = makeLabel(s.winStreak());
		streakLabel.setPadding(
			style.cornerOffset.x * 2,
			style.cornerOffset.y * 2,
			style.cornerOffset.x,
			0);
		layout.addView(streakLabel);

		FrameLayout streakPaddingFrame = new FrameLayout(context);
		streakPaddingFrame.setPadding(
			style.cornerOffset.x,
			style.cornerOffset.y,
			style.cornerOffset.x,
			style.cornerOffset.y);
		FrameLayout streakFrame =
			roundedFrame(this.context, style.iconGap, style.buttonSlice);

		LinearLayout streakLayout = new LinearLayout(context);
		streakLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup streakWinsRow =
			buildStatRow(s.wins(), "", 355);
		ViewGroup streakLossRow =
			buildStatRow(s.losses(), "", 356);
		ViewGroup streakRowLast =
			buildStatRow(s.current(), "", 357);
		streakLayout.addView(streakWinsRow);
		streakLayout.addView(makeDivider());
		streakLayout.addView(streakLossRow);
		streakLayout.addView(makeDivider());
		streakLayout.addView(streakRowLast);
		streakLayout.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));

		streakFrame.addView(streakLayout);
		streakPaddingFrame.addView(streakFrame);
		layout.addView(streakPaddingFrame);

		scroll.addView(layout);
		scroll.setLayoutParams(
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		scroll.setId(61000);
		toolbar.setContent(scroll);

		flipper.addView(
			toolbar,
			new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                              ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(flipper,
		               new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                                          ViewGroup.LayoutParams.MATCH_PARENT));

		refreshStats();
	}

//*******************************************************************************************

	public Dialog createImportDialog() {
		final Dialog dialog = new Dialog(context,
		                                 (style.window.getAttributes().flags &
			                                 WindowManager.LayoutParams.FLAG_FULLSCREEN) ==
			                                 0 ? R.style.Theme_Popup
		                                   : R.style.Theme_Popup_Fullscreen) {
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) this.dismiss();
					return true;
				}
				return super.dispatchKeyEvent(event);
			}
		};

		LinearLayout messageLayout = new LinearLayout(context);
		messageLayout.setOrientation(LinearLayout.VERTICAL);

		String prompt = strings.enterStatsCode();
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.gutter);
		textView.setText(prompt);
		textView.setTypeface(Typeface.DEFAULT);
		textView.setPadding(style.cornerOffset.x, style.cornerOffset.y,
		                    style.cornerOffset.x, style.cornerOffset.y);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		messageLayout.addView(textView);

		EditText editText = new EditText(context);
		editText.setTextColor(Color.WHITE);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.gutter);
		editText.setTypeface(Typeface.DEFAULT);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		editText.setPadding(style.cornerOffset.x, style.cornerOffset.y,
		                    style.cornerOffset.x, style.cornerOffset.y);
		editText.setGravity(Gravity.CENTER);
		editText.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		messageLayout.addView(editText);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		View.OnClickListener handler = new View.OnClickListener() {
			public void onClick(View view) {
				if (view.getId() == 301) {
					dialog.dismiss();
				} else if (view.getId() == 331) {
					dialog.dismiss();
					showDialog(createMessageDialog(strings.importing()));
					uploadImport(editText.getText().toString());
				}
			}
		};

		Bitmap iconSheet = style.iconSheet;
		Size iconSize = style.iconSize;

		ViewGroup cancelRow =
			buildIconButton(context,
			                strings.cancelLabel(),
			                iconSheet,
			                iconSize,
			                301,
			                300,
			                handler,
			                Gravity.CENTER);
		buttonLayout.addView(cancelRow, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0.5f));

		ViewGroup importRow =
			buildIconButton(context,
			                strings.importLabel(),
			                iconSheet,
			                iconSize,
			                331,
			                300,
			                handler,
			                Gravity.CENTER);
		buttonLayout.addView(importRow, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0.5f));


		messageLayout.addView(
			buttonLayout,
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout frame = new PickerFrame(context, style);
		frame.addView(messageLayout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout innerLayout = new LinearLayout(context) {
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((style.window.getAttributes().flags &
					WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams
					                              .FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		innerLayout.setGravity(Gravity.CENTER);
		innerLayout.addView(frame);

		dialog.setContentView(innerLayout);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
		                                    .SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		return dialog;
	}

//*******************************************************************************************

	private class MessageDialog extends Dialog implements View.OnClickListener {

		private Button okButton;

		public MessageDialog(Context context, int theme, String message) {
			super(context, theme);


			LinearLayout innerLayout = new LinearLayout(OptionsDialog3.this.context);
			innerLayout.setOrientation(LinearLayout.HORIZONTAL);
			innerLayout.setGravity(Gravity.CENTER);

			TextView textView = new TextView(OptionsDialog3.this.context);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.gutter);
			textView.setText(message);
			textView.setTypeface(Typeface.DEFAULT);
			textView.setPadding(style.cornerOffset.x, style.cornerOffset.y,
			                    style.cornerOffset.x, style.cornerOffset.y);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
			innerLayout.addView(textView);

			Bitmap iconSheet = style.iconSheet;
			Size iconSize = style.iconSize;

			ViewGroup okRow =
				buildIconButton(OptionsDialog3.this.context,
				         null,
				         iconSheet,
				         iconSize,
				         334,
				         300,
				         this,
				         Gravity.CENTER);
			okButton = (Button) okRow.getChildAt(0);
			innerLayout.addView(okRow, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			));

			FrameLayout frame = new PickerFrame(OptionsDialog3.this.context, style);
			frame.addView(innerLayout);
			frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout paddingLayout = new LinearLayout(OptionsDialog3.this.context) {
				protected void onSizeChanged(int w, int h, int oldw, int oldh) {
					super.onSizeChanged(w, h, oldw, oldh);
					if ((style.window.getAttributes().flags &
						WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
						MessageDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					else
						MessageDialog.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						                               WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			};
			paddingLayout.setGravity(Gravity.CENTER);
			paddingLayout.addView(frame);

			this.setContentView(paddingLayout);
			this.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface ignored) {
					transferThread = null;
				}
			});
		}

		public boolean dispatchKeyEvent(KeyEvent event) {
			int action = event.getAction();
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && okButton != null) {
				if (action == KeyEvent.ACTION_DOWN) okButton.setPressed(true);
				else if (action == KeyEvent.ACTION_UP) {
					okButton.setPressed(false);
					okButton.performClick();
				}
				return true;
			}
			return super.dispatchKeyEvent(event);
		}

		public void onClick(View view) {
			this.dismiss();
		}

	}

	public Dialog createMessageDialog(String message) {
		return new MessageDialog(context, (style.window.getAttributes().flags &
			WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0 ? R.style.Theme_Popup
	                      : R.style.Theme_Popup_Fullscreen, message);
	}

//*******************************************************************************************

	public Dialog createMenuDialog() {
		final Dialog dialog = new Dialog(context,
		                                 (style.window.getAttributes().flags &
			                                 WindowManager.LayoutParams.FLAG_FULLSCREEN) ==
			                                 0 ? R.style.Theme_Popup
		                                   : R.style.Theme_Popup_Fullscreen) {
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) this.dismiss();
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			public boolean dispatchTouchEvent(MotionEvent event) {
				if (!super.dispatchTouchEvent(event) &&
					event.getAction() == MotionEvent.ACTION_UP)
					this.dismiss();
				return true;
			}
		};

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		Bitmap iconSheet = style.iconSheet;
		Size iconSize = style.iconSize;

		View.OnClickListener handler = new View.OnClickListener() {
			public void onClick(View view) {
				if (view.getId() == 310) {
					createResetDialog().show();
				} else if (view.getId() == 331) {
					createImportDialog().show();
				} else if (view.getId() == 330) {
					showDialog(createMessageDialog(strings.exporting()));
					// Upload data
					try {
						ByteArrayOutputStream byteArrayOutputStream =
							new ByteArrayOutputStream();
						DataOutputStream dataOutputStream =
							new DataOutputStream(byteArrayOutputStream);
						host.game.saveStats(dataOutputStream);
						byte[] output = byteArrayOutputStream.toByteArray();
						dataOutputStream.close();
						byteArrayOutputStream.close();
						uploadStats(output);
					} catch (Exception e) {
					}
				}
				dialog.dismiss();
			}
		};

		ViewGroup resetButton =
			buildIconButton(context,
			                strings.restart(),
			                iconSheet,
			                iconSize,
			                310,
			                300,
			                handler,
			                Gravity.CENTER_VERTICAL);
		layout.addView(resetButton, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0.2f));

		ViewGroup importButton =
			buildIconButton(context,
			                strings.importLabel(),
			                iconSheet,
			                iconSize,
			                331,
			                300,
			                handler,
			                Gravity.CENTER_VERTICAL);
		layout.addView(importButton, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0.2f));

		ViewGroup exportButton =
			buildIconButton(context,
			                strings.export(),
			                iconSheet,
			                iconSize,
			                330,
			                300,
			                handler,
			                Gravity.CENTER_VERTICAL);
		layout.addView(exportButton, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0.2f));

		FrameLayout frame = new PickerFrame(context, style) {
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout innerLayout = new LinearLayout(context) {
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((style.window.getAttributes().flags &
					WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams
					                              .FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		innerLayout.setGravity(Gravity.CENTER);
		innerLayout.addView(frame);

		dialog.setContentView(innerLayout);
		return dialog;
	}

//*******************************************************************************************

	public Dialog createTextDialog(String message) {
		final Dialog dialog = new Dialog(context, (style.window.getAttributes().flags &
			WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0 ? R.style.Theme_Popup
		                                        : R.style.Theme_Popup_Fullscreen) {
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP &&
					(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
						event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
					dismissDialog(this);
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			public boolean dispatchTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					dismissDialog(this);
				return true;
			}
		};

		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.gutter);
		textView.setText(message);
		textView.setTypeface(Typeface.DEFAULT);
		textView.setPadding(style.cornerOffset.x, style.cornerOffset.y,
		                    style.cornerOffset.x, style.cornerOffset.y);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));

		FrameLayout frame = new PickerFrame(context, style);
		frame.addView(textView);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout innerLayout = new LinearLayout(context) {
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((style.window.getAttributes().flags &
					WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams
					                              .FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};

		innerLayout.setGravity(Gravity.CENTER);
		innerLayout.addView(frame);
		dialog.setContentView(innerLayout);

		return dialog;
	}

//*******************************************************************************************

	public Dialog createResetDialog() {
		final Dialog dialog = new Dialog(context,
		                                 (style.window.getAttributes().flags &
			                                 WindowManager.LayoutParams.FLAG_FULLSCREEN) ==
			                                 0 ? R.style.Theme_Popup
		                                   : R.style.Theme_Popup_Fullscreen) {
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) this.dismiss();
					return true;
				}
				return super.dispatchKeyEvent(event);
			}
		};

		LinearLayout messageLayout = new LinearLayout(context);
		messageLayout.setOrientation(LinearLayout.VERTICAL);

		String prompt = strings.resetStatsPrompt();
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.gutter);
		textView.setText(prompt);
		textView.setTypeface(Typeface.DEFAULT);
		textView.setPadding(style.cornerOffset.x, style.cornerOffset.y,
		                    style.cornerOffset.x, style.cornerOffset.y);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		messageLayout.addView(textView);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		Bitmap iconSheet = style.iconSheet;
		Size iconSize = style.iconSize;

		View.OnClickListener handler = new View.OnClickListener() {
			public void onClick(View view) {
				if (view.getId() == 301) {
					dialog.dismiss();
				} else if (view.getId() == 310) {
					host.game.clearStats();
					refreshStats();
					dialog.dismiss();
				}
			}
		};

		ViewGroup cancelRow =
			buildIconButton(context,
			                strings.cancel(),
			                iconSheet,
			                iconSize,
			                301,
			                300,
			                handler,
			                Gravity.CENTER);
		buttonLayout.addView(cancelRow, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0.5f));

		ViewGroup resetRow =
			buildIconButton(context,
			                strings.restartLabel(),
			                iconSheet,
			                iconSize,
			                310,
			                300,
			                handler,
			                Gravity.CENTER);
		buttonLayout.addView(resetRow, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0.5f));

		messageLayout.addView(
			buttonLayout,
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout frame = new PickerFrame(context, style);
		frame.addView(messageLayout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout innerLayout = new LinearLayout(context) {
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((style.window.getAttributes().flags &
					WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams
					                              .FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};

		innerLayout.setGravity(Gravity.CENTER);
		innerLayout.addView(frame);

		dialog.setContentView(innerLayout);

		return dialog;
	}

//*******************************************************************************************

	public Dialog createShareDialog() {
		final Dialog dialog = new Dialog(context, (style.window.getAttributes().flags &
			WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0 ? R.style.Theme_Popup
		                                        : R.style.Theme_Popup_Fullscreen) {
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) this.dismiss();
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			public boolean dispatchTouchEvent(MotionEvent event) {
				if (!super.dispatchTouchEvent(event) &&
					event.getAction() == MotionEvent.ACTION_UP)
					this.dismiss();
				return true;
			}
		};

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		Bitmap iconSheet = style.iconSheet;
		Size iconSize = style.iconSize;

		View.OnClickListener handler = new View.OnClickListener() {
			public void onClick(View view) {
				final String title = strings.myStatsTitle();
				String report;
				if (view.getId() == 320) {
					report = buildReport(0);
					host.share(0, title, report);
				} else if (view.getId() == 321) {
					report = buildReport(1);
					host.share(1, null, report);
				} else if (view.getId() == 322) {
					report = buildReport(2);
					host.share(2, title, report);
				} else if (view.getId() == 333) {
					report = buildReport(4);
					report = title + ":\n\n" + report;
					host.share(4, title, report);
				}
				dialog.dismiss();
			}
		};

		ViewGroup facebookButton =
			buildIconButton(context,
			                strings.facebook(),
			                iconSheet,
			                iconSize,
			                320,
			                300,
			                handler,
			                Gravity.CENTER_VERTICAL);
		layout.addView(facebookButton, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0.2f));

		ViewGroup twitterButton =
			buildIconButton(context,
			                strings.twitter(),
			                iconSheet,
			                iconSize,
			                321,
			                300,
			                handler,
			                Gravity.CENTER_VERTICAL);
		layout.addView(twitterButton, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0.2f));

		ViewGroup moreButton =
			buildIconButton(context,
			                strings.more(),
			                iconSheet,
			                iconSize,
			                333,
			                300,
			                handler,
			                Gravity.CENTER_VERTICAL);
		layout.addView(moreButton, new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			0.2f));

		FrameLayout frame = new PickerFrame(context, style) {
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout innerLayout = new LinearLayout(context) {
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((style.window.getAttributes().flags &
					WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams
					                              .FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		innerLayout.setGravity(Gravity.CENTER);
		innerLayout.addView(frame);

		dialog.setContentView(innerLayout);
		return dialog;
	}

//*******************************************************************************************

	public void refreshBackground() {
		flipper.setBackgroundDrawable(style.background);
		fitWindow();
	}

	public void onClick(View view) {
		if (view.getId() == 301) {
			dismiss();
			host.onCommand(301, view);
		} else if (view.getId() == 333) {
			createMenuDialog().show();
		} else if (view.getId() == 317) {
			final View page = buildStatsPage(context);
			flipper.addView(page);
			flipper.setInAnimation(slideInRight());
			flipper.setOutAnimation(slideOutLeft());
			flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					scroll.setVerticalScrollBarEnabled(false);
					page.requestFocus();
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
				}
			});
			flipper.showNext();
		}
	}

	protected void onStart() {
		fitWindow();
	}

	private ViewGroup buildIconButton(Context context, String text, Bitmap iconSheet, Size iconSize,
	                            int id, int firstId, View.OnClickListener handler, int alignment) {
		ButtonDrawable buttonBg =
			new ButtonDrawable(style, Color.TRANSPARENT, 0x5f000000, 0x7f000000);

		FrameLayout buttonOuterFrame = new PaddingFrameLayout(context);
		buttonOuterFrame.setPadding(pad, pad, pad, pad);

		Button buttonView = new Button(context);
		buttonView.setFocusable(true);
		buttonView.setFocusableInTouchMode(false);
		buttonView.setBackgroundDrawable(buttonBg);
		buttonView.setId(id);
		buttonView.setOnClickListener(handler);
		buttonView.setSingleLine(false);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setPadding(gap, gap, gap, gap);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(alignment);

		// The icon sheet holds six icons per row
		int index = id - firstId;
		int column = index % 6;
		int row = index / 6;

		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setImageBitmap(Bitmap.createBitmap(iconSheet,
		                                             column * iconSize.width, row * iconSize.height, iconSize.width,
		                                             iconSize.height));
		buttonLayout.addView(imageView);

		if (text != null) {
			TextView labelView = new TextView(context);
			labelView.setTextColor(Color.WHITE);
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.gutter);
			labelView.setText(text);
			labelView.setSingleLine();
			labelView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
			labelView.setPadding(gap, 0, gap, 0);
			buttonLayout.addView(labelView);
		}

		buttonView.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT));
		buttonOuterFrame.addView(buttonView);

		buttonLayout.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT));
		buttonOuterFrame.addView(buttonLayout);

		return buttonOuterFrame;
	}

//*******************************************************************************************

	private View buildStatsPage(final Context context) {

		final Solitaire g = host.game;
		final LocalizedStrings s = strings;

		View.OnClickListener handler = new View.OnClickListener() {
			public void onClick(View view) {
				if (view.getId() == 381) {
					flipper.setInAnimation(slideInLeft());
					flipper.setOutAnimation(slideOutRight());
					flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							scroll.setVerticalScrollBarEnabled(true);
						}
					});
					flipper.showPrevious();
					flipper.removeViewAt(flipper.getChildCount() - 1);
				} else if (view.getId() == 397) {
					createShareDialog().show();
				}
			}
		};

		ToolbarPanel toolbar = new ToolbarPanel(context, style, s.share());
		toolbar.addLeftButton(context,
		                      "",
		                      381,
		                      380,
		                      handler);
		Button shareButton = toolbar.addRightButton(context,
		                                            "",
		                                            397,
		                                            380,
		                                            handler);

		ScrollView scroll = style.createScrollView(context);

		LinearLayout layout = new CenteredLinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView label =
			makeLabel(g.getState() == 0
			          ? s.last()
			          : s.current());
		label.setPadding(
			style.cornerOffset.x * 2,
			style.cornerOffset.y * 2,
			style.cornerOffset.x,
			0);
		layout.addView(label);

		FrameLayout paddingFrame = new FrameLayout(context);
		paddingFrame.setPadding(
			style.cornerOffset.x,
			style.cornerOffset.y,
			style.cornerOffset.x,
			style.cornerOffset.y);
		FrameLayout frame =
			roundedFrame(this.context, style.iconGap, style.buttonSlice);

		LinearLayout layout2 = new LinearLayout(context);
		layout2.setOrientation(LinearLayout.VERTICAL);
		boolean isMovesChecked =
			g.getState() == 0 && g.getScore() != 0;
		CharSequence gameNumber = ((TextView)findViewById(358)).getText();
		int currentId = 61501;
		shareGameRow = buildCheckRow(s.gameLabel(),
			gameNumber.toString(),
			true,
			true,
			false,
			currentId++);
		shareMovesRow = buildCheckRow(s.moves(),
			((TextView)findViewById(359)).getText().toString(),
			isMovesChecked,
			false,
			!g.isRecording(),
			currentId++);
		shareMovesRow.setEnabled(isMovesChecked);
		style.setupView(shareMovesRow);
		layout2.addView(shareGameRow);
		layout2.addView(makeDivider());
		layout2.addView(shareMovesRow);

		boolean isTimeChecked = isMovesChecked && g.getCounter() != 0;
		if (g.isRecording()) {
			shareTimeRow = buildCheckRow(s.time(),
				((TextView)findViewById(370)).getText().toString(),
				isTimeChecked,
				false,
				true,
				currentId++);
			shareTimeRow.setEnabled(isTimeChecked);
			style.setupView(shareTimeRow);
			layout2.addView(makeDivider());
			layout2.addView(shareTimeRow);
		}
		layout2.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));

		frame.addView(layout2);
		paddingFrame.addView(frame);
		layout.addView(paddingFrame);

		TextView bestLabel = makeLabel(s.bestResult());
		bestLabel.setPadding(
			style.cornerOffset.x * 2,
			style.cornerOffset.y * 2,
			style.cornerOffset.x,
			0);
		layout.addView(bestLabel);

		FrameLayout bestPaddingFrame = new FrameLayout(context);
		bestPaddingFrame.setPadding(
			style.cornerOffset.x,
			style.cornerOffset.y,
			style.cornerOffset.x,
			style.cornerOffset.y);
		FrameLayout bestFrame =
			roundedFrame(this.context, style.iconGap, style.buttonSlice);

		LinearLayout bestLayout = new LinearLayout(context);
		bestLayout.setOrientation(LinearLayout.VERTICAL);
		shareBestMovesRow = buildCheckRow(s.moves(),
			((TextView)findViewById(371)).getText().toString(),
			true,
			true,
			!g.isRecording(),
			currentId++);
		bestLayout.addView(shareBestMovesRow);
		if (g.isRecording()) {
			shareBestTimeRow = buildCheckRow(s.time(),
				((TextView)findViewById(372)).getText().toString(),
				true,
				false,
				true,
				currentId++);
			bestLayout.addView(makeDivider());
			bestLayout.addView(shareBestTimeRow);
		}
		bestLayout.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));

		bestFrame.addView(bestLayout);
		bestPaddingFrame.addView(bestFrame);
		layout.addView(bestPaddingFrame);

		TextView avgLabel = makeLabel(s.averageResult());
		avgLabel.setPadding(
			style.cornerOffset.x * 2,
			style.cornerOffset.y * 2,
			style.cornerOffset.x,
			0);
		layout.addView(avgLabel);

		FrameLayout avgPaddingFrame = new FrameLayout(context);
		avgPaddingFrame.setPadding(
			style.cornerOffset.x,
			style.cornerOffset.y,
			style.cornerOffset.x,
			style.cornerOffset.y);
		FrameLayout avgFrame =
			roundedFrame(this.context, style.iconGap, style.buttonSlice);

		LinearLayout avgLayout = new LinearLayout(context);
		avgLayout.setOrientation(LinearLayout.VERTICAL);
		shareAverageMovesRow = buildCheckRow(s.moves(),
			((TextView)findViewById(373)).getText().toString(),
			true,
			true,
			!g.isRecording(),
			currentId++);
		avgLayout.addView(shareAverageMovesRow);
		if (g.isRecording()) {
			shareAverageTimeRow = buildCheckRow(s.time(),
				((TextView)findViewById(374)).getText().toString(),
				true,
				false,
				true,
				currentId++);
			avgLayout.addView(makeDivider());
			avgLayout.addView(shareAverageTimeRow);
		}
		avgLayout.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));

		avgFrame.addView(avgLayout);
		avgPaddingFrame.addView(avgFrame);
		layout.addView(avgPaddingFrame);

		TextView totalLabel = makeLabel(s.totals());
		totalLabel.setPadding(
			style.cornerOffset.x * 2,
			style.cornerOffset.y * 2,
			style.cornerOffset.x,
			0);
		layout.addView(totalLabel);

		FrameLayout totalPaddingFrame = new FrameLayout(context);
		totalPaddingFrame.setPadding(
			style.cornerOffset.x,
			style.cornerOffset.y,
			style.cornerOffset.x,
			style.cornerOffset.y);
		FrameLayout totalFrame =
			roundedFrame(this.context, style.iconGap, style.buttonSlice);

		LinearLayout totalLayout = new LinearLayout(context);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		shareWinsRow = buildCheckRow(s.wins(),
			((TextView)findViewById(352)).getText().toString(),
			true,
			true,
			false,
			currentId++);
		shareLossesRow = buildCheckRow(s.losses(),
			((TextView)findViewById(353)).getText().toString(),
			false,
			false,
			false,
			currentId++);
		shareRateRow = buildCheckRow(s.rate(),
			((TextView)findViewById(354)).getText().toString(),
			true,
			false,
			true,
			currentId++);
		totalLayout.addView(shareWinsRow);
		totalLayout.addView(makeDivider());
		totalLayout.addView(shareLossesRow);
		totalLayout.addView(makeDivider());
		totalLayout.addView(shareRateRow);
		totalLayout.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));

		totalFrame.addView(totalLayout);
		totalPaddingFrame.addView(totalFrame);
		layout.addView(totalPaddingFrame);

		TextView streakLabel = makeLabel(s.winStreak());
		streakLabel.setPadding(
			style.cornerOffset.x * 2,
			style.cornerOffset.y * 2,
			style.cornerOffset.x,
			0);
		layout.addView(streakLabel);

		FrameLayout streakPaddingFrame = new FrameLayout(context);
		streakPaddingFrame.setPadding(
			style.cornerOffset.x,
			style.cornerOffset.y,
			style.cornerOffset.x,
			style.cornerOffset.y);
		FrameLayout streakFrame =
			roundedFrame(this.context, style.iconGap, style.buttonSlice);

		LinearLayout streakLayout = new LinearLayout(context);
		streakLayout.setOrientation(LinearLayout.VERTICAL);
		shareStreakWinsRow = buildCheckRow(s.wins(),
			((TextView)findViewById(355)).getText().toString(),
			true,
			true,
			false,
			currentId++);
		shareStreakLossesRow = buildCheckRow(s.losses(),
			((TextView)findViewById(356)).getText().toString(),
			false,
			false,
			false,
			currentId++);
		shareCurrentStreakRow = buildCheckRow(s.current(),
			((TextView)findViewById(357)).getText().toString(),
			false,
			false,
			true,
			currentId++);
		streakLayout.addView(shareStreakWinsRow);
		streakLayout.addView(makeDivider());
		streakLayout.addView(shareStreakLossesRow);
		streakLayout.addView(makeDivider());
		streakLayout.addView(shareCurrentStreakRow);
		streakLayout.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));

		streakFrame.addView(streakLayout);
		streakPaddingFrame.addView(streakFrame);
		layout.addView(streakPaddingFrame);

		scroll.addView(layout);
		scroll.setLayoutParams(
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		scroll.setId(61500);

		shareGameRow.getCheckBox().setNextFocusUpId(shareButton.getId());

		toolbar.setContent(scroll);
		return toolbar;
	}

	private ViewGroup buildStatRow(String metric, String value, int id) {
		int pad = style.dpToPx(8);
		int buttonHeight = style.buttonHeight;
		FrameLayout row = new FrameLayout(context);
		row.setPadding(pad, 0, pad, 0);
		row.setLayoutParams(
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				buttonHeight,
				1.0f));
		LinearLayout line = new LinearLayout(context);
		line.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = makeTitle(metric);
		title.setLayoutParams(
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			                              LinearLayout.LayoutParams.WRAP_CONTENT,
			                              0.0f));
		line.addView(title);
		line.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1.0f));
		TextView valueView = makeValue(value);
		valueView.setLayoutParams(
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			                              LinearLayout.LayoutParams.WRAP_CONTENT,
			                              0.0f));
		valueView.setId(id);
		line.addView(valueView);
		line.setLayoutParams(
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                           ViewGroup.LayoutParams.MATCH_PARENT));
		row.addView(line);
		return row;
	}

	public static FrameLayout roundedFrame(Context context, float radius, int inset) {
		float[] outerRadii = new float[8];
		float[] innerRadii = new float[8];
		for (int n = 0; n < outerRadii.length; ++n) {
			outerRadii[n] = radius;
			innerRadii[n] = radius - inset;
		}
		RoundRectShape roundRectShape =
			new RoundRectShape(outerRadii,
			                   new RectF(inset, inset, inset, inset),
			                   innerRadii);
		ShapeDrawable background = new ShapeDrawable(roundRectShape);
		background.getPaint().setColor(0x40FFFFFF);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setBackgroundDrawable(background);
		frameLayout.setPadding(inset, inset, inset, inset);
		return frameLayout;
	}

	private CheckBoxRow buildCheckRow(String metric,
	                                 String value,
	                                 boolean checked,
	                                 boolean supportUp,
	                                 boolean supportDown,
	                                 int id) {
		int pad = style.dpToPx(8);
		int buttonHeight = style.buttonHeight;
		float lineWidth = style.iconGap - style.buttonSlice;
		CheckBoxRow row = new CheckBoxRow(
			context, style, supportUp, supportDown, lineWidth);
		row.getCheckBox().setChecked(checked);
		row.setContentPadding(pad, 0, pad, 0);
		row.setName(makeTitle(metric));
		row.setLayoutParams(
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				buttonHeight,
				1.0f));
		row.setValue(makeValue(value));
		CheckBox checkBox = row.getCheckBox();
		checkBox.setId(id);
		checkBox.setNextFocusLeftId(id);
		checkBox.setNextFocusRightId(id);
		return row;
	}

	private String buildReport(int target) {
		boolean short_label = target == 1;
		boolean is_html = target == 2;
		boolean multi_line = target == 3 ||
			target == 4;
		StringBuilder builder = new StringBuilder("");
		final LocalizedStrings s = strings;
		String newLine = is_html ? "<br/>" : multi_line ? "\n" : " ";
		String gamePartReport = "";
		String bestPartReport = "";
		String averagePartReport = "";
		String totalsPartReport = "";
		String streakPartReport = "";
		boolean gamePartEmpty = true;
		boolean bestIsEmpty = true;
		boolean averageIsEmpty = true;
		boolean totalsIsEmpty = true;
		boolean streakIsEmpty = true;
		if (shareGameRow.getCheckBox().isChecked()) {
			gamePartReport += s.gameNumberPrefix(short_label);
			gamePartReport += "\u0001";
			gamePartEmpty = false;
		}
		if (shareMovesRow.getCheckBox().isChecked()) {
			if (!gamePartEmpty)
				gamePartReport += short_label ? "," : ", ";
			gamePartReport += s.movesPrefix(short_label);
			gamePartReport += "\u0002";
			gamePartEmpty = false;
		}
		if (shareTimeRow != null && shareTimeRow.getCheckBox().isChecked()) {
			if (!gamePartEmpty)
				gamePartReport += short_label ? "," : ", ";
			gamePartReport += s.timePrefix(short_label);
			gamePartReport += "\u0003";
			gamePartEmpty = false;
		}
		if (!gamePartEmpty) {
			builder.append(host.game.getState() == 0
			               ? s.lastPrefix(short_label) : s.currentCount(short_label));
			builder.append(newLine);
		}
		if (shareBestMovesRow.getCheckBox().isChecked()) {
			bestPartReport += s.movesPrefix(short_label);
			bestPartReport += "\u0001";
			bestIsEmpty = false;
		}
		if (shareBestTimeRow != null) {
			if (shareBestTimeRow.getCheckBox().isChecked()) {
				if (!bestIsEmpty)
					bestPartReport += short_label ? "," : ", ";
				bestPartReport += s.timePrefix(short_label);
				bestPartReport += "\u0002";
				bestIsEmpty = false;
			}
		}
		if (!bestIsEmpty) {
			builder.append(s.bestPrefix(short_label));
			builder.append(newLine);
		}
		if (shareAverageMovesRow.getCheckBox().isChecked()) {
			averagePartReport += s.movesPrefix(short_label);
			averagePartReport += "\u0001";
			averageIsEmpty = false;
		}
		if (shareAverageTimeRow != null) {
			if (shareAverageTimeRow.getCheckBox().isChecked()) {
				if (!averageIsEmpty)
					averagePartReport += short_label ? "," : ", ";
				averagePartReport += s.timePrefix(short_label);
				averagePartReport += "\u0002";
				averageIsEmpty = false;
			}
		}
		if (!averageIsEmpty) {
			builder.append(s.averagePrefix(short_label));
			builder.append(newLine);
		}
		if (shareWinsRow.getCheckBox().isChecked() || shareLossesRow.getCheckBox().isChecked()) {
			if (short_label || shareWinsRow.getCheckBox().isChecked()) {
				totalsPartReport += s.winsPrefix(short_label);
				totalsPartReport += "\u0001";
				if (short_label)
					totalsPartReport += "-";
			}
			if (short_label || shareLossesRow.getCheckBox().isChecked()) {
				if (shareWinsRow.getCheckBox().isChecked())
					totalsPartReport += short_label ? "" : ", ";
				totalsPartReport += s.lossesPrefix(short_label);
				totalsPartReport += "\u0002";
			}
			totalsIsEmpty = false;
		}
		if (shareRateRow.getCheckBox().isChecked()) {
			if (!totalsIsEmpty)
				totalsPartReport += short_label ? "," : ", ";
			totalsPartReport += s.ratePrefix(short_label);
			totalsPartReport += "\u0003";
			totalsIsEmpty = false;
		}
		if (!totalsIsEmpty) {
			builder.append(s.totalsPrefix(short_label));
			builder.append(newLine);
		}
		if (shareStreakWinsRow.getCheckBox().isChecked() || shareStreakLossesRow.getCheckBox().isChecked()) {
			if (short_label || shareStreakWinsRow.getCheckBox().isChecked()) {
				streakPartReport += s.winsPrefix(short_label);
				streakPartReport += "\u0001";
				if (short_label)
					streakPartReport += "-";
			}
			if (short_label || shareStreakLossesRow.getCheckBox().isChecked()) {
				if (shareStreakWinsRow.getCheckBox().isChecked())
					streakPartReport += short_label ? "" : ", ";
				streakPartReport += s.lossesPrefix(short_label);
				streakPartReport += "\u0002";
			}
			streakIsEmpty = false;
		}
		if (shareCurrentStreakRow.getCheckBox().isChecked()) {
			if (!streakIsEmpty)
				streakPartReport += short_label ? "," : ", ";
			streakPartReport += s.currentPrefix(short_label);
			streakPartReport += "\u0003";
			streakIsEmpty = false;
		}
		if (!streakIsEmpty) {
			builder.append(s.winStreakPrefix(short_label));
			builder.append(newLine);
		}
		gamePartReport = GameView.replace(
			gamePartReport,
			"\u0001",
			((TextView)findViewById(358)).getText().toString());
		gamePartReport = GameView.replace(
			gamePartReport,
			"\u0002",
			((TextView)findViewById(359)).getText().toString());
		if (shareTimeRow != null)
			gamePartReport = GameView.replace(
				gamePartReport,
				"\u0003",
				((TextView)findViewById(370)).getText().toString());
		bestPartReport = GameView.replace(
			bestPartReport,
			"\u0001",
			((TextView)findViewById(371)).getText().toString());
		if (shareBestTimeRow != null)
			bestPartReport = GameView.replace(
				bestPartReport,
				"\u0002",
				((TextView)findViewById(372)).getText().toString());
		averagePartReport = GameView.replace(
			averagePartReport,
			"\u0001",
			((TextView)findViewById(373)).getText().toString());
		if (shareAverageTimeRow != null)
			averagePartReport = GameView.replace(
				averagePartReport,
				"\u0002",
				((TextView)findViewById(374)).getText().toString());
		totalsPartReport = GameView.replace(
			totalsPartReport,
			"\u0001",
			((TextView)findViewById(352)).getText().toString());
		totalsPartReport = GameView.replace(
			totalsPartReport,
			"\u0002",
			((TextView)findViewById(353)).getText().toString());
		totalsPartReport = GameView.replace(
			totalsPartReport,
			"\u0003",
			((TextView)findViewById(354)).getText().toString());
		streakPartReport = GameView.replace(
			streakPartReport,
			"\u0001",
			((TextView)findViewById(355)).getText().toString());
		streakPartReport = GameView.replace(
			streakPartReport,
			"\u0002",
			((TextView)findViewById(356)).getText().toString());
		String valueNow;
		if (short_label) {
			int v = (int)host.game.getStats()[4];
			if (v == 0)
				valueNow = "0";
			else
				valueNow = String.valueOf(Math.abs(v)) + (v > 0 ? s.vLetter()
				                                                 : s.dLetter());
		} else
			valueNow = ((TextView)findViewById(357)).getText().toString();
		streakPartReport = GameView.replace(streakPartReport, "\u0003", valueNow);
		// The section headers carry numbered placeholders for their section texts
		String result = GameView.replace(builder.toString(), "\u0001", gamePartReport);
		result = GameView.replace(result, "\u0002", bestPartReport);
		result = GameView.replace(result, "\u0003", averagePartReport);
		result = GameView.replace(result, "\u0004", totalsPartReport);
		result = GameView.replace(result, "\u0005", streakPartReport);
		result = GameView.replace(s.downloadText(target), "\u0001", result);
		return (is_html ? "<p>" + result + "</p>" : result).trim();
	}

	private void dismissDialog(Dialog dialog) {
		currentDialog = null;
		dialog.dismiss();
	}

	private void uploadStats(final byte[] output) {
		ByteArrayOutputStream byteArrayOutputStream =
			new ByteArrayOutputStream();
		DataOutputStream dataOutputStream =
			new DataOutputStream(byteArrayOutputStream);
		try {
			dataOutputStream.writeInt(4);
			dataOutputStream.writeInt(1);
			dataOutputStream.writeInt(output.length);
			dataOutputStream.write(output);
		} catch (Exception ignored) {
		}
		final byte[] request =
			byteArrayOutputStream.toByteArray();

		(transferThread = new Thread() {
			public void run() {
				InputStream inputStream = null;
				OutputStream outputStream = null;
				HttpURLConnection httpCon = null;
				try {
					URL url = new URL("http://m.example/stats/export/");
					httpCon = (HttpURLConnection)url.openConnection();
					if (transferThread != this)
					        return;
					httpCon.setRequestMethod("POST");
					httpCon.setDoOutput(true);
					httpCon.setRequestProperty("Content-Type",
					                           "application/octet-stream");
					httpCon.setRequestProperty("Content-Length",
					                           String.valueOf(request.length));
					httpCon.setRequestProperty("User-Agent", style.getUserAgent());
					outputStream = httpCon.getOutputStream();
					outputStream.write(request);
					outputStream.flush();
					int responseCode = httpCon.getResponseCode();
					if (transferThread != this)
					        return;
					if (responseCode == HttpURLConnection.HTTP_OK) {
						inputStream = httpCon.getInputStream();
						BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
						final String id = reader.readLine();
						reader.close();
						flipper.post(new Runnable() {
							public void run() {
								showDialog(createTextDialog(GameView.replace(strings.statsExported(), "\u0001", id)));
							}
						});
					} else flipper.post(new Runnable() {
						public void run() {
								showDialog(createTextDialog(strings.errorOccurred()));
						}
					});
				} catch (Exception e) {
					if (transferThread != this)
					        return;
					flipper.post(new Runnable() {
						public void run() {
							showDialog(createTextDialog(strings.serverUnreachable()));
						}
					});
				} finally {
					try {
						if (inputStream != null) inputStream.close();
					} catch (Exception ignored) {
					}
					try {
						if (outputStream != null) outputStream.close();
					} catch (Exception ignored) {
					}
					try {
						if (httpCon != null) httpCon.disconnect();
					} catch (Exception ignored) {
					}
				}
			}
		}).start();
	}

	private void showDialog(Dialog progressDialog) {
		if (currentDialog != null) currentDialog.dismiss();
		currentDialog = progressDialog;
		progressDialog.show();
	}

	private TextView makeLabel(String name) {
		TextView label = new TextView(context);
		label.setTextColor(0xafffffff);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.gutter);
		label.setText(name);
		label.setTypeface(Typeface.DEFAULT);
		return label;
	}

	private TextView makeTitle(String name) {
		TextView title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.gutter);
		title.setText(name);
		title.setTypeface(Typeface.DEFAULT);
		return title;
	}

	private TextView makeValue(String name) {
		TextView value = new TextView(context);
		value.setTextColor(0xafffffff);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.gutter);
		value.setText(name);
		value.setTypeface(Typeface.DEFAULT);
		return value;
	}

	private View makeDivider() {
		View divider = new View(context);
		divider.setBackgroundDrawable(new PaintDrawable(0x40FFFFFF));
		divider.setLayoutParams(
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			                              1,
			                              1.0f));
		return divider;
	}

	private Animation slideInLeft() {
		Animation anim = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_PARENT, -1,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0);
		anim.setDuration(500);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	private Animation slideInRight() {
		Animation anim = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_PARENT, 1,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0);
		anim.setDuration(500);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	private Animation slideOutLeft() {
		Animation anim = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, -1,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0);
		anim.setDuration(500);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	private Animation slideOutRight() {
		Animation anim = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 1,
			TranslateAnimation.RELATIVE_TO_PARENT, 0,
			TranslateAnimation.RELATIVE_TO_PARENT, 0);
		anim.setDuration(500);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	private void refreshStats() {
		Solitaire g = host.game;
		long[] stats = g.getStats();
		String averageTime, bestTime;
		if (g.isRecording()) {
			bestTime = stats[6] == 0
			           ? "--:--"
			           : BaseRenderer.formatTime((int)stats[6], false);
		} else {
			bestTime = "";
		}
		String bestMoves = String.valueOf(stats[7]);
		if (g.isRecording())
			averageTime = stats[9] == 0
			          ? "--:--"
			          : BaseRenderer.formatTime((int)(stats[8] /
				stats[9]), false);
		else
			averageTime = "";
		String averageMoves = stats[11] == 0
		                  ? "0"
		                  : String.valueOf(stats[10] /
			                  stats[11]);
		String wins = String.valueOf(stats[0]);
		String losses = String.valueOf(stats[1]);
		String games_success_ratio;
		if (stats[0] + stats[1] ==
			0)
			games_success_ratio = "0%";
		else {
			long integerPart = 100 * stats[0] / (
				stats[0] + stats[1]);
			long decimalPart = 100 * stats[0] % (
				stats[0] + stats[1]);
			if (2 * decimalPart >= (
				stats[0] + stats[1]))
				++integerPart;
			games_success_ratio = String.valueOf(integerPart) + '%';
		}

		String win_streak = String.valueOf(stats[2]);
		String loss_streak = String.valueOf(stats[3]);
		String streak = "0";
		if (stats[4] != 0)
			streak = String.valueOf(Math.abs(stats[4])) + ' ' +
				(stats[4] > 0 ? strings.wins()
				              : strings.losses());

		((TextView)findViewById(371)).setText(bestMoves);
		if (g.isRecording())
			((TextView)findViewById(372)).setText(bestTime);

		((TextView)findViewById(373)).setText(averageMoves);
		if (g.isRecording())
			((TextView)findViewById(374)).setText(averageTime);
		((TextView)findViewById(352)).setText(wins);
		((TextView)findViewById(353)).setText(losses);
		((TextView)findViewById(354)).setText(games_success_ratio);
		((TextView)findViewById(355)).setText(win_streak);
		((TextView)findViewById(356)).setText(loss_streak);
		((TextView)findViewById(357)).setText(streak);
	}

	private void fitWindow() {
		int[] loc = new int[2];
		if (!style.isInWindowMode()) host.getLocationOnScreen(loc);
		else host.getLocationInWindow(loc);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = host.getWidth();
		layoutParams.height = host.getHeight();
		layoutParams.x = loc[0];
		layoutParams.y = loc[1];
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams
			.FLAG_NOT_TOUCH_MODAL;
		getWindow().setAttributes(layoutParams);
	}

	private void uploadImport(final String code) {
		ByteArrayOutputStream byteArrayOutputStream =
			new ByteArrayOutputStream();
		DataOutputStream dataOutputStream =
			new DataOutputStream(byteArrayOutputStream);
		try {
			dataOutputStream.writeInt(4);
			dataOutputStream.writeInt(1);
			dataOutputStream.writeUTF(code);
		} catch (Exception ignored) {
		}
		final byte[] request =
			byteArrayOutputStream.toByteArray();


		(transferThread = new Thread() {
			public void run() {
				DataInputStream inputStream = null;
				OutputStream outputStream = null;
				HttpURLConnection httpCon = null;
				try {
					URL url = new URL("http://m.example/stats/import/");
					httpCon = (HttpURLConnection)url.openConnection();
					if (transferThread != this) return;
					httpCon.setRequestMethod("POST");
					httpCon.setDoOutput(true);
					httpCon.setRequestProperty("Content-Type",
					                           "application/octet-stream");
					httpCon.setRequestProperty("Content-Length",
					                           String.valueOf(request.length));
					httpCon.setRequestProperty("User-Agent", style.getUserAgent());
					outputStream = httpCon.getOutputStream();
					outputStream.write(request);
					outputStream.flush();
					int responseCode = httpCon.getResponseCode();
					if (transferThread != this) return;
					if (responseCode == HttpURLConnection.HTTP_OK) {
						try {
							inputStream = new DataInputStream(httpCon.getInputStream());
							host.game.loadStats(inputStream);
							flipper.post(new Runnable() {
								public void run() {
									refreshStats();
									dismissDialog(currentDialog);
								}
							});
						} catch (IOException e) {
							flipper.post(new Runnable() {
								public void run() {
									showDialog(createTextDialog(strings.errorOccurred()));
								}
							});
						}
					} else {
						if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
							flipper.post(new Runnable() {
								public void run() {
									showDialog(createTextDialog(strings.invalidImportCode()));
								}
							});
						} else {
							flipper.post(new Runnable() {
								public void run() {
									showDialog(createTextDialog(strings.errorOccurred()));
								}
							});
						}
					}
				} catch (Exception e) {
					if (transferThread != this) return;
					flipper.post(new Runnable() {
						public void run() {
							showDialog(createTextDialog(strings.serverUnreachable()));
						}
					});
				} finally {
					try {
						if (inputStream != null) inputStream.close();
					} catch (Exception ignored) {
					}
					try {
						if (outputStream != null) outputStream.close();
					} catch (Exception ignored) {
					}
					try {
						if (httpCon != null) httpCon.disconnect();
					} catch (Exception ignored) {
					}
				}
			}
		}).start();
}
}
