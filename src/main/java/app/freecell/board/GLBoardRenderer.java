/*
 * Lays out the board from the view size and zoom, maps touches back to a pile and card index, and
 * draws each frame with GLES20, where FillRenderer paints one texture into a viewport set to the
 * target rectangle. Every card face, the back, the empty place, the mark and the status line are
 * painted on a Canvas by decode() and uploaded as textures; load() uploads them again and renders
 * the felt and its shade into a FrameBuffer whenever stale is set. Animations are Sprite objects
 * added to the shared animation loop, and draw() reads their progress t each frame: dealt or won
 * cards come from sprites, held cards in flight from moving, and hint marks from hints and
 * hintMarks. layout() must run before load() can upload anything, since faceWidth sizes the card
 * textures.
 */
package app.freecell.board;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.io.IOException;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.gl.render.FillRenderer;
import app.gl.render.FrameBuffer;
import app.gl.render.GradientFillRenderer;
import app.gl.render.Texture;
import app.picker.AnimationLoop;
import app.ui.theme.AbstractTheme;

///////////////////////////////////////////////////////////////////////////////
///
/// Lays out, hit-tests, animates and draws the board with OpenGL ES 2.
///
/// Piles 0-3 are the cells and 4-7 the foundations in the top row, 8-15 the
/// columns below. The held cards (the game's pending stack) are drawn over
/// the selected pile. Each card is a placeholder drawn into its own texture.
///
///////////////////////////////////////////////////////////////////////////////

public class GLBoardRenderer extends BaseRenderer implements Texture.BitmapSource
{
	// Texture slots after the 52 faces. A texture's resource id is its slot + 1.
	private static final int BACK = 52;
	private static final int SLOT = 53;
	private static final int MARK = 54;
	/**
	 * STATUS is the last slot, so textures holds STATUS + 1 entries; only this texture is sized to
	 * the surface instead of the card face.
	 */
	private static final int STATUS = 55;

	// Back colours in the order of the Options page: simple, red, green, blue.
	private static final int[] BACK_COLORS = {0xFF606878, 0xFFB02828, 0xFF287838, 0xFF2848A0};
	// The felt's shade, as in AbstractTheme's background: clear in the middle, half black outside.
	private static final float[] SHADE = {0, 0, 0, 0, 0, 0, 0, 0.5F};
	// Clubs, diamonds, hearts, spades: Card's suit order.
	private static final String SUITS = "\u2663\u2666\u2665\u2660";

	private final GameSettings options;
	private final FillRenderer fill;
	private final GradientFillRenderer shade;
	/**
	 * Indexed by slot, where slots 0 to 51 are the values the piles hold, so a pile value is
	 * passed straight to drawCard().
	 */
	private final Texture[] textures = new Texture[STATUS + 1];
	private final Texture logo;
	private Texture felt;
	/**
	 * Created by load(); while it is null, draw() draws nothing.
	 */
	private FrameBuffer background;
	/**
	 * Set by reloadResources(), onSurfaceCreated() and onSurfaceChanged(), and cleared by load();
	 * volatile, so a set from any thread is seen by the next draw().
	 */
	private volatile boolean stale = true;
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * The text last painted into the status texture: draw() uploads that texture again only when
	 * status() differs from it, and decode() reads it.
	 */
	private String statusText = "";

	// Layout, in view pixels. faceWidth and faceHeight are the largest card, the size the
	// textures are drawn at.
	private final float[] pileX = new float[16];
	private final float[] pileY = new float[16];
	private float cardWidth;
	private float cardHeight;
	private float gap;
	/**
	 * The widest offset between stacked column cards, 0.28 of a card height; step() only ever
	 * shrinks it.
	 */
	private float faceStep;
	/**
	 * The lowest y a column card may end at, one gap above the status line.
	 */
	private float bottom;
	private int faceWidth;
	private int faceHeight;
	private int statusHeight;

	// The pointer: the last press and the card under it, and the drag offset from it.
	private int pressX;
	private int pressY;
	/**
	 * 100 means no pile: pileAt() returns it on a miss, and draw() shows a drag only for a
	 * pressPile below 16.
	 */
	private int pressPile = 100;
	/**
	 * Index among the shown cards of the pressed pile, held cards included; a drag with nothing
	 * held moves this card and all above it.
	 */
	private int pressIndex;
	private Card highlighted;
	private boolean dragging;
	private int dragX;
	private int dragY;

	// What the running animation moves: the held cards, the dealt or won cards, or the hints.
	private Sprite moving;
	/**
	 * Column offsets at the source and the destination, held cards counted; draw() blends them by
	 * moving.t so the fanned run stretches or shrinks in flight.
	 */
	private float moveStep0;
	private float moveStep1;
	/**
	 * The 52 dealt or won cards; the end listener keeps them while winning is true.
	 */
	private Sprite[] sprites;
	private boolean winning;
	private Sprite[] hints;
	/**
	 * Three ints per hint: the source pile, how many of its top cards are marked, and the
	 * destination pile.
	 */
	private int[] hintMarks;

	/**
	 * True while a clockTick is posted, so updateAnimation() never posts a second one; the tick
	 * clears it so the next call can post again.
	 */
	private boolean clockPending;
	private final Runnable clockTick = new Runnable()
	{
		@Override
		public void run()
		{
			clockPending = false;
			redraw();
		}
	};

	///////////////////////////////////////////////////////////////////////////
	///
	/// Drives one card (or the held cards) from (x0, y0) to (x1, y1) on the
	/// animation loop's clock. t is the eased progress, 0 to 1.
	///
	///////////////////////////////////////////////////////////////////////////
	private class Sprite extends Animation
	{
		final int card;
		final float x0, y0, x1, y1;
		/**
		 * Only win sprites get a note; -1 plays nothing.
		 */
		int note = -1;
		/**
		 * Last value the loop passed in: 0 means not yet started and 1 finished, which is how
		 * draw() tells waiting, moving and landed cards apart.
		 */
		float t;

		Sprite(int card, float x0, float y0, float x1, float y1, long offset, long duration)
		{
			this.card = card;
			this.x0 = x0;
			this.y0 = y0;
			this.x1 = x1;
			this.y1 = y1;
			// The loop ends at start + offset + duration, so the start time must be set first.
			setStartTime(System.currentTimeMillis());
			setStartOffset(offset);
			setDuration(duration);
		}

		@Override
		protected void applyTransformation(float t, Transformation transformation)
		{
			// The loop passes no transformation. A note plays as its card sets off; a skipped
			// animation jumps straight to 1 and stays silent.
			if (note >= 0 && this.t == 0 && t > 0 && t < 1)
				view.getSound().playSoundAt(9, note);
			this.t = t;
		}

		float x()
		{
			// Linear in t: x0 100, x1 300 and t 0.25 give 150.
			return x0 + (x1 - x0) * t;
		}

		float y()
		{
			return y0 + (y1 - y0) * t;
		}
	}

	/**
	 * Textures are only created here, with resource id slot + 1, which decode() maps back to the
	 * slot; the GL uploads wait for load() on the render thread.
	 */
	public GLBoardRenderer(GameView view, Solitaire game, AbstractTheme theme, GameSettings options, Bitmap logo)
	{
		super(view, game, theme);
		this.options = options;
		this.logo = new Texture(logo, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
		for (int i = 0; i < textures.length; i++)
			textures[i] = new Texture(i + 1, this, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
		try
		{
			fill = new FillRenderer(theme.activity);
			shade = new GradientFillRenderer(theme.activity);
		}
		catch (IOException e)
		{
			// The shaders are part of the app's assets.
			throw new RuntimeException(e);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Places the piles for the view size, the card size (zoom 0 to 1), the
	/// large-card setting and the status line.
	///
	///////////////////////////////////////////////////////////////////////////
	private void layout()
	{
		int w = getBoardWidth();
		int h = getBoardHeight();

		// Before the view has a size the old layout stays unchanged.
		if (w <= 0 || h <= 0)
			return;

		gap = Math.min(w, h) / 60F;
		// Integer arithmetic: a gutter of 25 gives 37.
		statusHeight = options.showStatus ? theme.gutter * 3 / 2 : 0;

		// The largest card fits 8 columns across, and a card row over a column of 13 cards down.
		float fit = Math.min((w - 9 * gap) / 8, (h - statusHeight - 3 * gap) / 4.6F / 1.4F);
		faceWidth = (int) fit;
		faceHeight = (int) (fit * 1.4F);
		// Zoom scales the card from 0.6 to 1 of the fit, and large cards off takes a further 0.85;
		// textures stay at faceWidth, so smaller cards are scaled down, not painted again.
		cardWidth = fit * (0.6F + 0.4F * getZoom()) * (options.useLargeCards ? 1 : 0.85F);
		cardHeight = cardWidth * 1.4F;
		faceStep = cardHeight * 0.28F;
		bottom = h - statusHeight - gap;

		// Centres the eight columns: in the example above at full zoom, left = (1080 - 918 - 126)
		// / 2 = 18.
		float left = (w - 8 * cardWidth - 7 * gap) / 2;
		for (int p = 0; p < 16; p++)
		{
			pileX[p] = left + (p % 8) * (cardWidth + gap);
			// The top row sits one gap below the top, the columns two gaps below the top row.
			pileY[p] = p < 8 ? gap : 3 * gap + cardHeight;
		}
	}

	// The offset between the cards of a column of n, shrunk so that the last ends above the bottom.
	private float step(int pile, int n)
	{
		if (pile < 8 || n < 2)
			return 0;
		// Top-row piles and single cards never fan. With pileY 400, bottom 1000, cardHeight 160
		// and 20 cards, (1000 - 160 - 400) / 19 = 23.2 is below faceStep and wins; the max keeps
		// the step from going negative when a pile starts too low.
		return Math.max(0, Math.min(faceStep, (bottom - cardHeight - pileY[pile]) / (n - 1)));
	}

	private boolean flying()
	{
		// moving is cleared only by the end listener, so the running check keeps a finished sprite
		// from placing the held cards.
		return moving != null && animation.isRunning();
	}

	// The cards shown on a pile, with the held ones over the selected pile.
	private int count(int pile)
	{
		int n = game.getBoard().getPile(pile).size();
		// While the held cards fly they are drawn at the sprite, so they are not counted on the
		// selected pile.
		if (pile == getSelection() && !flying())
			n += game.getPending().size();
		return n;
	}

	private int cardAt(int pile, int i)
	{
		IntStack cards = game.getBoard().getPile(pile);
		if (i < cards.size())
			return cards.getValue(i);
		IntStack hand = game.getPending();
		// Indices past the pile reach into the held cards, taken from the pending stack's end:
		// with 3 pile cards and 2 held, i 3 reads hand value 1 and i 4 reads hand value 0, the
		// order draw() uses.
		return hand.getValue(hand.size() - 1 - (i - cards.size()));
	}

	@Override
	public int pileAt(int x, int y, boolean down)
	{
		// A press must hit a card or an empty place, and keeps the card under it. A release
		// counts anywhere in a pile's column, gaps included.
		float slack = down ? 0 : gap / 2;

		for (int p = 0; p < 16; p++)
		{
			// Only x is bounded on both sides (widened by slack on a release); y needs only to be
			// at or below the pile's top.
			if (x < pileX[p] - slack || x >= pileX[p] + cardWidth + slack || y < pileY[p] - slack)
				continue;

			int n = count(p);
			float step = step(p, n);

			if (!down)
			{
				// A release counts in the top row only within a card height plus slack; in a
				// column it counts at any y below the top.
				if (p >= 8 || y < pileY[p] + cardHeight + slack)
					return p;
				continue;
			}

			// A press below the last shown card misses; on an empty pile n - 1 is clamped to 0, so
			// the empty place itself still counts.
			if (y >= pileY[p] + cardHeight + Math.max(n - 1, 0) * step)
				continue;

			pressX = x;
			pressY = y;
			pressPile = p;
			// A top-row press takes the top card; in a column the index counts steps from the top
			// and is clamped to the last card, so y 100 below the top with step 40 gives index 2.
			pressIndex = step == 0 ? Math.max(n - 1, 0) : Math.min((int) ((y - pileY[p]) / step), n - 1);
			highlighted = n == 0 ? null : game.getDeck().getCard(cardAt(p, pressIndex));
			return p;
		}

		// Only a missed press clears the press state; a missed release leaves it as it was.
		if (down)
		{
			pressPile = 100;
			highlighted = null;
		}
		return 100;
	}

	@Override
	public Card getHighlightedCard()
	{
		return highlighted;
	}

	@Override
	public void beginDrag(int x, int y)
	{
		pressX = x;
		pressY = y;
		// Resets the offset so dragTo() measures from this point.
		dragX = 0;
		dragY = 0;
	}

	@Override
	public void dragTo(int x, int y)
	{
		// The held cards follow the pointer; with none held, the pressed card and those on it.
		dragging = true;
		dragX = x - pressX;
		dragY = y - pressY;
		redraw();
	}

	@Override
	public void endDrag()
	{
		// The offset stays for a move that starts from where the cards were dropped.
		dragging = false;
	}

	@Override
	public void cancelDrag(int x, int y)
	{
		dragging = false;
		dragX = 0;
		dragY = 0;
		pressX = x;
		pressY = y;
	}

	@Override
	public boolean isDragging()
	{
		return dragging;
	}

	@Override
	public boolean isAnimating()
	{
		return animation.isRunning();
	}

	// Runs what was added to the loop. The renderer's part of the end comes first, because the
	// listener may start the next animation at once.
	private void start(final AnimationLoop.Listener listener, final int endSound)
	{
		animation.setListener(new AnimationLoop.Listener()
		{
			@Override
			public void onAnimationStart(AnimationLoop loop)
			{
				listener.onAnimationStart(loop);
			}

			@Override
			public void onAnimationEnd(AnimationLoop loop)
			{
				// Cleared before the listener runs, so an animation it starts is not wiped out;
				// win sprites stay while winning so draw() can show them at rest.
				moving = null;
				hints = null;
				if (!winning)
					sprites = null;
				// An endSound of -1 plays nothing.
				if (endSound >= 0)
					view.getSound().play(endSound);
				listener.onAnimationEnd(loop);
			}
		});
		animation.start();
	}

	@Override
	public void animateMove(int from, int to, int direction, AnimationLoop.Listener listener)
	{
		// The held cards fly from over one pile (or from where they were dropped) to over the
		// other. Redo and undo pick them up themselves, so they sound the pick-up too.
		int held = game.getPending().size();
		int a = game.getBoard().getPile(from).size();
		int b = game.getBoard().getPile(to).size();

		// Steps are taken with the held cards counted on both piles, matching what count() gives
		// the selected pile while nothing flies.
		moveStep0 = step(from, a + held);
		moveStep1 = step(to, b + held);
		// Starts at depth a on the source, shifted by where the cards were dropped: pile y 200, a
		// 3 and step 30 give y 290 plus dragY; it ends at depth b on the destination.
		moving = new Sprite(-1, pileX[from] + dragX, pileY[from] + a * moveStep0 + dragY,
				pileX[to], pileY[to] + b * moveStep1, 0, 300);
		// The drop offset is used up here, so later frames are not shifted by it.
		dragX = 0;
		dragY = 0;
		animation.addAnimation(moving);

		// A direction of 0 plays no pick-up sound; any other value does.
		if (direction != 0)
			view.getSound().play(3);
		start(listener, 4);
	}

	@Override
	public void animateDeal(AnimationLoop.Listener listener)
	{
		// The cards leave a face-down deck at the bottom in the order they were dealt: card i
		// went to pile 8 + i % 8 at depth i / 8.
		Sprite[] cards = new Sprite[52];
		float x = (getBoardWidth() - cardWidth) / 2;
		float y = bottom - cardHeight;

		for (int i = 0; i < cards.length; i++)
		{
			int p = 8 + i % 8;
			IntStack pile = game.getBoard().getPile(p);
			// Landing depth uses the final pile size, so a card lands where draw() places it
			// afterwards; offsets of i * 25 ms stagger the deal, so the last card leaves at 1275
			// ms and lands at 1525 ms.
			cards[i] = new Sprite(pile.getValue(i / 8), x, y, pileX[p], pileY[p] + (i / 8) * step(p, pile.size()), i * 25, 250);
			animation.addAnimation(cards[i]);
		}

		// With winning false the end listener drops the sprites and draw() shows the board from
		// the game again.
		winning = false;
		sprites = cards;
		view.getSound().play(0);
		start(listener, -1);
	}

	@Override
	public void animateWin(AnimationLoop.Listener listener)
	{
		// The foundations empty from the kings down, one note to a rank, and the cards come to
		// rest across the board until the win dialog is closed. The listener's start clears the
		// board, so the cards are taken first.
		Random random = new Random();
		Sprite[] cards = new Sprite[52];
		int k = 0;

		for (int i = 12; i >= 0; i--)
		{
			for (int p = 4; p < 8; p++)
			{
				// Index 12 is each foundation's top card. The delay is 200 ms per rank taken plus
				// 40 ms per foundation, so i 10 on pile 6 starts at 400 + 80 = 480 ms; the target
				// lies anywhere across the width and between the column tops and bottom -
				// cardHeight.
				Sprite card = new Sprite(game.getBoard().getPile(p).getValue(i), pileX[p], pileY[p],
						random.nextFloat() * (getBoardWidth() - cardWidth),
						pileY[8] + random.nextFloat() * (bottom - cardHeight - pileY[8]),
						(12 - i) * 200 + (p - 4) * 40, 500);
				if (p == 4)
					card.note = 12 - i;
				cards[k++] = card;
				animation.addAnimation(card);
			}
		}

		// winning keeps the sprites after the end and makes draw() show faces all the way.
		winning = true;
		sprites = cards;
		start(listener, -1);
	}

	@Override
	public void animateHint(MoveStack moves, int[] depths, AnimationLoop.Listener listener)
	{
		// One hint after the other: the cards to move and the place they can go are marked.
		Move move = new Move(0, 0, 0);
		Sprite[] blinks = new Sprite[moves.size()];
		int[] marks = new int[blinks.length * 3];

		for (int i = 0; i < blinks.length; i++)
		{
			moves.get(i, move);
			marks[i * 3] = move.source;
			marks[i * 3 + 1] = depths[i];
			marks[i * 3 + 2] = move.destination;
			// A sprite that goes nowhere only keeps time: hint i shows for 700 ms from i * 800,
			// leaving 100 ms without marks before the next; draw() marks while 0 < t < 1.
			blinks[i] = new Sprite(-1, 0, 0, 0, 0, i * 800, 700);
			animation.addAnimation(blinks[i]);
		}

		hintMarks = marks;
		hints = blinks;
		start(listener, -1);
	}

	@Override
	public void onWinDialogDismissed()
	{
		// The game goes on only once no animation runs.
		skipAnimation();
		// Cleared after the skip, because the end listener keeps the sprites while winning is
		// still set.
		winning = false;
		sprites = null;
		redraw();
	}

	@Override
	public void updateAnimation()
	{
		// The status line's clock moves on by itself: one more frame a second while the game runs.
		int state = game.getState();

		// Posts only when the status line is shown and a timed game is in play; a second call
		// before the tick fires posts nothing.
		if (statusHeight > 0 && game.isRecording() && (state == Solitaire.ST_ACTIVE || state == Solitaire.ST_CARD_SELECTED) && !clockPending)
		{
			clockPending = true;
			view.postDelayed(clockTick, 1000);
		}
	}

	@Override
	public void refreshPile(int pile)
	{
		redraw();
	}

	@Override
	public void syncBoard()
	{
		redraw();
	}

	@Override
	public void resetBoard()
	{
		dragging = false;
		dragX = 0;
		dragY = 0;
		pressPile = 100;
		highlighted = null;
		redraw();
	}

	@Override
	public void reloadTheme()
	{
		// Layout comes first, because the texture sizes come from faceWidth.
		layout();
		reloadResources();
	}

	@Override
	public void reloadResources()
	{
		stale = true;
		redraw();
	}

	@Override
	public float setZoom(float value)
	{
		float zoom = super.setZoom(value);
		// layout() reads the zoom through getZoom(), so the super call must set it first.
		layout();
		redraw();
		return zoom;
	}

	@Override
	public void setViewSize(int w, int h)
	{
		// The size arguments go unused: layout() reads getBoardWidth() and getBoardHeight().
		layout();
	}

	@Override
	public void pause()
	{
		// Drops a posted tick and clears the flag, so the next updateAnimation() can post one
		// again.
		view.removeCallbacks(clockTick);
		clockPending = false;
	}

	@Override
	public void resume()
	{
		redraw();
	}

	@Override
	public void release()
	{
		// The GL objects go with the context, which the pause before this has ended.
		pause();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		fill.setup();
		shade.init();
		// A new context has none of the old textures, so the next draw() loads them all.
		stale = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		surfaceWidth = w;
		surfaceHeight = h;
		// The frame buffer and the status texture take the surface size, so a new size forces a
		// load.
		stale = true;
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Draws a texture: the card placeholders, the back, the empty place, the
	/// selection mark and the status line.
	///
	///////////////////////////////////////////////////////////////////////////
	@Override
	public Bitmap decode(int id)
	{
		int slot = id - 1;
		int w = slot == STATUS ? surfaceWidth : faceWidth;
		// At least 1 pixel high, since Bitmap.createBitmap rejects a zero size while the status
		// line is off.
		int h = slot == STATUS ? Math.max(statusHeight, 1) : faceHeight;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The edge is at least 1 px, else w / 30: a face 114 wide gets edge 3.8 and radius 9.5.
		float edge = Math.max(1, w / 30F);
		float radius = w / 12F;
		RectF shape = new RectF(edge, edge, w - edge, h - edge);

		if (slot == STATUS)
		{
			paint.setColor(Color.WHITE);
			paint.setTextSize(h * 0.6F);
			paint.setTextAlign(Paint.Align.CENTER);
			// Centred across the bitmap, with the baseline at three quarters of its height.
			canvas.drawText(statusText, w / 2F, h * 0.75F, paint);
			return bitmap;
		}

		if (slot == SLOT || slot == MARK)
		{
			// The empty place and the mark share one shape: a filled rounded rectangle, then its
			// outline, each in colours picked by slot.
			paint.setColor(slot == SLOT ? 0x20000000 : 0x40FFD040);
			canvas.drawRoundRect(shape, radius, radius, paint);
			paint.setColor(slot == SLOT ? 0x60FFFFFF : 0xFFFFD040);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(edge);
			canvas.drawRoundRect(shape, radius, radius, paint);
			return bitmap;
		}

		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(shape, radius, radius, paint);

		if (slot == BACK)
		{
			// cardBack indexes BACK_COLORS, so it must be 0 to 3.
			paint.setColor(BACK_COLORS[options.cardBack]);
			canvas.drawRoundRect(new RectF(w * 0.08F, w * 0.08F, w * 0.92F, h - w * 0.08F), radius / 2, radius / 2, paint);
		}
		else
		{
			// Rank and suit in the suit's colour: English letters, or the French R, D, V. The
			// simple face has them large and nothing else; the others add a suit in the middle
			// and take the face size set (auto: large while the cards are small).
			Card card = game.getDeck().getCard(slot);
			String rank = card.toString();
			// Keeps all but the last character of Card.toString(); the suit symbol from SUITS is
			// appended in its place.
			rank = rank.substring(0, rank.length() - 1);
			if (options.cardFace == 2 && card.rank > 10)
				rank = "VDR".substring(card.rank - 11, card.rank - 10);
			boolean large = options.cardFace == 0 || options.faceSize == 2
					|| (options.faceSize == 0 && cardWidth < theme.dpToPx(60));

			// Variant 1 draws in the first colour, any other variant in black.
			paint.setColor(card.variant == 1 ? 0xFFD00000 : Color.BLACK);
			paint.setTextSize(w * (large ? 0.42F : 0.28F));
			// Index in the top-left corner, its baseline 0.8 of the text size below an inset of
			// 0.06 w.
			canvas.drawText(rank + SUITS.charAt(card.suit), w * 0.08F, w * 0.06F + paint.getTextSize() * 0.8F, paint);

			if (options.cardFace != 0)
			{
				paint.setTextSize(w * 0.6F);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(SUITS.substring(card.suit, card.suit + 1), w / 2F, h * 0.75F, paint);
			}
		}

		// The border goes on last, at half the edge width, over everything drawn before it.
		paint.setColor(0xFF909090);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(edge / 2);
		canvas.drawRoundRect(shape, radius, radius, paint);
		return bitmap;
	}

	// Uploads every texture again, and draws the felt and its shade once into a frame buffer.
	private void load()
	{
		// Needs both a layout and a surface; until then stale stays set and every draw() tries
		// again.
		if (faceWidth <= 0 || surfaceWidth <= 0)
			return;

		// Cleared before the uploads, so a reloadResources() that comes during them still forces
		// another load.
		stale = false;
		for (int i = 0; i < textures.length; i++)
			textures[i].deleteTexture();
		logo.deleteTexture();
		if (felt != null)
			felt.deleteTexture();
		if (background != null)
			background.delete();

		for (int i = 0; i < textures.length; i++)
			textures[i].upload();
		logo.upload();
		// A fresh felt texture each time, from the theme's current bitmap.
		felt = new Texture(theme.themeBitmap, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
		felt.upload();

		background = new FrameBuffer(surfaceWidth, surfaceHeight);
		// The felt and shade that follow are drawn into the frame buffer, which is why the default
		// frame buffer 0 is bound again at the end.
		background.create();
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
		// The felt goes down opaque, so nothing under it shows.
		GLES20.glDisable(GLES20.GL_BLEND);
		fill.draw(surfaceWidth / (float) felt.getWidth(), surfaceHeight / (float) felt.getHeight(), felt);
		GLES20.glEnable(GLES20.GL_BLEND);
		// The source is added as it is and the destination scaled by one minus the source alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// The frame buffer's rows run bottom up, so the shade's centre (near the bottom) is given
		// mirrored.
		shade.draw(surfaceWidth, surfaceHeight, surfaceWidth * 0.5F, surfaceHeight * 0.1F, surfaceHeight * 1.1F, SHADE);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	private void drawTexture(Texture texture, float x, float y, float w, float h)
	{
		// GL counts viewport rows from the bottom: a card at y 100, 160 high, on a 1920 surface
		// gets viewport y 1920 - 260 = 1660.
		GLES20.glViewport(Math.round(x), surfaceHeight - Math.round(y + h), Math.round(w), Math.round(h));
		fill.draw(1, 1, texture);
	}

	private void drawCard(int slot, float x, float y)
	{
		drawTexture(textures[slot], x, y, cardWidth, cardHeight);
	}

	private String status()
	{
		String text = options.strings.movesPrefix(false) + game.getScore();
		if (game.isRecording())
			text += "    " + options.strings.timePrefix(false) + formatTime(game.getCounter(), false);
		return text;
	}

	@Override
	public void draw(GL10 gl)
	{
		// Loads lazily on the render thread; until a load succeeds there is no background and
		// nothing is drawn.
		if (stale)
			load();
		if (background == null)
			return;

		Texture board = background.getTexture();
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
		GLES20.glDisable(GLES20.GL_BLEND);
		// The prepared felt is copied with blending off, so it covers the whole of the last frame.
		fill.draw(surfaceWidth / (float) board.getWidth(), 1, board);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Empty places always go down first, so cards cover them.
		for (int p = 0; p < 16; p++)
			drawCard(SLOT, pileX[p], pileY[p]);

		int state = game.getState();
		// The logo only before the first game, centred at its own pixel size.
		if (state == Solitaire.ST_INIT)
			drawTexture(logo, (surfaceWidth - logo.getWidth()) / 2, (surfaceHeight - logo.getHeight()) / 2, logo.getWidth(), logo.getHeight());

		Sprite[] cards = sprites;
		// While sprites are shown, the piles are not drawn from the game.
		if (cards != null && (winning || animation.isRunning()))
		{
			// Cards still waiting lie under those on their way, the last to leave at the bottom.
			// Dealt cards fly face down.
			for (int i = cards.length - 1; i >= 0; i--)
			{
				// t exactly 0 means the card has not set off.
				if (cards[i].t == 0)
					drawCard(winning ? cards[i].card : BACK, cards[i].x0, cards[i].y0);
			}
			for (int i = 0; i < cards.length; i++)
			{
				if (cards[i].t > 0)
					drawCard(winning || cards[i].t == 1 ? cards[i].card : BACK, cards[i].x(), cards[i].y());
			}
		}
		else
		{
			IntStack hand = game.getPending();
			int selection = getSelection();
			// Dragging with nothing held moves the pressed card and all above it: they are left
			// out of the pile below and drawn again at the drag offset.
			boolean dragPile = dragging && hand.size() == 0 && pressPile < 16;

			for (int p = 0; p < 16; p++)
			{
				IntStack pile = game.getBoard().getPile(p);
				// The step counts the held cards, so a pile stays fanned as it is drawn with the
				// hand on it.
				float step = step(p, count(p));
				for (int i = 0; i < pile.size(); i++)
				{
					if (!dragPile || p != pressPile || i < pressIndex)
						drawCard(pile.getValue(i), pileX[p], pileY[p] + i * step);
				}
			}

			if (dragPile)
			{
				IntStack pile = game.getBoard().getPile(pressPile);
				// The pile's own size equals count() here, since nothing is held.
				float step = step(pressPile, pile.size());
				for (int i = pressIndex; i < pile.size(); i++)
					drawCard(pile.getValue(i), pileX[pressPile] + dragX, pileY[pressPile] + i * step + dragY);
			}

			// Held cards are drawn while they fly, or over the selected pile.
			if (hand.size() > 0 && (flying() || selection < 16))
			{
				// The held cards, deepest first, marked as selected.
				float x, y, step;
				if (flying())
				{
					x = moving.x();
					y = moving.y();
					// The offset blends with t: steps 30 and 20 at t 0.5 give 25.
					step = moveStep0 + (moveStep1 - moveStep0) * moving.t;
				}
				else
				{
					int n = count(selection);
					step = step(selection, n);
					x = pileX[selection] + (dragging ? dragX : 0);
					// n includes the hand, so n - hand.size() is the pile's own card count and the
					// held cards start just after it.
					y = pileY[selection] + (n - hand.size()) * step + (dragging ? dragY : 0);
				}
				for (int k = 0; k < hand.size(); k++)
				{
					drawCard(hand.getValue(hand.size() - 1 - k), x, y + k * step);
					drawCard(MARK, x, y + k * step);
				}
			}
			else if (!selectionHidden && !dragging && selection < 16 && state != Solitaire.ST_INIT && state != Solitaire.ST_WON)
			{
				// The keyboard selection: a mark on the pile's top card or its empty place. Touch
				// input hides it with setSelectionHidden(true), keys show it with false.
				int n = count(selection);
				drawCard(MARK, pileX[selection], pileY[selection] + Math.max(n - 1, 0) * step(selection, n));
			}

			Sprite[] blinks = hints;
			if (blinks != null && animation.isRunning())
			{
				for (int i = 0; i < blinks.length; i++)
				{
					// Each hint marks only between its start and end, so one hint shows at a time.
					if (blinks[i].t == 0 || blinks[i].t == 1)
						continue;
					int p = hintMarks[i * 3];
					int n = count(p);
					// Marks the top depth cards of the source: 6 cards with depth 2 marks indices
					// 4 and 5.
					for (int j = n - hintMarks[i * 3 + 1]; j < n; j++)
						drawCard(MARK, pileX[p], pileY[p] + j * step(p, n));
					p = hintMarks[i * 3 + 2];
					n = count(p);
					// The destination's top card, or its empty place when it has none.
					drawCard(MARK, pileX[p], pileY[p] + Math.max(n - 1, 0) * step(p, n));
				}
			}
		}

		// The status line goes last, over everything, but not before the first game.
		if (statusHeight > 0 && state != Solitaire.ST_INIT)
		{
			String text = status();
			// decode() reads statusText, so it is set before the upload; an unchanged text is not
			// uploaded again.
			if (!text.equals(statusText))
			{
				statusText = text;
				textures[STATUS].deleteTexture();
				textures[STATUS].upload();
			}
			drawTexture(textures[STATUS], 0, surfaceHeight - statusHeight, surfaceWidth, statusHeight);
		}
	}
}
