package app.freecell.board;

import android.content.pm.ActivityInfo;

import app.i18n.LocalizedStrings;

import com.obvora.freecell.ads.AdManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

///////////////////////////////////////////////////////////////////////////////
///
/// Holds the preferences which control how the game is played and presented.
///
///////////////////////////////////////////////////////////////////////////////

public class GameSettings
{
	/**
	 * Fields below are saved and restored in a fixed order by writeTo and readFrom. strings and
	 * keepAwake are never saved.
	 */
	public boolean autoPlay = true;
	public int animationMode = 2;
	public boolean dealAnimation = true;
	public boolean winAnimation = true;
	public int moveMode = 1;
	public boolean showStatus = true;
	public boolean vibrate = true;
	public String language = "en";
	public boolean soundEnabled = true;
	public float soundVolume = .5f;
	public LocalizedStrings strings;
	public int gameNumber = 1;
	public int orientation = 0;
	public int cardFace = 1;
	public int faceSize = 0;
	public int cardBack = 0;
	public float cardScaleX = -1;
	public float cardScaleY = -1;
	public int ratingCounter = 0;
	public boolean useLargeCards = false;
	public boolean skipConfirm = false;
	public boolean keepAwake = true;

	///////////////////////////////////////////////////////////////////////////
	///
	/// Gets the number of the next game.
	///
	/// @return The unique identifier for the next game.
	///
	///////////////////////////////////////////////////////////////////////////
	public int nextGameNumber()
	{
		// Keeps game numbers within 1 to 1000000 once they are in range. For example, 999999 gives
		// 1000000, and 1000000 wraps to 1.
		gameNumber = (gameNumber % 1000000) + 1;
		return gameNumber;
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Applies these settings to the current game.
	///
	/// @param drawArea The canvas used to draw the game.
	///
	///////////////////////////////////////////////////////////////////////////
	public void applyToGame(GameView drawArea)
	{
		Solitaire game = drawArea.game;

		// The strings are loaded only while null. A later change of language has no effect here
		// unless strings is cleared first.
		if (strings == null)
			strings = LocalizedStrings.forLanguage(language);

		// Recording is only changed while the game state is ST_INIT.
		if (game.getState() == Solitaire.ST_INIT)
			game.setRecording(autoPlay);

		game.setMode(moveMode);

		// Any other orientation value leaves the activity's requested orientation as it was.
		switch (orientation)
		{
			case 0: drawArea.appContext.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); break;
			case 1: drawArea.appContext.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); break;
			case 2: drawArea.appContext.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); break;
		}

		// hidden is only updated once the app context reports ready.
		if (drawArea.appContext.ready)
			drawArea.appContext.hidden = keepAwake;

		AdManager.setVolume(soundVolume, !soundEnabled);
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Restores these settings from a stream.
	///
	/// @param in The source of the settings.
	/// @param version The version of settings to read.
	///
	///////////////////////////////////////////////////////////////////////////
	public void readFrom(DataInputStream in, int version) throws IOException
	{
		// Each gate sits at the field's position in the stream, so gates cannot be moved to the
		// end. A field that the given version lacks keeps its current value. Data written by
		// writeTo must be read with version 16 or higher.
		if (version >= 6)
			autoPlay = in.readBoolean();

		if (version >= 10)
		{
			animationMode = in.readInt();
			dealAnimation = in.readBoolean();
			
			if (version >= 15)
				winAnimation = in.readBoolean();

			moveMode = in.readInt();
		}
		else
		{
			// Before version 10 the animation setting was a single flag: true maps to animation
			// mode 2, and false to 0.
			boolean oldAnimationSetting = in.readBoolean();
			animationMode = oldAnimationSetting ? 2 : 0;
		}

		showStatus = in.readBoolean();
		vibrate = in.readBoolean();
		language = in.readUTF();

		if (version >= 12)
		{
			soundEnabled = in.readBoolean();
			soundVolume = in.readFloat();
		}

		gameNumber = in.readInt();

		if (version >= 6)
			orientation = in.readInt();

		if (version >= 5)
			cardFace = in.readInt();

		if (version >= 7)
			faceSize = in.readInt();

		if (version >= 13)
			cardBack = in.readInt();

		if (version >= 6)
		{
			cardScaleX = in.readFloat();
			cardScaleY = in.readFloat();
		}

		if (version >= 8)
		{
			// The rating counter stored by versions 8 to 10 is read to stay aligned with the stream,
			// then discarded.
			ratingCounter = in.readInt();

			if (version < 11)
				ratingCounter = 0;
		}

		// These overrides come after all reads, so for streams older than 7 they replace both
		// defaults and read values.
		if (version < 7)
		{
			if (cardFace == 1)
				cardFace = 2;

			faceSize = 2;
		}
		
		if (version >= 14)
			useLargeCards = in.readBoolean();

		if (version >= 16)
			skipConfirm = in.readBoolean();
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Saves these settings to a stream.
	///
	/// @param out The destination of the settings.
	///
	///////////////////////////////////////////////////////////////////////////
	public void writeTo(DataOutputStream out) throws IOException
	{
		// This is the full current layout. It must stay in step with readFrom.
		out.writeBoolean(autoPlay);
		out.writeInt(animationMode);
		out.writeBoolean(dealAnimation);
		out.writeBoolean(winAnimation);
		out.writeInt(moveMode);
		out.writeBoolean(showStatus);
		out.writeBoolean(vibrate);
		out.writeUTF(language);
		out.writeBoolean(soundEnabled);
		out.writeFloat(soundVolume);
		out.writeInt(gameNumber);
		out.writeInt(orientation);
		out.writeInt(cardFace);
		out.writeInt(faceSize);
		out.writeInt(cardBack);
		out.writeFloat(cardScaleX);
		out.writeFloat(cardScaleY);
		out.writeInt(ratingCounter);
		out.writeBoolean(useLargeCards);
		out.writeBoolean(skipConfirm);
	}
}
