package app.freecell.board;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.i18n.LocalizedStrings;
import app.ui.theme.AbstractTheme;
import app.ui.theme.Offset;
import app.ui.theme.Size;
import app.gl.render.GLRenderView;
import app.picker.AnimatedFlipper;
import app.picker.AnimationLoop;
import app.picker.ButtonDrawable;
import app.picker.CheckBoxRow;
import app.picker.DrawerContainer;
import app.picker.PaddingFrameLayout;
import app.picker.PickerFrame;
import app.picker.ViewBinder;
import app.freecell.ui.service.callback.ResultCallback;

import com.obvora.freecell.ads.AdManager;
import com.obvora.freecell.ads.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameView extends GLRenderView implements ViewBinder {

	private Thread solverThread;
	private NumberDialog gameNumberDialog;
	public ControlPanel gameMenu;
	public Dialog currentDialog;
	private int pendingCommand;
	private volatile byte[] savedGame;
	private TimerTask clockTask;
	private boolean doubleTapArmed;
	private long lastTapTime;
	private long pointerPressedTime;
	private int pinchState;
	private float pinchStartDistance;
	private float pinchStartZoom;
	private long pinchStartTime;
	private boolean ignoreGesture;
	private Offset pointerPressedPoint = new Offset(-1, -1);
	private boolean firstFrame = true;
	public final AbstractTheme appContext;
	public final DrawerContainer drawer;
	private int controlType;
	private Vector<MotionEvent> pendingEvents;
	public final Solitaire game;
	private final GameSettings options;
	public final BaseRenderer renderer;
	private final SoundPlayer sound;
	private int stateOnKeyDown;

	public GameView(Context context, AbstractTheme appContext, DrawerContainer drawer, Bitmap bitmap, Bundle bundle) {
		super(context);
		this.appContext = appContext;
		this.drawer = drawer;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setId(65535);
		controlType = 1;
		pendingEvents = new Vector<>(3);
		game = new Solitaire();
		options = new GameSettings();
		int loaded = loadState();
		if (loaded == 0 || loaded == 1)
			game.reset();
		String language = Locale.getDefault().getLanguage();
		if (language != null && language.length() > 0)
			options.language = language;
		options.applyToGame(this);
		renderer = new GLBoardRenderer(this, game, appContext, options, bitmap);
		if (options.cardScaleX >= 0)
			renderer.setZoom(options.cardScaleX);
		setAnimationSequence(renderer.getAnimation());
		sound = new SoundPlayer(appContext.activity, this, options);
		stateOnKeyDown = game.getState();
	}

	private void moveSelectionRight() {
		final int state = game.getState();
		if (state == Solitaire.ST_INIT)
			return;
		if (state == Solitaire.ST_MUST_WIN) {
			updateState();
			return;
		}
		final int current = renderer.getSelection();
		int target;
		if (current >= 8) {
			target = findTargetPile(current + 1, 16, 1);
			if (target == 100 && state == Solitaire.ST_ACTIVE)
				target = findTargetPile(8, 16, 1);
		}
		else {
			int cell;
			if (current < 4)
				cell = findTargetPile(4, 8, 1);
			else
				cell = 100;
			target = cell == 100 ? findTargetPile(current + 1, 8, 1) : cell;
			if (target == 100 && state == Solitaire.ST_ACTIVE)
				target = findTargetPile(0, 8, 1);
		}
		if (target != 100 && target != current) {
			final int next = target;
			AnimationLoop.Listener listener = new AnimationLoop.Listener() {
				@Override
				public void onAnimationStart(AnimationLoop loop) {}

				@Override
				public void onAnimationEnd(AnimationLoop loop) {
					renderer.select(next);
					if (state == Solitaire.ST_CARD_SELECTED) {
						renderer.refreshPile(current);
						renderer.refreshPile(next);
					}
					renderer.redraw();
				}
			};
			if (options.animationMode != 0 && state == Solitaire.ST_CARD_SELECTED)
				renderer.animateMove(current, target, 0, listener);
			else {
				if (state == Solitaire.ST_CARD_SELECTED)
					sound.play(1);
				listener.onAnimationEnd(null);
			}
		}
	}

	private void moveSelectionUp() {
		final int state = game.getState();
		if (state == Solitaire.ST_INIT)
			return;
		if (state == Solitaire.ST_MUST_WIN) {
			updateState();
			return;
		}
		int selection = renderer.getSelection();
		if (selection < 8)
			return;
		int column = selection - 8;
		int target;
		int fallback;
		if (state != Solitaire.ST_ACTIVE) {
			if (state != Solitaire.ST_CARD_SELECTED) {
				target = 100;
				fallback = 100;
			}
			else {
				if (column >= 4)
					fallback = findTargetPile(3, -1, -1);
				else
					fallback = findTargetPile(0, 4, 1);
				target = findTargetPile(4, 8, 1);
			}
		}
		else {
			if (column < 4) {
				target = findTargetPile(column, 4, 1);
				int left = findTargetPile(column, -1, -1);
				if (target != 100 && left != 100) {
					if (target - column > column - left)
						target = left;
				}
				else if (target == 100) {
					target = left;
				}
			}
			else
				target = findTargetPile(3, -1, -1);
			fallback = findTargetPile(4, 8, 1);
		}
		if (target == 100) {
			if (fallback != 100)
				target = fallback;
			else
				target = selection;
		}
		final int current = renderer.getSelection();
		if (current != target) {
			final int next = target;
			AnimationLoop.Listener listener = new AnimationLoop.Listener() {
				@Override
				public void onAnimationStart(AnimationLoop loop) {}

				@Override
				public void onAnimationEnd(AnimationLoop loop) {
					renderer.select(next);
					if (state == Solitaire.ST_CARD_SELECTED) {
						renderer.refreshPile(current);
						renderer.refreshPile(next);
					}
					renderer.redraw();
				}
			};
			if (options.animationMode != 0 && state == Solitaire.ST_CARD_SELECTED)
				renderer.animateMove(current, target, 0, listener);
			else {
				if (state == Solitaire.ST_CARD_SELECTED)
					sound.play(1);
				listener.onAnimationEnd(null);
			}
		}
	}

	private boolean shouldAskForRating() {
		int counter = options.ratingCounter;
		boolean ask;
		if (counter < 8 && counter != -1)
			ask = false;
		else
			ask = true;
		if (ask) {
			int wins = (int) game.getStats()[Solitaire.ST_STATISTICS_WON];
			int played = (int) game.getStats()[Solitaire.ST_STATISTICS_LOST] + wins;
			ask = played >= 20 && (float) wins / played >= 0.8;
		}
		return ask;
	}

	private Animation slideOutLeftAnimation() {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -0.2F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		animation.setDuration(500L);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	private Animation slideOutRightAnimation() {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.2F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		animation.setDuration(500L);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	private void reportSolvableGame() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		if (year == 2015 && month <= 8) {
			int number = game.getDeck().getSeed();
			if (number == 0)
				return;
			int bits = 0;
			for (int value = number; value != 0; value >>>= 1) {
				if ((value & 1) != 0)
					++bits;
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(2);
			buffer.append(" ");
			buffer.append(number);
			buffer.append(" ");
			buffer.append(bits);
			Vector<Move> solution = game.getHistory();
			buffer.append(" ");
			buffer.append(solution.size());
			for (int i = 0; i < solution.size(); ++i) {
				Move move = solution.elementAt(i);
				buffer.append(" ");
				buffer.append(move.source);
				buffer.append(" ");
				buffer.append(move.destination);
				buffer.append(" ");
				buffer.append(move.count);
			}
			final String data = buffer.toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					OutputStreamWriter writer = null;
					HttpURLConnection connection = null;
					try {
						connection = (HttpURLConnection) new URL("http://m.cardgames.example/solvable_games.jsp")
								.openConnection();
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connection.setRequestProperty("User-Agent", appContext.getUserAgent());
						String encoded = URLEncoder.encode(data, "UTF-8");
						writer = new OutputStreamWriter(connection.getOutputStream());
						writer.write("fregames=" + encoded);
						writer.flush();
						connection.getResponseCode();
					}
					catch (Exception e) {
					}
					finally {
						if (writer != null) {
							try {
								writer.close();
							} catch (Exception e) {}
						}
						if (connection != null) {
							try {
								connection.disconnect();
							} catch (Exception e) {}
						}
					}
				}
			}).start();
		}
	}

	private void completeMove() {
		if (game.getState() != Solitaire.ST_CARD_SELECTED)
			return;
		int source = game.getSource();
		renderer.setSelectionHidden(true);
		int selection = renderer.getSelection();
		Move move = new Move(0, 0, 0);
		MoveStack moves = game.getDestinationMoves(selection);
		moves.pop(move);
		while (true) {
			game.moveTo(move.destination);
			if (moves.size() <= 0)
				break;
			moves.pop(move);
			do {
				game.selectColumn(move.source, false);
			} while (game.getPending().peek() != move.count);
		}
		renderer.refreshPile(selection);
		if (game.getBoard().getPile(selection).getKind() != 1)
			source = selection;
		if (game.getState() == Solitaire.ST_ACTIVE && controlType == 0) {
			sound.play(2);
			if (game.getBoard().getPile(selection).getKind() == 1)
				sound.play(5);
		}
		stateOnKeyDown = Solitaire.ST_ACTIVE;
		afterMove(source);
	}

	private void redo() {
		if (game.getState() == Solitaire.ST_ACTIVE) {
			Move move = game.redo();
			if (move == null)
				return;
			final int from = move.source;
			final int to = move.destination;
			renderer.select(from);
			do {
				game.selectColumn(from, false);
			} while (game.getPending().peek() != move.count);
			renderer.refreshPile(from);
			AnimationLoop.Listener listener = new AnimationLoop.Listener() {
				@Override
				public void onAnimationStart(AnimationLoop loop) {}

				@Override
				public void onAnimationEnd(AnimationLoop loop) {
					renderer.select(to);
					game.moveTo(to);
					renderer.refreshPile(to);
					renderer.refreshPile(from);
					int target = to;
					if (game.getBoard().getPile(target).size() == 0 || game.getBoard().getPile(target).getKind() == 1) {
						int column = target % 8 + 8;
						target = findTargetPile(column, 16, 1);
						int left = findTargetPile(column, 7, -1);
						if (target != 100 && left != 100) {
							if (target - column > column - left)
								target = left;
						}
						else if (target == 100) {
							if (left != 100)
								target = left;
							else
								target = findMovablePile(15, -1, -1);
						}
					}
					renderer.select(target);
					renderer.syncBoard();
					saveGameState();
					updateState();
					gameMenu.refreshState();
					if (game.getBoard().getPile(to).getKind() == 1)
						sound.play(5);
				}
			};
			if (options.animationMode != 0) {
				renderer.animateMove(from, to, 1, listener);
				return;
			}
			sound.play(2);
			listener.onAnimationEnd(null);
		}
	}

	private void undo() {
		int state = game.getState();
		if (state != Solitaire.ST_ACTIVE) {
			if (state == Solitaire.ST_CARD_SELECTED) {
				final int source = game.getSource();
				int selection = renderer.getSelection();
				AnimationLoop.Listener listener = new AnimationLoop.Listener() {
					@Override
					public void onAnimationStart(AnimationLoop loop) {}

					@Override
					public void onAnimationEnd(AnimationLoop loop) {
						renderer.select(source);
						int type = game.getBoard().getPile(source).getKind();
						if (type == 2) {
							while (game.getState() != Solitaire.ST_ACTIVE)
								game.selectColumn(source, false);
						}
						else
							game.moveTo(source);
						renderer.refreshPile(source);
						renderer.setSelectionHidden(controlType == 1);
						renderer.syncBoard();
						updateState();
					}
				};
				if (options.animationMode != 0 && selection != source) {
					renderer.animateMove(selection, source, 0, listener);
					return;
				}
				sound.play(2);
				listener.onAnimationEnd(null);
				return;
			}
			if (state != Solitaire.ST_MUST_WIN)
				return;
		}
		Move move = game.undo();
		if (move == null)
			return;
		final int from = move.destination;
		final int to = move.source;
		renderer.select(from);
		game.selectColumn(from, true);
		renderer.refreshPile(from);
		AnimationLoop.Listener listener = new AnimationLoop.Listener() {
			@Override
			public void onAnimationStart(AnimationLoop loop) {}

			@Override
			public void onAnimationEnd(AnimationLoop loop) {
				renderer.select(to);
				game.moveTo(to);
				renderer.refreshPile(to);
				renderer.refreshPile(from);
				renderer.syncBoard();
				saveGameState();
				updateState();
				gameMenu.refreshState();
			}
		};
		if (options.animationMode != 0)
			renderer.animateMove(from, to, -1, listener);
		else {
			sound.play(2);
			listener.onAnimationEnd(null);
		}
	}

	private void saveGameState() {
		if (game.getState() != Solitaire.ST_CARD_SELECTED && game.getState() != Solitaire.ST_MUST_WIN) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				game.save(out);
				savedGame = bytes.toByteArray();
			} catch (IOException e) {
				savedGame = null;
			}
		}
	}

	private float pinchDistance(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return 0.0F;
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	// Returns the first pile in [start, end) that can be selected, or 100 when there is none.
	private int findTargetPile(int start, int end, int step) {
		int state = game.getState();
		if (state == Solitaire.ST_ACTIVE) {
			for (; start != end; start += step) {
				IntStack pile = game.getBoard().getPile(start);
				if (pile.size() > 0 && pile.getKind() != 1)
					return start;
			}
			return 100;
		}
		if (state == Solitaire.ST_CARD_SELECTED) {
			MoveStack moves = game.getHints();
			for (; start != end; start += step) {
				if (start == game.getSource())
					return start;
				Move move = new Move(0, 0, 0);
				for (int i = 0; i < moves.size(); ++i) {
					moves.get(i, move);
					if (move.destination == start)
						return start;
				}
			}
		}
		return 100;
	}

	private ViewGroup createCardButton(Context context, String text, Bitmap icons, Size iconSize, int id, int firstId,
			View.OnClickListener listener, int gravity) {
		int margin = appContext.dpToPx(4);
		int padding = appContext.dpToPx(4);
		ButtonDrawable background = new ButtonDrawable(appContext, 0, 0x5F000000, 0x7F000000);
		FrameLayout frameLayout = new PaddingFrameLayout(context);
		frameLayout.setPadding(margin, margin, margin, margin);
		Button button = new Button(context);
		button.setFocusable(true);
		button.setFocusableInTouchMode(false);
		button.setBackgroundDrawable(background);
		button.setId(id);
		button.setOnClickListener(listener);
		button.setSingleLine(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(padding, padding, padding, padding);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(gravity);
		// the icon sheet holds six icons per row
		int index = id - firstId;
		int column = index % 6;
		int row = index / 6;
		ImageView icon = new ImageView(context);
		icon.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		int width = iconSize.width;
		int height = iconSize.height;
		icon.setImageBitmap(Bitmap.createBitmap(icons, column * width, row * height, width, height));
		layout.addView(icon);
		if (text != null) {
			TextView label = new TextView(context);
			label.setTextColor(Color.WHITE);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
			label.setText(text);
			label.setSingleLine();
			label.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			label.setPadding(padding, 0, padding, 0);
			layout.addView(label);
		}
		button.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		frameLayout.addView(button);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		frameLayout.addView(layout);
		return frameLayout;
	}

	private CheckBoxRow createCheckBoxRow(String title, String description, boolean checked, boolean firstRow,
			boolean lastRow, int id) {
		int padding = appContext.dpToPx(8);
		int rowHeight = appContext.panelHeight;
		float width = appContext.iconGap - appContext.buttonSlice;
		CheckBoxRow row = new CheckBoxRow(appContext.activity, appContext, firstRow, lastRow, width);
		row.getCheckBox().setChecked(checked);
		row.setContentPadding(padding, 0, padding, 0);
		LinearLayout layout = new LinearLayout(appContext.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(appContext.activity);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		titleView.setText(title);
		titleView.setTypeface(Typeface.DEFAULT);
		TextView descriptionView = new TextView(appContext.activity);
		descriptionView.setTextColor(0xAFFFFFFF);
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.labelSpacing);
		descriptionView.setText(description);
		descriptionView.setTypeface(Typeface.DEFAULT);
		layout.addView(titleView);
		layout.addView(descriptionView);
		row.setName(layout);
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, rowHeight, 1.0F));
		CheckBox checkBox = row.getCheckBox();
		checkBox.setId(id);
		checkBox.setNextFocusLeftId(id);
		checkBox.setNextFocusRightId(id);
		return row;
	}

	// Replaces the first occurrence of a placeholder.
	public static String replace(String text, String placeholder, String value) {
		int index = text.indexOf(placeholder);
		if (index < 0)
			return text;
		return text.substring(0, index) + value + text.substring(index + placeholder.length());
	}

	private void afterMove(final int source) {
		if (options.autoPlay) {
			Move move = new Move(0, 0, 0);
			for (int pile = 0; pile < 4; ++pile) {
				MoveStack moves = game.getFoundationMoves(pile);
				if (moves.size() > 0) {
					moves.get(0, move);
					renderer.select(pile);
					game.selectColumn(pile, false);
					renderer.refreshPile(pile);
					final int target = move.destination;
					AnimationLoop.Listener listener = new AnimationLoop.Listener() {
						@Override
						public void onAnimationStart(AnimationLoop loop) {}

						@Override
						public void onAnimationEnd(AnimationLoop loop) {
							renderer.select(target);
							game.moveTo(target);
							renderer.refreshPile(target);
							if (game.getBoard().getPile(target).getKind() == 1)
								sound.play(5);
							afterMove(source);
						}
					};
					if (options.animationMode != 0)
						renderer.animateMove(pile, move.destination, 0, listener);
					else
						listener.onAnimationEnd(null);
					return;
				}
			}
			for (int pile = 8; pile < 16; ++pile) {
				MoveStack moves = game.getFoundationMoves(pile);
				if (moves.size() > 0) {
					moves.get(0, move);
					renderer.select(pile);
					game.selectColumn(pile, false);
					renderer.refreshPile(pile);
					final int target = move.destination;
					final int column = pile;
					AnimationLoop.Listener listener = new AnimationLoop.Listener() {
						@Override
						public void onAnimationStart(AnimationLoop loop) {}

						@Override
						public void onAnimationEnd(AnimationLoop loop) {
							renderer.select(target);
							game.moveTo(target);
							renderer.refreshPile(target);
							renderer.refreshPile(column);
							if (game.getBoard().getPile(target).getKind() == 1)
								sound.play(5);
							afterMove(source);
						}
					};
					if (options.animationMode != 0)
						renderer.animateMove(pile, move.destination, 0, listener);
					else
						listener.onAnimationEnd(null);
					return;
				}
			}
		}
		int target;
		if (game.getBoard().getPile(source).getKind() == 0 && game.getBoard().getPile(source).size() != 0)
			target = source;
		else
			target = 100;
		if (target == 100) {
			int column = source % 8 + 8;
			target = findTargetPile(column, 16, 1);
			int left = findTargetPile(column, 7, -1);
			if (target != 100 && left != 100) {
				if (target - column > column - left)
					target = left;
			}
			else if (target == 100) {
				if (left == 100)
					target = findMovablePile(15, -1, -1);
				else
					target = left;
			}
		}
		renderer.select(target);
		if (controlType == 0)
			renderer.setSelectionHidden(false);
		saveGameState();
		renderer.syncBoard();
		updateState();
	}

	private void requestSolution(int number, int mode, final Dialog dialog) {
		StringBuffer buffer = new StringBuffer().append(1).append(" ");
		int stamp = (int) (System.currentTimeMillis() % 1000000L);
		int key = number ^ 0xffaff ^ stamp;
		String stampText = Integer.toString(stamp, 16);
		String keyText = Integer.toString(key, 16);
		while (stampText.length() < 5)
			stampText = "0" + stampText;
		while (keyText.length() < 5)
			keyText = "0" + keyText;
		int bits = 0;
		for (; key != 0; key >>>= 1) {
			if ((key & 1) != 0)
				++bits;
		}
		final String data = buffer.append(keyText).append(stampText).append(mode).append(bits).toString();
		solverThread = new Thread() {
			@Override
			public void run() {
				InputStream stream = null;
				OutputStreamWriter writer = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL("http://m.cardgames.example/solution/freecell")
							.openConnection();
					// a dismissed request dialog clears the thread
					if (solverThread != this)
						return;
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setRequestProperty("User-Agent", appContext.getUserAgent());
					String encoded = URLEncoder.encode(data, "UTF-8");
					writer = new OutputStreamWriter(connection.getOutputStream());
					writer.write("data=" + encoded);
					writer.flush();
					int responseCode = connection.getResponseCode();
					if (solverThread != this)
						return;
					if (responseCode == 200) {
						stream = connection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
						final String line = reader.readLine();
						reader.close();
						if (line.length() > 0 && !line.equals("0")) {
							Runnable solutionFound = new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									createInfoDialog(options.strings.redoHint()).show();
									startNewGame(false, 0);
									Vector<Move> solution = game.getHistory();
									StringTokenizer tokenizer = new StringTokenizer(line);
									int count = Integer.parseInt(tokenizer.nextToken());
									for (int i = 0; i < count; ++i) {
										int from = Integer.parseInt(tokenizer.nextToken());
										int to = Integer.parseInt(tokenizer.nextToken());
										int card = Integer.parseInt(tokenizer.nextToken());
										solution.add(new Move(from, to, card));
									}
									game.freeze();
								}
							};
							drawer.post(solutionFound);
						}
						else {
							post(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									createInfoDialog(options.strings.genericError()).show();
								}
							});
						}
					}
					else {
						post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								createInfoDialog(options.strings.genericError()).show();
							}
						});
					}
				}
				catch (Exception e) {
					post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							createInfoDialog(options.strings.serverConnectError()).show();
						}
					});
				}
				finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {}
					}
					if (writer != null) {
						try {
							writer.close();
						} catch (Exception e) {}
					}
					if (connection != null) {
						try {
							connection.disconnect();
						} catch (Exception e) {}
					}
				}
			}
		};
		solverThread.start();
	}

	private void startNewGame(boolean newDeal, int number) {
		game.newGame(newDeal, number);
		clockTask = null;
		saveGameState();
		AnimationLoop.Listener listener = new AnimationLoop.Listener() {
			@Override
			public void onAnimationStart(AnimationLoop loop) {}

			@Override
			public void onAnimationEnd(AnimationLoop loop) {
				int pile = findMovablePile(15, 0, -1);
				renderer.select(pile);
				renderer.setSelectionHidden(controlType == 1);
				renderer.resetBoard();
				updateState();
			}
		};
		if (options.dealAnimation)
			renderer.animateDeal(listener);
		else
			listener.onAnimationEnd(null);
	}

	private int findMovablePile(int start, int end, int step) {
		for (; start != end; start += step) {
			if (game.getMovesFrom(start).size() > 0)
				return start;
		}
		return 100;
	}

	private void handleKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
			undo();
			return;
		}
		if (keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
			redo();
			return;
		}
		if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
			if (!drawer.isDrawerOpen())
				drawer.openDrawer(true);
			return;
		}
		if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
			onCommand(102, null);
			return;
		}
		if (renderer.setSelectionHidden(false))
			renderer.redraw();
		if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL
				|| keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR) {
			select();
			return;
		}
		if (keyCode == KeyEvent.KEYCODE_ZOOM_IN) {
			float zoom = renderer.getZoom() + 0.05F;
			renderer.setZoom(zoom > 1.0F ? 1.0F : zoom);
			return;
		}
		if (keyCode == KeyEvent.KEYCODE_ZOOM_OUT) {
			float zoom = renderer.getZoom() - 0.05F;
			renderer.setZoom(zoom < 0.0F ? 0.0F : zoom);
			return;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				moveSelectionUp();
				return;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				moveSelectionDown();
				return;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				moveSelectionLeft();
				return;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				moveSelectionRight();
				return;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				select();
				return;
			default:
				return;
		}
	}

	private boolean isPackageInstalled(String prefix) {
		for (PackageInfo info : appContext.activity.getPackageManager().getInstalledPackages(0)) {
			String packageName = info.packageName;
			if (packageName != null && packageName.startsWith(prefix))
				return true;
		}
		return false;
	}

	private Dialog createMessageDialog(String message) {
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		return new MessageDialog(appContext.activity, theme, message);
	}

	private void reportAppReward(int choice) {
		long time;
		long now = time = new Date().getTime();
		int bits = 0;
		for (; time != 0L; time >>>= 1) {
			if ((1L & time) != 0L)
				++bits;
		}
		final String data = new StringBuffer().append(1).append(" ").append(now).append(" ").append(getVersion())
				.append(" ").append(choice).append(" ").append(bits).toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStreamWriter writer = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL("http://m.cardgames.example/campain/app.jsp").openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setRequestProperty("User-Agent", appContext.getUserAgent());
					String encoded = URLEncoder.encode(data, "UTF-8");
					writer = new OutputStreamWriter(connection.getOutputStream());
					writer.write("freeApp=" + encoded);
					writer.flush();
					connection.getResponseCode();
				}
				catch (Exception e) {
				}
				finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (Exception e) {}
					}
					if (connection != null) {
						try {
							connection.disconnect();
						} catch (Exception e) {}
					}
				}
			}
		}).start();
	}

	private void updateClock(boolean stop) {
		if (game.isRecording() && game.getState() != Solitaire.ST_QUESTIONABLE) {
			IdleHintTask task;
			if (stop) {
				clockTask = null;
				task = null;
			}
			else if (clockTask == null) {
				task = new IdleHintTask();
				clockTask = task;
			}
			else
				task = null;
			if (task != null)
				appContext.timer.schedule(task, 1000L);
		}
	}

	private void reportRating(boolean rated) {
		long time;
		long now = time = new Date().getTime();
		int bits = 0;
		for (; time != 0L; time >>>= 1) {
			if ((1L & time) != 0L)
				++bits;
		}
		final String data = new StringBuffer().append(1).append(" ").append(now).append(" ").append(getVersion())
				.append(" ").append(rated ? 1 : 0).append(" ").append(bits).toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStreamWriter writer = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL("http://m.cardgames.example/rate.jsp").openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setRequestProperty("User-Agent", appContext.getUserAgent());
					String encoded = URLEncoder.encode(data, "UTF-8");
					writer = new OutputStreamWriter(connection.getOutputStream());
					writer.write("freeRate=" + encoded);
					writer.flush();
					connection.getResponseCode();
				}
				catch (Exception e) {
				}
				finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (Exception e) {}
					}
					if (connection != null) {
						try {
							connection.disconnect();
						} catch (Exception e) {}
					}
				}
			}
		}).start();
	}

	private void takeCard() {
		int previousState = game.getState();
		int selection = renderer.getSelection();
		game.selectColumn(selection, false);
		renderer.refreshPile(selection);
		if (game.getState() == Solitaire.ST_ACTIVE && controlType == 1)
			renderer.setSelectionHidden(true);
		if (controlType == 0) {
			if (game.getState() == Solitaire.ST_CARD_SELECTED)
				sound.play(1);
			else if (previousState == Solitaire.ST_CARD_SELECTED)
				sound.play(2);
		}
		renderer.redraw();
		updateState();
	}

	private Intent getTwitterIntent() {
		String[] clients = {"com.twitter.android", "com.twidroid", "com.handmark.tweetcaster", "com.levelup.touiteur",
				"com.thedeck.android", "com.seesmic", "jp.r246.twicca"};
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		List<ResolveInfo> list = appContext.activity.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (int i = 0; i < clients.length; ++i) {
			for (ResolveInfo info : list) {
				String packageName = info.activityInfo.packageName;
				if (packageName != null && packageName.startsWith(clients[i])) {
					intent.setPackage(packageName);
					return intent;
				}
			}
		}
		return null;
	}

	private void checkForUpdate() {
		SharedPreferences preferences = appContext.activity.getPreferences(Context.MODE_PRIVATE);
		long checkTime = preferences.getLong("updateCheckTime", System.currentTimeMillis());
		boolean available = preferences.getBoolean("updateAvailable", false)
				& preferences.getInt("updateAppVersion", 0) == getVersionCode();
		if (checkTime > System.currentTimeMillis()) {
			if (available) {
				boolean mandatory = preferences.getBoolean("updateMandatory", false);
				String version = preferences.getString("updateVersion", null);
				String url = preferences.getString("updateURL", null);
				if (version == null || url == null) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("updateCheckTime", System.currentTimeMillis());
					editor.putBoolean("updateAvailable", false);
					editor.commit();
					checkForUpdate();
					return;
				}
				createUpdateDialog(version, mandatory, url).show();
			}
			Log.i("UpdateCheck", "Scheduled at: " + new Date(checkTime).toString());
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream stream = null;
				HttpURLConnection connection = null;
				try {
					String packageName = appContext.activity.getPackageName();
					int versionCode = getVersionCode();
					int api = Build.VERSION.SDK_INT;
					connection = (HttpURLConnection) new URL("https://m.cardgames.example/checkupdate/"
							+ packageName + "?vCode=" + versionCode + "&api=" + api).openConnection();
					connection.setRequestMethod("GET");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setRequestProperty("User-Agent", appContext.getUserAgent());
					if (connection.getResponseCode() != 200) {
						Log.i("UpdateCheck", "Server error");
					}
					else {
						stream = connection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
						String line = reader.readLine();
						reader.close();
						Calendar next = Calendar.getInstance();
						next.add(Calendar.DAY_OF_YEAR, 7);
						Log.i("UpdateCheck", "Next check scheduled at: " + next.getTime().toString());
						StringTokenizer tokenizer = new StringTokenizer(line, " ");
						int status = Integer.parseInt(tokenizer.nextToken());
						if (status == 1) {
							String version = tokenizer.nextToken();
							boolean mandatory = Integer.parseInt(tokenizer.nextToken()) == 1;
							String url = tokenizer.nextToken();
							SharedPreferences.Editor editor = appContext.activity.getPreferences(Context.MODE_PRIVATE).edit();
							editor.putLong("updateCheckTime", next.getTimeInMillis());
							editor.putBoolean("updateAvailable", true);
							editor.putBoolean("updateMandatory", mandatory);
							editor.putString("updateVersion", version);
							editor.putString("updateURL", url);
							editor.putInt("updateAppVersion", versionCode);
							editor.commit();
							Log.i("UpdateCheck", "New version (" + version + ") available at: " + url);
						}
						else if (status == 0) {
							SharedPreferences.Editor editor = appContext.activity.getPreferences(Context.MODE_PRIVATE).edit();
							editor.putLong("updateCheckTime", next.getTimeInMillis());
							editor.putBoolean("updateAvailable", false);
							editor.commit();
							Log.i("UpdateCheck", "No update");
						}
					}
				}
				catch (Exception e) {
					Log.i("UpdateCheck", e.toString());
				}
				finally {
					// whatever the outcome, offer the last known update for this version
					SharedPreferences stored = appContext.activity.getPreferences(Context.MODE_PRIVATE);
					boolean available = stored.getBoolean("updateAvailable", false)
							& stored.getInt("updateAppVersion", 0) == getVersionCode();
					final boolean mandatory = stored.getBoolean("updateMandatory", false);
					final String version = stored.getString("updateVersion", null);
					final String url = stored.getString("updateURL", null);
					if (available) {
						post(new Runnable() {
							@Override
							public void run() {
								createUpdateDialog(version, mandatory, url).show();
							}
						});
					}
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {}
					}
					if (connection != null) {
						try {
							connection.disconnect();
						} catch (Exception e) {}
					}
				}
			}
		});
		Log.i("UpdateCheck", "Started...");
		thread.start();
	}

	private void afterWinDialog() {
		if (game.getState() == Solitaire.ST_WON) {
			game.reset();
			renderer.resetBoard();
			updateState();
			Runnable runnable;
			if (shouldAskForRating() && AdManager.canAskForRating()) {
				runnable = new Runnable() {
					@Override
					public void run() {
						getRateRewardDialog().show();
					}
				};
			}
			else {
				if (!AdManager.canShowAppReward()) {
					AdManager.setAdVisible(true);
					return;
				}
				runnable = new Runnable() {
					@Override
					public void run() {
						getAppRewardDialog().show();
					}
				};
			}
			postDelayed(runnable, 1000L);
		}
	}

	private View createDivider() {
		TextView divider = new TextView(appContext.activity);
		divider.setBackgroundDrawable(new PaintDrawable(0x40FFFFFF));
		divider.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, appContext.dpToPx(1), 1.0F));
		return divider;
	}

	private Animation fadeInAnimation() {
		AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(250L);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	private Animation fadeOutAnimation() {
		AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(250L);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	private void select() {
		int state = game.getState();
		if (state != Solitaire.ST_INIT) {
			if (state != Solitaire.ST_ACTIVE) {
				if (state != Solitaire.ST_CARD_SELECTED) {
					if (state != Solitaire.ST_MUST_WIN)
						return;
					updateState();
					return;
				}
				int source = game.getSource();
				if (renderer.getSelection() != source || game.getBoard().getPile(source).getKind() != 2) {
					completeMove();
					return;
				}
			}
			takeCard();
		}
		else if (!drawer.isDrawerOpen())
			drawer.openDrawer(true);
	}

	private Animation slideInLeftAnimation() {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.2F, Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		animation.setDuration(500L);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	private Animation slideInRightAnimation() {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.2F, Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		animation.setDuration(500L);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	private void updateState() {
		switch (game.getState()) {
			case Solitaire.ST_ACTIVE:
				if (pendingEvents.size() > 0) {
					// replay touches queued while an animation was running
					post(new Runnable() {
						@Override
						public void run() {
							while (pendingEvents.size() > 0 && !renderer.getAnimation().isRunning()) {
								MotionEvent event = pendingEvents.remove(0);
								onTouchEvent(event);
								event.recycle();
							}
						}
					});
				}
				// falls through
			case Solitaire.ST_CARD_SELECTED:
				updateClock(false);
				break;
			case Solitaire.ST_WON: {
				AnimationLoop.Listener listener = new AnimationLoop.Listener() {
					@Override
					public void onAnimationStart(AnimationLoop loop) {
						game.getBoard().clear();
						renderer.resetBoard();
					}

					@Override
					public void onAnimationEnd(AnimationLoop loop) {}
				};
				if (drawer.isDrawerOpen())
					drawer.closeDrawer();
				saveGameState();
				pendingEvents.removeAllElements();
				int counter = options.ratingCounter;
				if (counter >= 0)
					options.ratingCounter = counter + 1;
				if (shouldAskForRating()) {
					createWinDialog(true).show();
					options.ratingCounter = -1;
				}
				else
					createWinDialog(false).show();
				sound.play(6);
				if (options.winAnimation)
					renderer.animateWin(listener);
				else
					listener.onAnimationEnd(null);
				reportSolvableGame();
				break;
			}
			case Solitaire.ST_MUST_WIN:
				getGameOverDialog().show();
				sound.play(7);
				break;
			case Solitaire.ST_SEMI_WIN:
				sound.play(8);
				try {
					if (options.vibrate)
						((Vibrator) appContext.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
				} catch (Exception e) {
					options.vibrate = false;
				}
				game.updateState();
				updateState();
				break;
			case Solitaire.ST_QUESTIONABLE:
				continueGame();
				break;
			default:
				break;
		}
	}

	private void moveSelectionDown() {
		final int state = game.getState();
		if (state != Solitaire.ST_INIT && state != Solitaire.ST_MUST_WIN) {
			int target = renderer.getSelection();
			if (target >= 8) {
				if (!drawer.isDrawerOpen() && state != Solitaire.ST_CARD_SELECTED)
					drawer.openDrawer(true);
				return;
			}
			int column = target + 8;
			int right = findTargetPile(column, 16, 1);
			int left = findTargetPile(column, 7, -1);
			if (right != 100 && left != 100) {
				if (right - column > column - left)
					target = left;
				else
					target = right;
			}
			else if (right == 100) {
				if (left != 100)
					target = left;
			}
			else
				target = right;
			final int current = renderer.getSelection();
			if (current != target) {
				final int next = target;
				AnimationLoop.Listener listener = new AnimationLoop.Listener() {
					@Override
					public void onAnimationStart(AnimationLoop loop) {}

					@Override
					public void onAnimationEnd(AnimationLoop loop) {
						renderer.select(next);
						if (state == Solitaire.ST_CARD_SELECTED) {
							renderer.refreshPile(current);
							renderer.refreshPile(next);
						}
						renderer.redraw();
					}
				};
				if (options.animationMode != 0 && state == Solitaire.ST_CARD_SELECTED)
					renderer.animateMove(current, target, 0, listener);
				else {
					if (state == Solitaire.ST_CARD_SELECTED)
						sound.play(1);
					listener.onAnimationEnd(null);
				}
			}
			return;
		}
		if (!drawer.isDrawerOpen())
			drawer.openDrawer(true);
	}

	private void moveSelectionLeft() {
		final int state = game.getState();
		if (state == Solitaire.ST_INIT)
			return;
		if (state == Solitaire.ST_MUST_WIN) {
			updateState();
			return;
		}
		final int current = renderer.getSelection();
		int end;
		if (current >= 8)
			end = 7;
		else
			end = -1;
		int target = findTargetPile(current - 1, end, -1);
		if (target == 100 && state == Solitaire.ST_ACTIVE)
			target = findTargetPile(current >= 8 ? 15 : 7, end, -1);
		if (target != 100 && target != current) {
			final int next = target;
			AnimationLoop.Listener listener = new AnimationLoop.Listener() {
				@Override
				public void onAnimationStart(AnimationLoop loop) {}

				@Override
				public void onAnimationEnd(AnimationLoop loop) {
					renderer.select(next);
					if (state == Solitaire.ST_CARD_SELECTED) {
						renderer.refreshPile(current);
						renderer.refreshPile(next);
					}
					renderer.redraw();
				}
			};
			if (options.animationMode != 0 && state == Solitaire.ST_CARD_SELECTED)
				renderer.animateMove(current, target, 0, listener);
			else {
				if (state == Solitaire.ST_CARD_SELECTED)
					sound.play(1);
				listener.onAnimationEnd(null);
			}
		}
	}

	public Dialog createInfoDialog(String message) {
		int padding = appContext.dpToPx(10);
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
						|| event.getKeyCode() == KeyEvent.KEYCODE_BACK))
					dismiss();
				return true;
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		};
		TextView label = new TextView(appContext.activity);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);
		label.setPadding(padding, padding, padding, padding);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		FrameLayout frame = new PickerFrame(appContext.activity, appContext);
		frame.addView(label);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout layout = new LinearLayout(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		layout.setGravity(Gravity.CENTER);
		layout.addView(frame);
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				drawer.openDrawer(true);
			}
		});
		return dialog;
	}

	public Dialog createUpdateDialog(String version, final boolean mandatory, final String url) {
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP && !mandatory)
						dismiss();
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (!super.dispatchTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP && !mandatory)
					dismiss();
				return true;
			}
		};
		LinearLayout layout = new LinearLayout(appContext.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		LocalizedStrings strings = options.strings;
		String message;
		if (mandatory)
			message = strings.updatePromptPlaying();
		else
			message = strings.updatePrompt();
		TextView label = new TextView(appContext.activity);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);
		Offset padding = appContext.cornerOffset;
		label.setPadding(padding.x, padding.y, padding.x, padding.y);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		layout.addView(label);
		LinearLayout buttons = new LinearLayout(appContext.activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Bitmap icons = appContext.iconSheet;
		Size iconSize = appContext.iconSize;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == 1) {
					dialog.dismiss();
				}
				else {
					if (view.getId() == 2) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						appContext.activity.startActivity(intent);
						if (!mandatory)
							return;
					}
					else if (view.getId() != 3)
						return;
					appContext.activity.finish();
				}
			}
		};
		ViewGroup group;
		LinearLayout.LayoutParams params;
		if (mandatory) {
			buttons.addView(createCardButton(appContext.activity, options.strings.no(), icons, iconSize, 3, 0,
					listener, Gravity.CENTER), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
			group = createCardButton(appContext.activity, options.strings.yes(), icons, iconSize, 2, 0,
					listener, Gravity.CENTER);
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F);
		}
		else {
			buttons.addView(createCardButton(appContext.activity, options.strings.declineLabel(), icons, iconSize, 1, 0,
					listener, Gravity.CENTER), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
			group = createCardButton(appContext.activity, options.strings.yes(), icons, iconSize, 2, 0,
					listener, Gravity.CENTER);
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F);
		}
		buttons.addView(group, params);
		layout.addView(buttons, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout frame = new PickerFrame(appContext.activity, appContext) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout root = new LinearLayout(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		root.setGravity(Gravity.CENTER);
		root.addView(frame);
		dialog.setContentView(root);
		return dialog;
	}

	public View createSharePanel(final AnimatedFlipper flipper) {
		LinearLayout layout = new LinearLayout(appContext.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		Bitmap icons = appContext.iconSheet;
		Size iconSize = appContext.iconSize;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean timed = game.isRecording();
				int target = 0;
				String result = replace(timed
						? replace(options.strings.movesTimeSuffix(1), "\u0002", BaseRenderer.formatTime(game.getCounter(), false))
						: options.strings.movesTimeSuffix(0),
						"\u0001", String.valueOf(game.getScore()));
				String subject;
				LocalizedStrings strings;
				if (view.getId() == 20) {
					subject = replace(options.strings.solvedGameTitle(), "\u0001", String.valueOf(game.getDeck().getSeed()));
					strings = options.strings;
				}
				else if (view.getId() == 21) {
					String text = replace(replace(options.strings.shareGameText(1), "\u0001", result), "\u0002",
							String.valueOf(game.getDeck().getSeed()));
					share(1, null, text);
					return;
				}
				else if (view.getId() == 22) {
					subject = replace(options.strings.solvedGameTitle(), "\u0001", String.valueOf(game.getDeck().getSeed()));
					strings = options.strings;
					target = 2;
				}
				else if (view.getId() == 33) {
					subject = replace(options.strings.solvedGameTitle(), "\u0001", String.valueOf(game.getDeck().getSeed()));
					strings = options.strings;
					target = 4;
				}
				else {
					if (view.getId() == 1) {
						AnimationSet in = new AnimationSet(false);
						in.addAnimation(slideInLeftAnimation());
						in.addAnimation(fadeInAnimation());
						AnimationSet out = new AnimationSet(false);
						out.addAnimation(slideOutRightAnimation());
						out.addAnimation(fadeOutAnimation());
						flipper.setInAnimation(in);
						flipper.setOutAnimation(out);
						flipper.showPrevious();
					}
					return;
				}
				String text = replace(replace(strings.shareGameText(target), "\u0001", result), "\u0002",
						String.valueOf(game.getDeck().getSeed()));
				share(target, subject, text);
			}
		};
		layout.addView(createCardButton(appContext.activity, null, icons, iconSize, 1, 0, listener, Gravity.CENTER_VERTICAL));
		layout.addView(createCardButton(appContext.activity, options.strings.facebook(), icons, iconSize, 20, 0,
				listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2F));
		layout.addView(createCardButton(appContext.activity, options.strings.twitter(), icons, iconSize, 21, 0,
				listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2F));
		layout.addView(createCardButton(appContext.activity, options.strings.more(), icons, iconSize, 33, 0,
				listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2F));
		FrameLayout frame = new PickerFrame(appContext.activity, appContext) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout root = new LinearLayout(appContext.activity);
		root.setGravity(Gravity.CENTER);
		root.addView(frame);
		return root;
	}

	public void onPointerPressed(int x, int y) {
		int state = game.getState();
		if (state != Solitaire.ST_INIT && state != Solitaire.ST_ACTIVE && state != Solitaire.ST_CARD_SELECTED)
			return;
		if (state == Solitaire.ST_ACTIVE) {
			int pile = renderer.pileAt(x, y, true);
			if (pile == 100) {
				renderer.setSelectionHidden(true);
				renderer.redraw();
				return;
			}
			int target = findTargetPile(pile, pile + 1, 1);
			if (target != 100) {
				renderer.select(target);
				renderer.setSelectionHidden(false);
				renderer.beginDrag(x, y);
			}
			else
				renderer.setSelectionHidden(true);
			renderer.redraw();
		}
	}

	@Override
	public void onCommand(int command, View view) {
		if (renderer.getAnimation().isRunning())
			return;
		if (command == -1) {
			afterWinDialog();
			return;
		}
		if (command == 1 || command == 301) {
			if (command == 301)
				saveGameState();
			currentDialog = null;
			return;
		}
		if (command == 2) {
			if (game.getState() != Solitaire.ST_INIT)
				game.adjustStats(-1);
			game.reset();
			options.applyToGame(this);
			startNewGame(true, 0);
		}
		else if (command == 402) {
			if (game.getState() != Solitaire.ST_INIT && !options.skipConfirm) {
				getNewGameConfirmDialog().show();
				return;
			}
			if (game.getState() != Solitaire.ST_INIT)
				game.adjustStats(-1);
			game.reset();
			options.applyToGame(this);
			startNewGame(true, 0);
		}
		else if (command == 405) {
			gameNumberDialog = new NumberDialog(appContext.activity, appContext, this);
			gameNumberDialog.show();
			return;
		}
		else if (command == 404) {
			game.adjustStats(0);
			startNewGame(false, 0);
		}
		else if (command == 400 && !options.skipConfirm) {
			getQuitGameConfirmDialog().show();
			return;
		}
		else if (command == 0 || command == 400) {
			game.adjustStats(-1);
			game.reset();
			options.applyToGame(this);
			saveGameState();
			renderer.resetBoard();
			updateState();
			return;
		}
		else if (command == 401 || command == 501) {
			updateState();
			return;
		}
		else if (command == 403) {
			String model = Build.MODEL;
			if (model != null && model.equals("Nexus One"))
				appContext.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			appContext.activity.finish();
			return;
		}
		else if (command == 502) {
			int number = gameNumberDialog.currentValue();
			options.gameNumber = number;
			if (!game.isSolvable(number)) {
				getNotSolvableDialog().show();
				return;
			}
			if (game.getState() != Solitaire.ST_INIT) {
				if (number != game.getDeck().getSeed())
					game.adjustStats(-1);
				else
					game.adjustStats(0);
			}
			game.reset();
			options.applyToGame(this);
			startNewGame(true, number);
		}
		else if (command == -2) {
			if (game.getState() != Solitaire.ST_INIT) {
				if (options.gameNumber != game.getDeck().getSeed())
					game.adjustStats(-1);
				else
					game.adjustStats(0);
			}
			game.reset();
			options.applyToGame(this);
			startNewGame(true, options.gameNumber);
		}
		else {
			if (command == -22) {
				options.nextGameNumber();
				if (game.isSolvable(options.gameNumber)) {
					if (game.getState() != Solitaire.ST_INIT) {
						if (options.gameNumber != game.getDeck().getSeed())
							game.adjustStats(-1);
						else
							game.adjustStats(0);
					}
					game.reset();
					options.applyToGame(this);
					startNewGame(true, options.gameNumber);
					return;
				}
				getNotSolvableDialog().show();
				return;
			}
			if (command == 102) {
				getNewGameDialog().show();
				AdManager.onNewGameDialogShown();
				return;
			}
			if (command == 107) {
				Dialog dialog = getStatisticsDialog();
				dialog.show();
				currentDialog = dialog;
				return;
			}
			if (command == 106) {
				Dialog dialog = getOptionsDialog();
				dialog.show();
				currentDialog = dialog;
				return;
			}
			if (command == 108) {
				Move move = new Move(0, 0, 0);
				MoveStack hints = game.getAutoMoves();
				if (hints.size() > 0) {
					// depth of each hinted card inside its pile
					int[] depths = new int[hints.size()];
					for (int i = 0; i < hints.size(); ++i) {
						hints.get(i, move);
						IntStack pile = game.getBoard().getPile(move.source);
						for (int j = pile.size() - 1; j >= 0; --j) {
							int card = pile.getValue(j);
							if (move.count == card) {
								depths[i] = pile.size() - j;
								break;
							}
						}
					}
					AnimationLoop.Listener listener = new AnimationLoop.Listener() {
						@Override
						public void onAnimationStart(AnimationLoop loop) {}

						@Override
						public void onAnimationEnd(AnimationLoop loop) {
							updateState();
						}
					};
					renderer.animateHint(hints, depths, listener);
				}
				return;
			}
			if (command == 32) {
				final Dialog dialog = createMessageDialog(options.strings.pleaseWait());
				dialog.show();
				post(new Runnable() {
					@Override
					public void run() {
						if (!dialog.isShowing())
							return;
						if (!AdManager.requestSolutionAccess(new ResultCallback() {
							@Override
							public void onResult(boolean granted) {
								if (granted)
									requestSolution(game.getDeck().getSeed(), 0, dialog);
								else
									dialog.dismiss();
							}
						})) {
							if (AdManager.getConfig().getSolutionMode() == 1)
								requestSolution(game.getDeck().getSeed(), 1, dialog);
							else {
								dialog.dismiss();
								createInfoDialog(options.strings.serverConnectError()).show();
							}
						}
					}
				});
				return;
			}
			if (command == 132) {
				getSolutionConfirmDialog().show();
				return;
			}
			if (command == 109) {
				Dialog dialog = getHelpDialog();
				dialog.show();
				currentDialog = dialog;
				return;
			}
			if (command == 103) {
				String model = Build.MODEL;
				if (model != null && model.equals("Nexus One"))
					appContext.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				appContext.activity.finish();
				return;
			}
			if (command == 118) {
				undo();
				return;
			}
			if (command == 119) {
				redo();
				return;
			}
			if (command == 201) {
				options.applyToGame(this);
				saveGameState();
				renderer.reloadTheme();
				renderer.setZoom(options.cardScaleX);
				currentDialog = null;
				renderer.resetBoard();
				updateState();
				return;
			}
			if (command == 11)
				getAboutDialog().show();
			return;
		}
		AdManager.setAdVisible(false);
	}

	public void share(int target, String subject, String text) {
		if (target == 0) {
			try {
				String query = "app_id=YOUR_FACEBOOK_APP_ID&link=" + URLEncoder.encode(options.strings.freecellUrl(target), "UTF-8");
				query = query + "&picture=" + URLEncoder.encode(options.strings.iconUrl(), "UTF-8");
				query = query + "&name=" + URLEncoder.encode(subject, "UTF-8");
				query = query + "&description=" + URLEncoder.encode(text, "UTF-8");
				query = query + "&show_error=true";
				query = query + "&redirect_uri=" + URLEncoder.encode("http://www.facebook.com", "UTF-8");
				String url = "http://www.facebook.com/dialog/feed?" + query;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				appContext.activity.startActivity(Intent.createChooser(intent, options.strings.shareWith()));
			} catch (Exception e) {
			}
			return;
		}
		try {
			Intent intent;
			if (target == 1) {
				intent = getTwitterIntent();
				if (intent == null) {
					String query = "text=" + URLEncoder.encode(text, "UTF-8");
					String url = "http://twitter.com/intent/tweet?" + query;
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
				}
				else
					intent.putExtra(Intent.EXTRA_TEXT, text);
			}
			else if (target == 2) {
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
			}
			else if (target == 4) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.setType("text/plain");
			}
			else
				return;
			appContext.activity.startActivity(Intent.createChooser(intent, options.strings.shareWith()));
		} catch (Exception e) {
		}
	}

	public void destroy(boolean finishing) {
		sound.release();
		renderer.release();
		appContext.timer.cancel();
	}

	public Dialog createWinDialog(boolean askForRating) {
		int padding = appContext.dpToPx(10);
		final AnimatedFlipper flipper = new AnimatedFlipper(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if (currentDialog != null) {
					if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
						currentDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					else
						currentDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		};
		final View sharePanel = createSharePanel(flipper);
		final Button backButton = (Button) sharePanel.findViewById(1);
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					int action = event.getAction();
					if (action == KeyEvent.ACTION_DOWN) {
						if (flipper.getCurrentView() == sharePanel)
							backButton.setPressed(true);
					}
					else if (action == KeyEvent.ACTION_UP) {
						if (flipper.getCurrentView() == sharePanel) {
							backButton.setPressed(false);
							backButton.performClick();
						}
						else
							dismiss();
					}
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (!super.dispatchTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		};
		LinearLayout layout = new LinearLayout(appContext.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		String title = options.strings.congratulations();
		TextView titleView = new TextView(appContext.activity);
		titleView.setTextColor(Color.WHITE);
		boolean otherGame = false;
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		titleView.setText(title);
		titleView.setTypeface(Typeface.DEFAULT);
		titleView.setPadding(padding, padding, padding, padding);
		titleView.setGravity(Gravity.CENTER);
		titleView.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		layout.addView(titleView);
		String result = replace(game.isRecording()
				? replace(options.strings.movesStatus(1), "\u0002", BaseRenderer.formatTime(game.getCounter(), false))
				: options.strings.movesStatus(0),
				"\u0001", String.valueOf(game.getScore()));
		TextView resultView = new TextView(appContext.activity);
		resultView.setTextColor(Color.WHITE);
		resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		resultView.setText(result);
		resultView.setTypeface(Typeface.DEFAULT);
		resultView.setPadding(padding, 0, padding, padding);
		resultView.setGravity(Gravity.CENTER);
		resultView.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		layout.addView(resultView);
		Bitmap icons = appContext.iconSheet;
		Size iconSize = appContext.iconSize;
		if (options.gameNumber != game.getDeck().getSeed())
			otherGame = true;
		final boolean playedOtherGame = otherGame;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == 23) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + appContext.activity.getPackageName()));
						appContext.activity.startActivity(intent);
					} catch (Exception e) {}
				}
				else if (view.getId() == 17) {
					AnimationSet in = new AnimationSet(false);
					in.addAnimation(slideInRightAnimation());
					in.addAnimation(fadeInAnimation());
					AnimationSet out = new AnimationSet(false);
					out.addAnimation(slideOutLeftAnimation());
					out.addAnimation(fadeOutAnimation());
					flipper.setInAnimation(in);
					flipper.setOutAnimation(out);
					flipper.showNext();
				}
				else if (view.getId() == 2) {
					pendingCommand = playedOtherGame ? 2 : -22;
					dialog.dismiss();
				}
			}
		};
		ViewGroup group;
		LinearLayout.LayoutParams params;
		if (otherGame) {
			group = createCardButton(appContext.activity, options.strings.newGame(), icons, iconSize, 2, 0,
					listener, Gravity.CENTER_VERTICAL);
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2F);
		}
		else {
			group = createCardButton(appContext.activity, options.strings.nextGame(), icons, iconSize, 2, 0,
					listener, Gravity.CENTER_VERTICAL);
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2F);
		}
		layout.addView(group, params);
		if (!appContext.ready) {
			layout.addView(createCardButton(appContext.activity, options.strings.share(), icons, iconSize, 17, 0,
					listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2F));
			if (askForRating)
				layout.addView(createCardButton(appContext.activity, replace(options.strings.rateApp(), "\u0001",
						appContext.activity.getResources().getString(R.string.app_name)), icons, iconSize, 23, 0,
						listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2F));
		}
		final PickerFrame frame = new PickerFrame(appContext.activity, appContext) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout root = new LinearLayout(appContext.activity);
		root.setGravity(Gravity.CENTER);
		root.addView(frame);
		flipper.addView(root);
		flipper.addView(sharePanel);
		dialog.setContentView(flipper);
		pendingCommand = -1;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				renderer.onWinDialogDismissed();
				onCommand(-1, frame);
				currentDialog = null;
				if (pendingCommand == -1) {
					if (!drawer.isDrawerOpen())
						drawer.openDrawer(true);
				}
				else
					onCommand(pendingCommand, frame);
			}
		});
		currentDialog = dialog;
		return dialog;
	}

	public void onPointerDragged(int x, int y) {
		Offset pressed = getPointerPressedPoint();
		int pile = renderer.pileAt(pressed.x, pressed.y, true);
		if (pile != 100) {
			if (game.getBoard().getPile(pile).size() > 0 && (pile < 4 || pile >= 8)
					&& (Math.abs(x - pressed.x) > appContext.density * 5.0F
					|| Math.abs(y - pressed.y) > appContext.density * 5.0F))
				renderer.dragTo(x, y);
			else {
				renderer.endDrag();
				renderer.redraw();
			}
		}
		else
			renderer.endDrag();
	}

	public void onPointerReleased(int x, int y) {
		renderer.endDrag();
		final int state = game.getState();
		int source = game.getSource();
		int type = game.getBoard().getPile(renderer.getSelection()).getKind();
		if (state == Solitaire.ST_INIT) {
			if (System.currentTimeMillis() - getPointerPressedTime() < 350L)
				select();
			return;
		}
		if (state != Solitaire.ST_ACTIVE && state != Solitaire.ST_MUST_WIN) {
			if (state != Solitaire.ST_CARD_SELECTED)
				return;
			final int released = renderer.pileAt(x, y, false);
			if (released != source || source != renderer.getSelection()) {
				int target = renderer.pileAt(x, y, false);
				int dest = findTargetPile(target, target + 1, 1);
				if (dest == 100 && target != 100 && type != 1 && game.getBoard().getPile(target).getKind() == 1)
					dest = findTargetPile(4, 8, 1);
				if (dest != 100) {
					MoveStack plan;
					int start;
					if (options.animationMode == 2) {
						plan = game.getDestinationMoves(dest);
						Move move = new Move(0, 0, 0);
						plan.pop(move);
						start = move.source;
						dest = move.destination;
						renderer.refreshPile(start);
					}
					else {
						start = renderer.getSelection();
						plan = null;
					}
					final int chainStart = start;
					final int chainDest = dest;
					final MoveStack chain = plan;
					AnimationLoop.Listener listener = new AnimationLoop.Listener() {
						int moveFrom = chainStart;
						int moveTo = chainDest;
						Move step = new Move(0, 0, 0);

						@Override
						public void onAnimationStart(AnimationLoop loop) {}

						@Override
						public void onAnimationEnd(AnimationLoop loop) {
							if (options.animationMode != 2) {
								MoveStack moves = game.getDestinationMoves(moveTo);
								moves.pop(step);
								while (true) {
									game.moveTo(step.destination);
									if (moves.size() <= 0)
										break;
									moves.pop(step);
									do {
										game.selectColumn(step.source, false);
									} while (game.getPending().peek() != step.count);
								}
								renderer.setSelectionHidden(true);
								renderer.refreshPile(moveFrom);
								renderer.refreshPile(moveTo);
								if (game.getBoard().getPile(moveTo).getKind() == 1)
									sound.play(5);
							}
							else {
								renderer.refreshPile(moveFrom);
								renderer.refreshPile(moveTo);
								game.moveTo(moveTo);
								if (chain.size() > 0) {
									chain.pop(step);
									moveFrom = step.source;
									moveTo = step.destination;
									renderer.select(moveFrom);
									do {
										game.selectColumn(moveFrom, false);
									} while (game.getPending().peek() != step.count);
									renderer.refreshPile(moveFrom);
									if (options.animationMode == 2)
										renderer.animateMove(moveFrom, moveTo, 0, this);
									else
										onAnimationEnd(null);
								}
								renderer.setSelectionHidden(true);
								if (game.getBoard().getPile(moveTo).getKind() == 1)
									sound.play(5);
							}
							afterMove(moveTo);
						}
					};
					if (options.animationMode != 0 && dest != start) {
						renderer.animateMove(start, dest, 0, listener);
						return;
					}
					sound.play(2);
					listener.onAnimationEnd(null);
					return;
				}
				if (renderer.pileAt(x, y, false) != 100)
					undo();
				return;
			}
			// a quick second tap on the picked card sends it to a cell or foundation
			boolean handled = false;
			if (doubleTapArmed) {
				int count = game.getPending().size();
				long now = System.currentTimeMillis();
				int pressDuration = (int) (now - getPointerPressedTime());
				int sinceTap = (int) (now - lastTapTime);
				if (count == 1 && pressDuration <= 200 && sinceTap <= 400) {
					int dest;
					if (type == 2) {
						dest = findTargetPile(0, 4, 1);
						if (dest == 100) {
							for (int pile = 8; pile < 16; ++pile) {
								if (pile != source && game.getBoard().getPile(pile).size() == 0) {
									dest = pile;
									break;
								}
							}
							if (dest == 100)
								dest = findTargetPile(4, 8, 1);
						}
					}
					else
						dest = findTargetPile(4, 8, 1);
					if (dest != 100) {
						final int target = dest;
						AnimationLoop.Listener listener = new AnimationLoop.Listener() {
							@Override
							public void onAnimationStart(AnimationLoop loop) {}

							@Override
							public void onAnimationEnd(AnimationLoop loop) {
								renderer.select(target);
								renderer.refreshPile(released);
								renderer.refreshPile(target);
								completeMove();
								if (game.getBoard().getPile(target).getKind() == 1)
									sound.play(5);
							}
						};
						if (options.animationMode != 0)
							renderer.animateMove(released, dest, 0, listener);
						else {
							sound.play(2);
							listener.onAnimationEnd(null);
						}
						handled = true;
					}
				}
			}
			doubleTapArmed = false;
			if (handled)
				return;
			if (type == 2) {
				takeCard();
				if (game.getState() == Solitaire.ST_CARD_SELECTED) {
					sound.play(1);
					return;
				}
			}
			else
				completeMove();
		}
		else {
			int selection = renderer.getSelection();
			final int released = renderer.pileAt(x, y, false);
			Offset pressed = getPointerPressedPoint();
			int pressedPile = renderer.pileAt(pressed.x, pressed.y, true);
			if (pressedPile != 100) {
				IntStack pile = game.getBoard().getPile(pressedPile);
				if (pile.getKind() != 2 && pile.size() == 0)
					pressedPile = 100;
			}
			if (pressedPile == 100) {
				// horizontal swipes redo or undo, a short tap opens the menu
				int dx = x - pressed.x;
				int dy = y - pressed.y;
				int min = Math.min(renderer.getBoardWidth(), renderer.getBoardHeight());
				if (Math.abs(dx) > min / 5 && Math.abs(dy * 100 / dx) < 60) {
					if (System.currentTimeMillis() - getPointerPressedTime() < 500L) {
						if (dx > 0)
							redo();
						else
							undo();
					}
				}
				else if (System.currentTimeMillis() - pointerPressedTime < 300L
						&& Math.abs(y - pointerPressedPoint.y) < 15 && !drawer.isDrawerOpen())
					drawer.openDrawer(true);
				return;
			}
			if (released == 100) {
				renderer.setSelectionHidden(true);
				renderer.cancelDrag(pressed.x, pressed.y);
				renderer.redraw();
				sound.play(2);
				return;
			}
			if (pressedPile != selection) {
				renderer.select(pressedPile);
				type = game.getBoard().getPile(pressedPile).getKind();
			}
			if (pressedPile != released) {
				if (type == 0) {
					game.selectColumn(pressedPile, false);
					int dest;
					if (game.getPending().size() != 0) {
						dest = findTargetPile(released, released + 1, 1);
						if (dest == 100 && game.getBoard().getPile(released).getKind() == 1)
							dest = findTargetPile(4, 8, 1);
						if (dest == 100)
							completeMove();
					}
					else
						dest = 100;
					if (dest != 100) {
						renderer.refreshPile(pressedPile);
						renderer.redraw();
						final int target = dest;
						final int from = pressedPile;
						AnimationLoop.Listener listener = new AnimationLoop.Listener() {
							@Override
							public void onAnimationStart(AnimationLoop loop) {}

							@Override
							public void onAnimationEnd(AnimationLoop loop) {
								renderer.select(target);
								if (state == Solitaire.ST_CARD_SELECTED) {
									renderer.refreshPile(from);
									renderer.refreshPile(target);
								}
								completeMove();
								if (game.getBoard().getPile(target).getKind() == 1)
									sound.play(5);
							}
						};
						if (options.animationMode != 0) {
							renderer.animateMove(pressedPile, dest, 0, listener);
							return;
						}
						sound.play(2);
						listener.onAnimationEnd(null);
						return;
					}
					renderer.setSelectionHidden(true);
				}
				else {
					if (type != 2) {
						renderer.setSelectionHidden(true);
						renderer.redraw();
						return;
					}
					IntStack releasedPile = game.getBoard().getPile(released);
					int dest;
					if (releasedPile.size() == 0 && releasedPile.getKind() != 1) {
						int limit = game.runLength(pressedPile) + 1;
						int searching = 1;
						do {
							game.selectColumn(pressedPile, false);
							if (game.getPending().size() == limit && findTargetPile(released, released + 1, 1) != 100)
								searching = 0;
						} while (game.getState() != Solitaire.ST_ACTIVE && searching != 0);
						if (searching != 0) {
							Deck deal = game.getDeck();
							Card highlighted = renderer.getHighlightedCard();
							int found = 0;
							int matched = 0;
							int end;
							do {
								game.selectColumn(pressedPile, false);
								end = released + 1;
								if (findTargetPile(released, end, 1) != 100) {
									++found;
									IntStack hand = game.getPending();
									for (int i = 0; i < hand.size(); ++i) {
										if (deal.getCard(hand.getValue(i)).equals(highlighted)) {
											matched = 1;
											break;
										}
									}
								}
							} while (game.getState() != Solitaire.ST_ACTIVE && matched == 0);
							if (matched == 0) {
								while (found > 0) {
									game.selectColumn(pressedPile, false);
									if (findTargetPile(released, end, 1) != 100)
										--found;
								}
							}
						}
						if (game.getState() != Solitaire.ST_ACTIVE) {
							renderer.refreshPile(pressedPile);
							renderer.setSelectionHidden(true);
							renderer.cancelDrag(pressed.x, pressed.y);
							renderer.redraw();
						}
						dest = findTargetPile(released, released + 1, 1);
					}
					else {
						dest = 100;
						while (dest == 100) {
							game.selectColumn(pressedPile, false);
							if (game.getPending().size() == 0) {
								dest = 100;
								break;
							}
							dest = findTargetPile(released, released + 1, 1);
							if (dest == 100 && game.getBoard().getPile(released).getKind() == 1)
								dest = findTargetPile(4, 8, 1);
						}
					}
					renderer.refreshPile(pressedPile);
					if (dest != 100) {
						MoveStack plan;
						if (options.animationMode == 2) {
							plan = game.getDestinationMoves(dest);
							Move move = new Move(0, 0, 0);
							plan.pop(move);
							pressedPile = move.source;
							dest = move.destination;
						}
						else
							plan = null;
						final int chainStart = pressedPile;
						final int chainDest = dest;
						final MoveStack chain = plan;
						AnimationLoop.Listener listener = new AnimationLoop.Listener() {
							int moveFrom = chainStart;
							int moveTo = chainDest;
							Move step = new Move(0, 0, 0);

							@Override
							public void onAnimationStart(AnimationLoop loop) {}

							@Override
							public void onAnimationEnd(AnimationLoop loop) {
								if (options.animationMode != 2) {
									MoveStack moves = game.getDestinationMoves(moveTo);
									moves.pop(step);
									while (true) {
										game.moveTo(step.destination);
										if (moves.size() <= 0)
											break;
										moves.pop(step);
										do {
											game.selectColumn(step.source, false);
										} while (game.getPending().peek() != step.count);
									}
									renderer.setSelectionHidden(true);
									renderer.refreshPile(moveFrom);
									renderer.refreshPile(moveTo);
									if (game.getBoard().getPile(moveTo).getKind() == 1)
										sound.play(5);
								}
								else {
									renderer.refreshPile(moveFrom);
									renderer.refreshPile(moveTo);
									game.moveTo(moveTo);
									if (chain.size() > 0) {
										chain.pop(step);
										moveFrom = step.source;
										moveTo = step.destination;
										renderer.select(moveFrom);
										do {
											game.selectColumn(moveFrom, false);
										} while (game.getPending().peek() != step.count);
										renderer.refreshPile(moveFrom);
										if (options.animationMode == 2)
											renderer.animateMove(moveFrom, moveTo, 0, this);
										else
											onAnimationEnd(null);
									}
									renderer.setSelectionHidden(true);
									if (game.getBoard().getPile(moveTo).getKind() == 1)
										sound.play(5);
								}
								afterMove(moveTo);
							}
						};
						if (options.animationMode != 0) {
							renderer.animateMove(pressedPile, dest, 0, listener);
							return;
						}
						sound.play(2);
						listener.onAnimationEnd(null);
						return;
					}
					renderer.setSelectionHidden(true);
					renderer.cancelDrag(pressed.x, pressed.y);
				}
			}
			else {
				if (game.getBoard().getPile(pressedPile).getKind() == 1) {
					renderer.setSelectionHidden(true);
					renderer.redraw();
					return;
				}
				tap: {
					if (released == renderer.pileAt(x, y, true)) {
						if (game.getState() == Solitaire.ST_ACTIVE) {
							lastTapTime = getPointerPressedTime();
							doubleTapArmed = System.currentTimeMillis() - lastTapTime < 200L;
						}
						else
							doubleTapArmed = false;
						if (doubleTapArmed || System.currentTimeMillis() - getPointerPressedTime() < 250L) {
							if (type == 2 && game.getBoard().getPile(pressedPile).size() > 0) {
								Deck deal = game.getDeck();
								int matched = 0;
								while (true) {
									game.selectColumn(pressedPile, false);
									IntStack hand = game.getPending();
									Card highlighted = renderer.getHighlightedCard();
									for (int i = 0; i < hand.size(); ++i) {
										if (deal.getCard(hand.getValue(i)).equals(highlighted)) {
											matched = 1;
											break;
										}
									}
									if (game.getState() == Solitaire.ST_ACTIVE || matched != 0) {
										if (matched == 0)
											game.selectColumn(pressedPile, false);
										if (game.getState() != Solitaire.ST_ACTIVE) {
											renderer.refreshPile(pressedPile);
											renderer.setSelectionHidden(true);
											renderer.cancelDrag(pressed.x, pressed.y);
											renderer.redraw();
											break;
										}
										break tap;
									}
								}
								sound.play(1);
							}
							else {
								takeCard();
								if (game.getState() != Solitaire.ST_ACTIVE)
									sound.play(1);
							}
						}
					}
				}
				if (game.getState() != Solitaire.ST_ACTIVE)
					return;
				renderer.setSelectionHidden(true);
				renderer.cancelDrag(pressed.x, pressed.y);
			}
			renderer.redraw();
		}
		sound.play(2);
	}

	public void handleWindowFocus(boolean hasFocus) {
		if (hasFocus) {
			if (game.getState() != Solitaire.ST_QUESTIONABLE && game.getState() != Solitaire.ST_WON
					&& game.getState() != Solitaire.ST_MUST_WIN)
				updateState();
		}
		else
			updateClock(true);
		if (!renderer.isAnimating())
			renderer.redraw();
	}

	@Override
	public void onRenderTick() {
		renderer.updateAnimation();
	}

	public int loadState() {
		int result = 0;
		try {
			FileInputStream file = appContext.activity.openFileInput("FreecellStore");
			try {
				DataInputStream in = new DataInputStream(file);
				int version = in.readInt();
				if (version < 4)
					return 0;
				options.readFrom(in, version);
				result = 1;
				if (in.readBoolean()) {
					game.load(in, version);
					saveGameState();
					result = 2;
				}
				in.close();
			} finally {
				file.close();
			}
			return result;
		} catch (Exception e) {
		}
		return result;
	}

	public Dialog getAboutDialog() {
		int padding = appContext.dpToPx(10);
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
						|| event.getKeyCode() == KeyEvent.KEYCODE_BACK))
					dismiss();
				return true;
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		};
		String text = replace(options.strings.aboutText(), "\u0001", getVersion());
		TextView label = new TextView(appContext.activity);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		label.setText(text);
		label.setTypeface(Typeface.DEFAULT);
		label.setPadding(padding, padding, padding, padding);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		final PickerFrame frame = new PickerFrame(appContext.activity, appContext);
		frame.addView(label);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout layout = new LinearLayout(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		layout.setGravity(Gravity.CENTER);
		layout.addView(frame);
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				onCommand(-1, frame);
			}
		});
		return dialog;
	}

	public Dialog getAppRewardDialog() {
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						AdManager.setAppRewardAccepted(false);
						reportAppReward(0);
						dismiss();
					}
					return true;
				}
				return super.dispatchKeyEvent(event);
			}
		};
		LinearLayout layout = new LinearLayout(appContext.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		String message = replace(replace(options.strings.promoText(), "\u0001", "Backgammon"), "\u0002",
				appContext.activity.getResources().getString(R.string.app_name));
		TextView label = new TextView(appContext.activity);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);
		Offset padding = appContext.cornerOffset;
		label.setPadding(padding.x, padding.y, padding.x, padding.y);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		layout.addView(label);
		Bitmap icons = appContext.iconSheet;
		Size iconSize = appContext.iconSize;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == 1) {
					AdManager.setAppRewardAccepted(false);
					reportAppReward(0);
				}
				else {
					if (view.getId() == 28) {
						AdManager.setAppRewardAccepted(true);
						reportAppReward(1);
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=com.example.backgammon"));
							appContext.activity.startActivity(intent);
						} catch (Exception e) {}
						dialog.dismiss();
						return;
					}
					if (view.getId() != 4)
						return;
					AdManager.postponeAppReward();
					reportAppReward(2);
				}
				dialog.dismiss();
				AdManager.setAdVisible(true);
			}
		};
		layout.addView(createCardButton(appContext.activity, options.strings.download(), icons, iconSize, 28, 0,
				listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		layout.addView(createCardButton(appContext.activity, options.strings.later(), icons, iconSize, 4, 0,
				listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		layout.addView(createCardButton(appContext.activity, options.strings.noThanks(), icons, iconSize, 1, 0,
				listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		FrameLayout frame = new PickerFrame(appContext.activity, appContext) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout root = new LinearLayout(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		root.setGravity(Gravity.CENTER);
		root.addView(frame);
		dialog.setContentView(root);
		return dialog;
	}

	public int getControlType() {
		return controlType;
	}

	public ControlPanel getGameMenu() {
		System.gc();
		return new ControlPanel(appContext.activity, appContext, drawer, this);
	}

	public Dialog getGameOverDialog() {
		int padding = appContext.dpToPx(10);
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			private boolean keyDownSeen;

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyDownSeen
						&& (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_BACK))
					dismiss();
				keyDownSeen = event.getAction() == KeyEvent.ACTION_DOWN;
				return true;
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		};
		String message = options.strings.noMoreMoves();
		TextView label = new TextView(appContext.activity);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);
		label.setPadding(padding, padding, padding, padding);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		FrameLayout frame = new PickerFrame(appContext.activity, appContext);
		frame.addView(label);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout layout = new LinearLayout(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		layout.setGravity(Gravity.CENTER);
		layout.addView(frame);
		dialog.setContentView(layout);
		return dialog;
	}

	public Dialog getHelpDialog() {
		return new HelpDialog(appContext.activity);
	}

	public Dialog getNewGameConfirmDialog() {
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						dismiss();
						onCommand(102, null);
					}
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (!super.dispatchTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		};
		LinearLayout layout = new LinearLayout(appContext.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		String message = options.strings.confirmNewGame();
		TextView label = new TextView(appContext.activity);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);
		Offset padding = appContext.cornerOffset;
		label.setPadding(padding.x, padding.y, padding.x, padding.y);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		layout.addView(label);
		LinearLayout buttons = new LinearLayout(appContext.activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Bitmap icons = appContext.iconSheet;
		Size iconSize = appContext.iconSize;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int command;
				if (view.getId() == 1) {
					dialog.dismiss();
					command = 102;
				}
				else {
					command = 2;
					if (view.getId() != 2)
						return;
					dialog.dismiss();
				}
				onCommand(command, null);
			}
		};
		buttons.addView(createCardButton(appContext.activity, options.strings.cancelLabel(), icons, iconSize, 1, 0,
				listener, Gravity.CENTER), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		buttons.addView(createCardButton(appContext.activity, options.strings.newLabel(), icons, iconSize, 2, 0,
				listener, Gravity.CENTER), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		layout.addView(buttons, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout checkLayout = new LinearLayout(appContext.activity);
		checkLayout.setOrientation(LinearLayout.VERTICAL);
		checkLayout.addView(createDivider());
		CheckBoxRow row = createCheckBoxRow(options.strings.noConfirmation(), options.strings.dontAskAgainDescription(),
				false, false, true, 0);
		checkLayout.addView(row, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				options.skipConfirm = isChecked;
			}
		});
		checkLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(checkLayout);
		FrameLayout frame = new PickerFrame(appContext.activity, appContext) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout root = new LinearLayout(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		root.setGravity(Gravity.CENTER);
		root.addView(frame);
		dialog.setContentView(root);
		return dialog;
	}

	public Dialog getNewGameDialog() {
		return new OptionsDialog(appContext.activity, appContext, this);
	}

	public Dialog getNotSolvableDialog() {
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						dismiss();
						onCommand(405, null);
					}
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (!super.dispatchTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		};
		LinearLayout layout = new LinearLayout(appContext.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		String message = options.strings.unsolvableWarning();
		TextView label = new TextView(appContext.activity);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);
		Offset padding = appContext.cornerOffset;
		label.setPadding(padding.x, padding.y, padding.x, padding.y);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		layout.addView(label);
		LinearLayout buttons = new LinearLayout(appContext.activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Bitmap icons = appContext.iconSheet;
		Size iconSize = appContext.iconSize;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int command;
				if (view.getId() == 1) {
					dialog.dismiss();
					command = 405;
				}
				else {
					if (view.getId() != 2)
						return;
					dialog.dismiss();
					command = -2;
				}
				onCommand(command, null);
			}
		};
		buttons.addView(createCardButton(appContext.activity, options.strings.cancelLabel(), icons, iconSize, 1, 0,
				listener, Gravity.CENTER), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		buttons.addView(createCardButton(appContext.activity, options.strings.playLabel(), icons, iconSize, 2, 0,
				listener, Gravity.CENTER), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		layout.addView(buttons, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout frame = new PickerFrame(appContext.activity, appContext) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout root = new LinearLayout(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		root.setGravity(Gravity.CENTER);
		root.addView(frame);
		dialog.setContentView(root);
		return dialog;
	}

	public GameSettings getOptions() {
		return options;
	}

	public OptionsDialog2 getOptionsDialog() {
		return new OptionsDialog2(appContext.activity, this);
	}

	public Offset getPointerPressedPoint() {
		return new Offset(pointerPressedPoint.x, pointerPressedPoint.y);
	}

	public long getPointerPressedTime() {
		return pointerPressedTime;
	}

	public Dialog getQuitGameConfirmDialog() {
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						dismiss();
						onCommand(102, null);
					}
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (!super.dispatchTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		};
		LinearLayout layout = new LinearLayout(appContext.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		String message = options.strings.quitPrompt();
		TextView label = new TextView(appContext.activity);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);
		Offset padding = appContext.cornerOffset;
		label.setPadding(padding.x, padding.y, padding.x, padding.y);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		layout.addView(label);
		LinearLayout buttons = new LinearLayout(appContext.activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Bitmap icons = appContext.iconSheet;
		Size iconSize = appContext.iconSize;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int command;
				if (view.getId() == 1) {
					dialog.dismiss();
					command = 102;
				}
				else {
					if (view.getId() != 0)
						return;
					dialog.dismiss();
					command = 0;
				}
				onCommand(command, null);
			}
		};
		buttons.addView(createCardButton(appContext.activity, options.strings.cancelLabel(), icons, iconSize, 1, 0,
				listener, Gravity.CENTER), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		buttons.addView(createCardButton(appContext.activity, options.strings.close(), icons, iconSize, 0, 0,
				listener, Gravity.CENTER), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		layout.addView(buttons, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout checkLayout = new LinearLayout(appContext.activity);
		checkLayout.setOrientation(LinearLayout.VERTICAL);
		checkLayout.addView(createDivider());
		CheckBoxRow row = createCheckBoxRow(options.strings.noConfirmation(), options.strings.dontAskAgainDescription(),
				false, false, true, 0);
		checkLayout.addView(row, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				options.skipConfirm = isChecked;
			}
		});
		checkLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(checkLayout);
		FrameLayout frame = new PickerFrame(appContext.activity, appContext) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout root = new LinearLayout(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		root.setGravity(Gravity.CENTER);
		root.addView(frame);
		dialog.setContentView(root);
		return dialog;
	}

	public Dialog getRateRewardDialog() {
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						AdManager.declineRating();
						reportRating(false);
						dismiss();
					}
					return true;
				}
				return super.dispatchKeyEvent(event);
			}
		};
		LinearLayout layout = new LinearLayout(appContext.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		String message = replace(options.strings.ratePromo(), "\u0001",
				appContext.activity.getResources().getString(R.string.app_name));
		TextView label = new TextView(appContext.activity);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);
		Offset padding = appContext.cornerOffset;
		label.setPadding(padding.x, padding.y, padding.x, padding.y);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		layout.addView(label);
		Bitmap icons = appContext.iconSheet;
		Size iconSize = appContext.iconSize;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == 1) {
					AdManager.declineRating();
					reportRating(false);
				}
				else {
					if (view.getId() != 23)
						return;
					AdManager.acceptRating();
					reportRating(true);
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + appContext.activity.getPackageName()));
						appContext.activity.startActivity(intent);
					} catch (Exception e) {}
				}
				dialog.dismiss();
			}
		};
		String rateText = replace(options.strings.rateApp(), "\u0001",
				appContext.activity.getResources().getString(R.string.app_name));
		layout.addView(createCardButton(appContext.activity, rateText, icons, iconSize, 23, 0,
				listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		layout.addView(createCardButton(appContext.activity, options.strings.noThanks(), icons, iconSize, 1, 0,
				listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		FrameLayout frame = new PickerFrame(appContext.activity, appContext) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout root = new LinearLayout(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		root.setGravity(Gravity.CENTER);
		root.addView(frame);
		dialog.setContentView(root);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				AdManager.setAdVisible(true);
			}
		});
		return dialog;
	}

	public Dialog getSolutionConfirmDialog() {
		int theme = (appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
				? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen;
		final Dialog dialog = new Dialog(appContext.activity, theme) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP)
						dismiss();
					return true;
				}
				return super.dispatchKeyEvent(event);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (!super.dispatchTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
					dismiss();
				return true;
			}
		};
		LinearLayout layout = new LinearLayout(appContext.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		String message = options.strings.watchAdPrompt();
		TextView label = new TextView(appContext.activity);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
		label.setText(message);
		label.setTypeface(Typeface.DEFAULT);
		Offset padding = appContext.cornerOffset;
		label.setPadding(padding.x, padding.y, padding.x, padding.y);
		label.setGravity(Gravity.CENTER);
		label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		layout.addView(label);
		LinearLayout buttons = new LinearLayout(appContext.activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Bitmap icons = appContext.iconSheet;
		Size iconSize = appContext.iconSize;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == 1) {
					dialog.dismiss();
				}
				else if (view.getId() == 32) {
					dialog.dismiss();
					onCommand(32, null);
				}
			}
		};
		buttons.addView(createCardButton(appContext.activity, options.strings.declineLabel(), icons, iconSize, 1, 0,
				listener, Gravity.CENTER), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		buttons.addView(createCardButton(appContext.activity, options.strings.confirmYes(), icons, iconSize, 32, 0,
				listener, Gravity.CENTER), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F));
		layout.addView(buttons, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout frame = new PickerFrame(appContext.activity, appContext) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};
		frame.addView(layout);
		frame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout root = new LinearLayout(appContext.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};
		root.setGravity(Gravity.CENTER);
		root.addView(frame);
		dialog.setContentView(root);
		return dialog;
	}

	public SoundPlayer getSound() {
		return sound;
	}

	public int getStateOnKeyDown() {
		return stateOnKeyDown;
	}

	public OptionsDialog3 getStatisticsDialog() {
		return new OptionsDialog3(appContext.activity, this);
	}

	public String getVersion() {
		try {
			return appContext.activity.getPackageManager().getPackageInfo(appContext.activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = appContext.activity.getPackageManager().getPackageInfo(appContext.activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	public boolean handleBack() {
		if (game.getState() == Solitaire.ST_INIT) {
			String model = Build.MODEL;
			if (model != null && model.equals("Nexus One"))
				appContext.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			appContext.activity.finish();
		}
		else
			undo();
		return true;
	}

	public void pauseGame() {
		if (drawer.isDrawerOpen())
			drawer.setDrawerOpen(false);
		updateClock(true);
		renderer.stopAnimations();
		saveState();
		onPause();
		renderer.pause();
		AdManager.onPause();
	}

	public void resumeGame() {
		onResume();
		renderer.resume();
		if (game.getState() == Solitaire.ST_INIT) {
			Runnable openMenu = new Runnable() {
				@Override
				public void run() {
					if (game.getState() == Solitaire.ST_INIT && !drawer.isDrawerOpen()) {
						if (currentDialog == null && hasWindowFocus())
							drawer.openDrawer(true);
					}
				}
			};
			drawer.post(openMenu);
		}
		AdManager.onResume();
	}

	public void openMenuIfIdle() {
		if (game.getState() == Solitaire.ST_INIT && currentDialog == null && hasWindowFocus() && drawer.getDrawer() != null
				&& !drawer.isDrawerOpen())
			drawer.openDrawer(true);
	}

	public void saveState() {
		try {
			FileOutputStream file = appContext.activity.openFileOutput("FreecellStore", Context.MODE_PRIVATE);
			try {
				DataOutputStream out = new DataOutputStream(file);
				out.writeInt(16);
				options.cardScaleX = renderer.getZoom();
				options.writeTo(out);
				byte[] saved = savedGame;
				if (saved != null) {
					out.writeBoolean(true);
					out.write(saved);
				}
				else
					out.writeBoolean(false);
			} finally {
				file.close();
			}
		} catch (Exception e) {
		}
	}

	public void continueGame() {
		game.updateState();
		renderer.setSelectionHidden(controlType == 1);
		renderer.select(findMovablePile(15, -1, -1));
		updateState();
	}

	public void attachToDrawer() {
		View content = drawer.getContent();
		drawer.setContent(null);
		FrameLayout layout = new FrameLayout(appContext.activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.addView(this);
		layout.addView(content, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gameMenu = getGameMenu();
		drawer.setContent(layout);
		drawer.setDrawer(gameMenu);
		requestFocus();
		resumeGame();
		updateState();
		Runnable updateCheck = new Runnable() {
			@Override
			public void run() {
				checkForUpdate();
			}
		};
		drawer.postDelayed(updateCheck, 1000L);
		Runnable migration = new Runnable() {
			@Override
			public void run() {
				if (!isPackageInstalled("com.example.patience.ads")) {
					Dialog current = currentDialog;
					if (current == null || !(current instanceof MigrationDialog)) {
						Dialog dialog = new MigrationDialog(appContext.activity);
						dialog.show();
						currentDialog = dialog;
					}
				}
			}
		};
		drawer.postDelayed(migration, 100L);
	}

	public void refresh() {
		gameMenu.setupBackground();
		renderer.reloadResources();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		renderer.draw(gl);
		if (firstFrame) {
			// remove the placeholder shown until the first frame is drawn
			post(new Runnable() {
				@Override
				public void run() {
					((FrameLayout) getParent()).removeViewAt(1);
				}
			});
			firstFrame = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (renderer.getAnimation().isRunning())
			return true;
		stateOnKeyDown = game.getState();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return false;
		controlType = 0;
		handleKey(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (renderer.getAnimation().isRunning()) {
			renderer.skipAnimation();
			return true;
		}
		return keyCode != KeyEvent.KEYCODE_MENU;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		appContext.setSize(w, h);
		renderer.setViewSize(w, h);
		Dialog dialog = currentDialog;
		if (dialog != null) {
			if (dialog instanceof OptionsDialog3)
				((OptionsDialog3) dialog).refreshBackground();
			if (currentDialog instanceof OptionsDialog2)
				((OptionsDialog2) currentDialog).refreshTheme();
			if (currentDialog instanceof HelpDialog)
				((HelpDialog) currentDialog).updateLayout();
			if (currentDialog instanceof MigrationDialog)
				((MigrationDialog) currentDialog).updateLayout();
		}
		Window window;
		if (appContext.statusBarMode != 2 && !appContext.isInWindowMode()) {
			int mode = appContext.statusBarMode;
			if (mode == 0) {
				appContext.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				return;
			}
			if (mode != 1 || w >= h) {
				appContext.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				return;
			}
			window = appContext.window;
		}
		else
			window = appContext.window;
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		renderer.onSurfaceChanged(gl, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		renderer.onSurfaceCreated(gl, config);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		controlType = 1;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (renderer.getAnimation().isRunning()) {
			// queue the gesture so it can be replayed once the animation ends; a press is queued
			// before the skip, so that the animation's end finds it and posts the replay
			if (action != MotionEvent.ACTION_DOWN)
				renderer.skipAnimation();
			if (action == MotionEvent.ACTION_DOWN) {
				pendingEvents.setSize(0);
				pendingEvents.add(MotionEvent.obtain(event));
				renderer.skipAnimation();
			}
			else if (action == MotionEvent.ACTION_UP) {
				if (pendingEvents.size() > 0) {
					pendingEvents.setSize(1);
					pendingEvents.add(MotionEvent.obtain(event));
				}
			}
			else if (action == MotionEvent.ACTION_MOVE) {
				if (pendingEvents.size() != 1) {
					if (pendingEvents.size() != 2)
						return true;
					pendingEvents.setSize(1);
				}
				pendingEvents.add(MotionEvent.obtain(event));
				return true;
			}
			else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_UP) {
				pendingEvents.setSize(0);
				return true;
			}
			else if (action == MotionEvent.ACTION_POINTER_DOWN) {
				pendingEvents.setSize(0);
				ignoreGesture = true;
				return true;
			}
			else
				return true;
			ignoreGesture = false;
			return true;
		}
		if (pendingEvents.size() > 0) {
			MotionEvent last = pendingEvents.lastElement();
			if (event.getEventTime() > last.getEventTime()) {
				pendingEvents.add(MotionEvent.obtain(event));
				return true;
			}
		}
		if (ignoreGesture) {
			if (action != MotionEvent.ACTION_DOWN) {
				if (action == MotionEvent.ACTION_UP)
					ignoreGesture = false;
				return true;
			}
			ignoreGesture = false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			pointerPressedTime = System.currentTimeMillis();
			pointerPressedPoint.x = x;
			pointerPressedPoint.y = y;
			onPointerPressed(x, y);
		}
		else if (action == MotionEvent.ACTION_UP) {
			if (pinchState == 0)
				onPointerReleased(x, y);
		}
		else {
			if (action == MotionEvent.ACTION_MOVE) {
				if (pinchState != 1 || event.getPointerCount() != 2) {
					if (pinchState == 2 && event.getPointerCount() == 2) {
						float distance = pinchDistance(event);
						if (distance > 10.0F) {
							float delta = (distance - pinchStartDistance) / appContext.scale;
							float zoom = pinchStartZoom + delta;
							renderer.setZoom(zoom);
						}
						return true;
					}
					if (pinchState == 0)
						onPointerDragged(x, y);
					return true;
				}
				if (System.currentTimeMillis() - pinchStartTime <= 100L)
					return true;
				pinchState = 2;
				if (renderer.isDragging())
					sound.play(2);
			}
			else if (action == MotionEvent.ACTION_CANCEL) {
				if (renderer.isDragging())
					sound.play(2);
			}
			else if (action == MotionEvent.ACTION_POINTER_DOWN) {
				if (event.getPointerCount() == 2) {
					pinchStartDistance = pinchDistance(event);
					pinchStartTime = System.currentTimeMillis();
					if (pinchStartDistance > 10.0F) {
						pinchState = 1;
						pinchStartZoom = renderer.getZoom();
						return true;
					}
				}
				return true;
			}
			else if (action == MotionEvent.ACTION_POINTER_UP) {
				if (pinchState == 2) {
					pinchState = 3;
					return true;
				}
				pinchState = 0;
				return true;
			}
			else
				return true;
			renderer.endDrag();
			renderer.setSelectionHidden(true);
			renderer.cancelDrag(pointerPressedPoint.x, pointerPressedPoint.y);
			renderer.redraw();
			return true;
		}
		pinchState = 0;
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		handleWindowFocus(hasWindowFocus);
	}

	private class MessageDialog extends Dialog
						  		implements View.OnClickListener {

		private Button okButton;
	
		public MessageDialog(Context context, int theme, String message) {
			super(context, theme);
			
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER);

			// Label
			TextView label = new TextView(context);
			label.setTextColor(Color.WHITE);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.gutter);
			label.setText(message);
			label.setTypeface(Typeface.DEFAULT);
			label.setPadding(appContext.cornerOffset.x, appContext.cornerOffset.y, appContext.cornerOffset.x, appContext.cornerOffset.y);
			label.setGravity(Gravity.CENTER);
			label.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
			
	        linearLayout.addView(label);
			
			Bitmap image = appContext.iconSheet;
			Size size = appContext.iconSize;
			
			ViewGroup opButton = createCardButton(context, 
					null, image, size, 34, 0, this, Gravity.CENTER);
			okButton = (Button)opButton.getChildAt(0);

			linearLayout.addView(opButton, new ViewGroup.LayoutParams(
		    		ViewGroup.LayoutParams.WRAP_CONTENT, 
		    		ViewGroup.LayoutParams.WRAP_CONTENT));

			FrameLayout frame = new PickerFrame(context, appContext);
			frame.addView(linearLayout);
			frame.setLayoutParams(new ViewGroup.LayoutParams(
		    		ViewGroup.LayoutParams.WRAP_CONTENT, 
		    		ViewGroup.LayoutParams.WRAP_CONTENT));
	        
	        LinearLayout layout = new LinearLayout(context) {
	        	@Override
	        	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        		super.onSizeChanged(w, h, oldw, oldh);
	        		
					if ((appContext.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
						MessageDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					else {
						MessageDialog.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
	        	} 
	        };
	        layout.setGravity(Gravity.CENTER);
	        layout.addView(frame);
	        
			setContentView(layout);
			
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					solverThread = null;
				}
			});
		}
		
		@Override 	
	    public boolean dispatchKeyEvent(KeyEvent event) {
			int action = event.getAction();
			
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) &&
					okButton != null) {
	    		if (action == KeyEvent.ACTION_DOWN)
	    			okButton.setPressed(true);
	    		else if (action == KeyEvent.ACTION_UP) {
	    			okButton.setPressed(false);
	    			okButton.performClick();
	    		}
	    		return true;
	    	}
			return super.dispatchKeyEvent(event);
		}
		
		@Override 	
	    public void onClick(View v) {
			dismiss();
		}
	}

	private class MigrationDialog extends Dialog implements View.OnClickListener {
	
		private final ToolbarPanel		panel;
		private final WebView 			webView; 
		
		public MigrationDialog(Context context) {
			super(context, R.style.Theme_Options);

			ToolbarPanel panel = new ToolbarPanel(appContext.activity, appContext,
					appContext.activity.getResources().getString(R.string.sc_migration_title));
			panel.setBackgroundDrawable(appContext.background);
			panel.addLeftButton(context, "", 1, 0, this);
			panel.addSpacer(context);
			panel.setCommandListener(GameView.this);
			this.panel = panel;
			
			WebView webView = appContext.createWebView(context);
			webView.loadUrl(appContext.activity.getResources().getString(R.string.sc_migration_url));
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setId(63000);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));
			webView.setWebViewClient(new WebViewClient() {
				@Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {

					if (url.indexOf("mailto:") != -1) {
						String address = null;
			        	if (url.indexOf('?') != -1)
			        		address = url.substring(0, url.indexOf('?'));
			        	else
			        		address = url;

						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(address));
		                intent.putExtra(Intent.EXTRA_SUBJECT, options.strings.appTitle());
		                appContext.activity.startActivity(Intent.createChooser(intent, options.strings.shareWith()));

		            } else if (url.indexOf("market:") != -1) {						
		            	Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setData(Uri.parse(url));
		                appContext.activity.startActivity(intent);

					}
		            return true;
		        }
			});
			this.webView = webView;
			this.webView.getSettings().setDefaultFontSize(appContext.mediumPadding);
			appContext.setupView(this.webView);
			this.panel.setContent(this.webView);
			
			setContentView(this.panel, new ViewGroup.LayoutParams(
	        		ViewGroup.LayoutParams.FILL_PARENT, 
	        		ViewGroup.LayoutParams.FILL_PARENT));
		}
		
		private void applyWindowBounds() {
			int[] location = new int[2];

			if (!appContext.isInWindowMode())
				GameView.this.getLocationOnScreen(location);
			else
				GameView.this.getLocationInWindow(location);
	
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = GameView.this.getWidth();
			params.height = GameView.this.getHeight();
			params.x = location[0];
			params.y = location[1];
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			getWindow().setAttributes(params);
		}
		
		public void updateLayout() {
			this.panel.setBackgroundDrawable(appContext.background);
			applyWindowBounds();
		}
		
		@Override
		public void onClick(View v) {
			if (v.getId() != 1)
				return;
	        if (this.webView.canGoBack())
	        	this.webView.goBack();
	        else {
	        	dismiss();
	        	onCommand(1, v);
	        }
		}
		
		@Override
		protected void onStart() {
			applyWindowBounds();
		}
	}
	
	private class HelpDialog extends Dialog implements View.OnClickListener {
		
		private final ToolbarPanel		panel;
		private final WebView 			webView; 
		
		public HelpDialog(Context context) {
			super(context, R.style.Theme_Options);

			ToolbarPanel panel = new ToolbarPanel(appContext.activity, appContext, options.strings.help());
			panel.setBackgroundDrawable(appContext.background);
			panel.addLeftButton(appContext.activity, "", 1, 0, this);
			panel.addRightButton(appContext.activity, "", 11, 0, null);
			panel.setCommandListener(GameView.this);
			this.panel = panel;
			
			WebView webView = appContext.createWebView(context);
			webView.loadUrl(options.strings.helpFile());
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setId(62000);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));
			webView.setWebViewClient(new WebViewClient() {
				@Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {

					if (url.indexOf("mailto:") != -1) {
						String address = null;
			        	if (url.indexOf('?') != -1)
			        		address = url.substring(0, url.indexOf('?'));
			        	else
			        		address = url;

						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(address));
		                intent.putExtra(Intent.EXTRA_SUBJECT, options.strings.appTitle());
		                appContext.activity.startActivity(Intent.createChooser(intent, options.strings.shareWith()));

		            } else if (url.indexOf("privacy") != -1) {
		            	if (appContext.ready)
		            		return false;
		            	
		            	Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setData(Uri.parse("http://www.cardgames.example/privacy"));
		                appContext.activity.startActivity(intent);

					}
		            return true;
		        }
			});
			this.webView = webView;
			this.webView.getSettings().setDefaultFontSize(appContext.mediumPadding);
			appContext.setupView(this.webView);
			this.panel.setContent(this.webView);
			
			setContentView(this.panel, new ViewGroup.LayoutParams(
	        		ViewGroup.LayoutParams.FILL_PARENT, 
	        		ViewGroup.LayoutParams.FILL_PARENT));
		}
		
		private void applyWindowBounds() {
			int[] location = new int[2];

			if (!appContext.isInWindowMode())
				GameView.this.getLocationOnScreen(location);
			else
				GameView.this.getLocationInWindow(location);
	
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = GameView.this.getWidth();
			params.height = GameView.this.getHeight();
			params.x = location[0];
			params.y = location[1];
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			getWindow().setAttributes(params);
		}
		
		public void updateLayout() {
			this.panel.setBackgroundDrawable(appContext.background);
			applyWindowBounds();
		}
		
		@Override
		public void onClick(View v) {
	        if (v.getId() != 1)
	        	return;
	        
	        if (this.webView.canGoBack())
	        	this.webView.goBack();
	        else {
	        	dismiss();
	        	onCommand(1, v);
	        }
		}
		
		@Override
		protected void onStart() {
			applyWindowBounds();
		}
	}
	
	// Ticks the game clock once a second while a move is in progress, on the UI thread, which
	// makes every other change to the game.
	private class IdleHintTask extends TimerTask {

		@Override
		public void run() {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				post(this);
				return;
			}
			int state = game.getState();
			
			if (game.isRecording() && clockTask == this && (state == Solitaire.ST_ACTIVE || state == Solitaire.ST_CARD_SELECTED)) {
				IdleHintTask task = new IdleHintTask();
				clockTask = task;
				game.nextCounter();
				appContext.timer.schedule(task, 1000L);
				return;
			}
			
			if (clockTask == this)
				clockTask = null;
			cancel();
		}
		
	}
}
