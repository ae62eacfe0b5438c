package app.freecell.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.i18n.LocalizedStrings;
import app.picker.ButtonDrawable;
import app.picker.DividerDrawable;
import app.picker.DrawerContainer;
import app.picker.FocusLinearLayout;
import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;

/**
 * A custom control panel for the game, containing various options
 * and buttons for user interaction.
 */
public final class ControlPanel extends FocusLinearLayout implements View.OnClickListener {

	/**
	 * Padding values for button cells and rows.
	 */
	private final int cellPadding;
	private final int rowPadding;

	/**
	 * The application environment reference.
	 */
	private final AbstractTheme theme;

	/**
	 * The game drawer container and view.
	 */
	private final DrawerContainer actions;
	private final GameView host;

	/**
	 * Cells of the hint, undo and redo buttons.
	 */
	private View hintCell;
	/**
	 * hintCell is the cell holding button 108 (hint) and undoCell the one holding 118 (undo).
	 * redoCell holds 119 (redo) or 132 (solution). All three are set in onMeasure from the
	 * layout being shown and stay null before that.
	 */
	private View undoCell;
	private CardButton redoCell;

	/**
	 * Layout containers for the top row and grid-based panel.
	 */
	private LinearLayout topRow;
	/**
	 * Both layouts are built up front with their own cells, and onMeasure attaches only one of
	 * them.
	 */
	private TableLayout grid;

	/**
	 * Constructs a new ControlPanel with the given application context, theme, actions, and host.
	 * Initializes the control panel layout and buttons.
	 *
	 * @param ctx      the application environment
	 * @param theme    the application environment
	 * @param actions  the game drawer container
	 * @param host     the game view host
	 */
	public ControlPanel(Context ctx, AbstractTheme theme, DrawerContainer actions, GameView host) {
		super(ctx);
		this.theme = theme;
		this.actions = actions;
		this.host = host;

		cellPadding = theme.dpToPx(4);
		rowPadding = theme.dpToPx(4);

		setupBackground();
		setGravity(Gravity.CENTER_VERTICAL);

		final Bitmap icons = theme.iconSheet;
		final Size iconBounds = theme.iconSize;

		// Strings obtained from the options 
		LocalizedStrings strings = host.getOptions().strings;

		// Buttons ids: play, undo, redo, hint, options, statistics, help
		int[] ids = new int[] {
			102, 118, 119, 108, 106, 107, 109
		};
		// Buttons labels
		String[] texts = new String[] {
				strings.play(), strings.undo(), strings.redo(),
				strings.hint(), strings.optionsLabel(),
				strings.statistics(), strings.help()
		};
		// Buttons initial state
		boolean[] buttonsState = new boolean[] {
				true, false, false, // play, undo, redo
				false, true, // hint, options
				true, true // statistics, help
		};

		LinearLayout topRow = new LinearLayout(ctx);
		topRow.setGravity(Gravity.CENTER_VERTICAL);

		// create top row buttons
		View c;
		LinearLayout.LayoutParams lp;
		for (int i = 0; i < ids.length; i++) {
			c = createCell(ctx, texts[i], icons, iconBounds, ids[i]);
			// Buttons that start disabled
			if (buttonsState[i] == false) {
				theme.setupView(c);
			}
			// CREATE BUTTON AND ADD TO TOP ROW
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
			// The redo cell also has to fit the solution label that may replace it
			if (ids[i] == 119) {
				// measure(0, 0) passes UNSPECIFIED specs and gives the natural width. The redo
				// cell takes the larger of the redo and solution widths, so swapping its label in
				// refreshState does not resize the row.
				c.measure(0, 0);
				int minWidth = c.getMeasuredWidth();

				View replace = createCell(ctx, strings.solution(), icons, iconBounds, 132);
				replace.measure(0, 0);
				int maxWidth = Math.max(minWidth, replace.getMeasuredWidth());

				lp = new LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
			}
			// Add top row
			topRow.addView(c, lp);

			// The ids are set on the buttons, so this finds the button inside the cell.
			View m = topRow.findViewById(ids[i]);
			// right focus element
			int idx = i + 1;
			// Focus wraps around. At i = 6, idx is 7, so right goes to ids[0] (102). At i = 0,
			// left goes to ids[6] (109).
			m.setNextFocusRightId(ids[(idx >= ids.length) ? 0 : idx]);
			// left focus element
			idx = i - 1;
			m.setNextFocusLeftId(ids[(idx < 0) ? ids.length - 1 : idx]);
			// down focus
			m.setNextFocusDownId(ids[i]);
			// up focus
			m.setNextFocusUpId(65535);
		}

		// ADD EMPTY SPACE FILLING THE REST OF THE TOP ROW
		c = new View(ctx);
		lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1);
		c.setLayoutParams(lp);
		// Inserted at index 4, the weighted spacer follows play, undo, redo and hint and pushes
		// options, statistics and help to the far end.
		topRow.addView(c, 4);

		this.topRow = topRow;

		// grid panel in two rows same as toppanel

		TableLayout grid = new TableLayout(ctx);
		grid.setStretchAllColumns(true);

		TableRow row1 = new TableRow(ctx);
		TableRow row2 = new TableRow(ctx);

		// create table buttons
		TableRow row = row1;
		TableRow.LayoutParams tlp;

		for (int i = 0; i < ids.length; i++) {
			c = createCell(ctx, texts[i], icons, iconBounds, ids[i]);
			tlp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (ids[i] == 119) {
				c.measure(0, 0);
				int minWidth = c.getMeasuredWidth();

				View replace = createCell(ctx, strings.solution(), icons, iconBounds, 132);
				replace.measure(0, 0);
				int maxWidth = Math.max(minWidth, replace.getMeasuredWidth());

				tlp = new TableRow.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			row.addView(c, tlp);

			// The switch happens after adding, so row1 gets indexes 0 to 3 and row2 gets options,
			// statistics and help.
			if (i == ids.length / 2) {
				row = row2;
			}
		}

		//FILL SPACE
		c = new View(ctx);
		tlp = new TableRow.LayoutParams(0, 0, 1.0f);
		c.setLayoutParams(tlp);

		row2.addView(c, 2);

		// Add rows
		grid.addView(row1);
		grid.addView(row2);

		this.grid = grid;

		// set init panel
		setDefaultView(102);

		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(vlp);

		// Runs last because applyPadding needs both topRow and grid assigned.
		applyPadding();
	}

	/**
	 * Creates a new button cell with the given context, text, icon, and padding.
	 *
	 * @param context       the application environment
	 * @param text          the button text
	 * @param icons         the icon image sheet
	 * @param iconBounds    the icon bounds
	 * @param id            the button ID
	 * @return the created button cell
	 */
	private View createCell(Context context, String text, Bitmap icons, Size iconBounds, int id) {
		// Set background colors
		AbstractTheme theme = host.appContext;
		ButtonDrawable background = new ButtonDrawable(theme, Color.TRANSPARENT, 0x5F000000, 0x7F000000);

		// Disable setPressed when the view is make disabled
		Button button = new Button(context) {
			@Override
			protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
				super.onFocusChanged(focused, direction, previouslyFocusedRect);
				// Cancel pressed state when the view loses focus
				if (!focused) {
					// A disabled button also gives up focusability here, so focus navigation skips
					// it.
					setPressed(false);
					// Avoid focus with disabled buttons
					if (!isEnabled()) {
						setFocusable(false);
					}
				}
			}

			// Avoid pressed state with disabled buttons
			@Override
			public void setEnabled(boolean enabled) {
				if (!enabled) {
					cancelLongPress();
					setPressed(false);
				}
				super.setEnabled(enabled);
			}
		};
		button.setFocusable(true);
		button.setFocusableInTouchMode(false);
		button.setBackgroundDrawable(background);
		button.setId(id);
		button.setOnClickListener(this);
		button.setSingleLine(false);

		// Create button icon and label
		CardButton root = new CardButton(context, button);
		root.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
		
		LinearLayout vbox = new LinearLayout(context);
		vbox.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
		vbox.setOrientation(LinearLayout.VERTICAL);
		vbox.setGravity(Gravity.CENTER_HORIZONTAL);

		final int iconBaseId = 100;
		// The id also picks the icon: id minus 100 indexes a sheet six icons wide. Redo 119 gives
		// 19, which is column 1, row 3. Solution 132 gives column 2, row 5.
		int baseID = id - iconBaseId;
		int xOffset = baseID % 6;
		int yOffset = baseID / 6;

		root.icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.icon.setImageBitmap(Bitmap.createBitmap(icons, xOffset * iconBounds.width, yOffset * iconBounds.height, iconBounds.width, iconBounds.height));

		root.label.setTextColor(Color.WHITE);
		root.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.smallPadding);
		root.label.setText(text);
		root.label.setSingleLine();
		root.label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		vbox.addView(root.icon);
		vbox.addView(root.label);

		button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		root.addView(button);

		vbox.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		root.addView(vbox);

		return root;
	}

	/**
	 * Updates the content of the provided button cell with the given text, icon, and button id.
	 *
	 * @param cell       the button cell to update
	 * @param text       the new button text
	 * @param icons      the new icon image sheet
	 * @param iconBounds the new icon bounds
	 * @param id         the new button id
	 */
	private void updateCell(CardButton cell, String text, Bitmap icons, Size iconBounds, int id) {
		// Icon position in the sheet follows from the id
		final int iconBaseId = 100;
		int baseID = id - iconBaseId;
		int xOffset = baseID % 6;
		int yOffset = baseID / 6;
				
		cell.icon.setImageBitmap(Bitmap.createBitmap(icons, xOffset * iconBounds.width, yOffset * iconBounds.height, iconBounds.width, iconBounds.height));
		cell.label.setText(text);
		cell.button.setId(id);
	}

	/**
	 * Setup the background drawable for the control panel.
	 */
	public void setupBackground() {
		DividerDrawable d1 = new DividerDrawable(10, false, true);
		PaintDrawable d2 = new PaintDrawable(host.appContext.highlightColor);
		Drawable[] ld = new Drawable[] { d2, d1 };
		// LayerDrawable draws its first layer at the bottom, so the divider paints over the
		// highlight colour.
		LayerDrawable layer = new LayerDrawable(ld);
		setBackgroundDrawable(layer);
	}

	/**
	 * Refresh the state of the control panel buttons.
	 */
	public void refreshState() {
		Solitaire game = host.game;
		// REFRESH hint cell
		boolean enabled = (game.getState() != Solitaire.ST_INIT && game.getState() != Solitaire.ST_MUST_WIN);
		// Each cell changes only when its state differs, because refreshState runs after every
		// layout. Button 108 needs a state other than ST_INIT or ST_MUST_WIN.
		if (hintCell != null && hintCell.isEnabled() != enabled) {
			hintCell.setEnabled(enabled);
		}
		// REFRESH undo cell
		enabled = (game.getState() != Solitaire.ST_INIT && game.undo() != null);
		// Button 118 needs a started game and a non-null undo().
		if (undoCell != null && undoCell.isEnabled() != enabled) {
			undoCell.setEnabled(enabled);
		}

		// REFRESH GOT SOLUTION STATE AND TEXT
		if (redoCell != null) {
			
			// strings for buttons
			LocalizedStrings str = host.getOptions().strings;
			// Checks run in order. Redo availability wins over the solution label, and 132 appears
			// only when isSolvable holds for the deck's seed. updateCell runs only when the id must
			// change.
			// Never started game
			if (game.getState() == Solitaire.ST_INIT) { // Show a disabled redo if not started
				if (redoCell.button.getId() != 119) {
					updateCell(redoCell, str.redo(), theme.iconSheet, theme.iconSize, 119);
				}
				redoCell.setEnabled(false);
			} else if (game.redo() != null) {
				if (redoCell.button.getId() != 119) {
					updateCell(redoCell, str.redo(), theme.iconSheet, theme.iconSize, 119);
				}
				redoCell.setEnabled(true);
			} else if (game.isSolvable(game.getDeck().getSeed())) {
				if (redoCell.button.getId() != 132) {
					updateCell(redoCell, str.solution(), theme.iconSheet, theme.iconSize, 132);
				}
				redoCell.setEnabled(true);
			} else {
				if (redoCell.button.getId() != 119) {
					updateCell(redoCell, str.redo(), theme.iconSheet, theme.iconSize, 119);
				}
				redoCell.setEnabled(false);
			}
		}
	}

	/**
	 * Apply padding to the control panel layout.
	 */
	public void applyPadding() {
		// Both layouts get the margins, since either one may be the layout shown.
		AbstractTheme theme = host.appContext;
		if (theme.hidden) {
			int padding = theme.marginX;
			topRow.setPadding(padding, 0, padding, theme.marginY);
			grid.setPadding(padding, 0, padding, theme.marginY);
		} else {
			topRow.setPadding(0, 0, 0, 0);
			grid.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public void onClick(View view) {
		// Undo and redo keep the drawer open
		if (view.getId() != 118) {
			if (view.getId() != 119) { 
				// Every other id, including solution 132, closes the drawer before the host
				// handles the click.
				actions.closeDrawer();
			}
		}
		host.onCommand(view.getId(), view);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Update the button states after each layout
		refreshState();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// test if all the buttons fit in one row
		topRow.measure(0,0);
		// Measured unconstrained, this is the single-row width. If it exceeds the offered width,
		// the two-row grid is shown instead.
		int maxWidth = topRow.getMeasuredWidth();
		if (maxWidth > MeasureSpec.getSize(widthMeasureSpec)) {
			View c;
			// find hint cell, undo cell and redo or solution cell
			TableRow row;
			// The cell references are looked up on every measure so they point into the attached
			// layout, not the detached one.
			for (int k = 0; k < grid.getChildCount(); k++) {
				row = (TableRow) grid.getChildAt(k);
				for (int w = 0; w < row.getChildCount(); w++) {
					c = row.getChildAt(w);

					if (c.findViewById(108) != null) {
						hintCell = c;
					}
					if (c.findViewById(118) != null) {
						undoCell = c;
					}
					if (c.findViewById(119) != null) {
						redoCell = (CardButton) c;
					}
					if (c.findViewById(132) != null) {
						redoCell = (CardButton) c;
					}
				}
			}
			if (getChildAt(0) != grid) {
				// Views are swapped only when the wrong layout is attached; removeAllViewsInLayout
				// avoids requesting another layout while measuring.
				removeAllViewsInLayout();
				addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}					
		} else { 
			// find hint cell, undo cell and redo or solution cell
			for (int k = 0; k < topRow.getChildCount(); k++) {
				View c = topRow.getChildAt(k);

				if (c.findViewById(108) != null) {
					hintCell = c;
				}
				if (c.findViewById(118) != null) {
					undoCell = c;
				}
				if (c.findViewById(119) != null) {
					redoCell = (CardButton) c;
				}
				if (c.findViewById(132) != null) {
					redoCell = (CardButton) c;
				}
			}

			if (getChildAt(0) != topRow) {
				removeAllViewsInLayout();
				addView(topRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
