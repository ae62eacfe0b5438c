/*
 * Plays the game's sound effects from a SoundPool whose samples load on a background thread into
 * an indexed list. The play method maps request codes 0 to 8 onto list entries. It keeps
 * lastSound, the previous request, to drop repeats and to choose between entries 3 and 4 for
 * request 4. The playSoundAt method picks one of the variations held in entry 9. Sounds are heard
 * only when GameSettings has sound enabled and a volume above zero, yet lastSound is updated
 * either way, and requests made before loading reaches their entry stay silent.
 */
package app.freecell.board;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obvora.freecell.ads.R;

import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////
///
/// Plays the various sound effects used by the game.
///
///////////////////////////////////////////////////////////////////////////////

public class SoundPlayer
{
	private final SoundPool soundPool;
	private final GameSettings options;
	private final GameView controller;
	/**
	 * Each entry holds the SoundPool ids for one sound, and only entry 9 holds more than one. The
	 * list is filled by the loading thread and read by play and playSoundAt; Vector's methods are
	 * synchronized.
	 */
	private final Vector<int[]> soundIds = new Vector<int[]>();
	/**
	 * Holds the previous request code, not always the sound that was heard. Request 6 and unknown
	 * codes store 2, and requests 7 and 8 leave it unchanged. It starts at 2.
	 */
	private int lastSound;

	///////////////////////////////////////////////////////////////////////////
	///
	/// Creates the SoundPlayer.
	///
	/// @param context The Android context.
	/// @param controller The object to query about the state of the controls.
	/// @param options The objet to query about the sound settings.
	///
	///////////////////////////////////////////////////////////////////////////
	public SoundPlayer(final Context context, GameView controller, GameSettings options)
	{
		this.controller = controller;
		this.options = options;
		// Up to 16 sounds can play at once, on the music audio stream.
		soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		loadSounds(context);
		lastSound = 2;
	}

	///////////////////////////////////////////////////////////////////////////
	private void loadSounds(final Context context)
	{
		Runnable loadClosure = new Runnable()
		{
			@Override
			public void run()
			{
				// The add order defines the indexes used in play and playSoundAt, so they
				// must stay aligned. Entry 9 holds thirteen variations.
				soundIds.add(new int[] { soundPool.load(context, R.raw.deal52, 1) });
				soundIds.add(new int[] { soundPool.load(context, R.raw.get, 1) });
				soundIds.add(new int[] { soundPool.load(context, R.raw.put, 1) });
				soundIds.add(new int[] { soundPool.load(context, R.raw.move180, 1) });
				soundIds.add(new int[] { soundPool.load(context, R.raw.put180, 1) });
				soundIds.add(new int[] { soundPool.load(context, R.raw.collect, 1) });
				soundIds.add(new int[] { soundPool.load(context, R.raw.victory, 1) });
				soundIds.add(new int[] { soundPool.load(context, R.raw.defeat, 1) });
				soundIds.add(new int[] { soundPool.load(context, R.raw.bell, 1) });

				soundIds.add(new int[] {
					soundPool.load(context, R.raw.victory1, 1),
					soundPool.load(context, R.raw.victory2, 1),
					soundPool.load(context, R.raw.victory3, 1),
					soundPool.load(context, R.raw.victory4, 1),
					soundPool.load(context, R.raw.victory5, 1),
					soundPool.load(context, R.raw.victory6, 1),
					soundPool.load(context, R.raw.victory7, 1),
					soundPool.load(context, R.raw.victory8, 1),
					soundPool.load(context, R.raw.victory9, 1),
					soundPool.load(context, R.raw.victory10, 1),
					soundPool.load(context, R.raw.victory11, 1),
					soundPool.load(context, R.raw.victory12, 1),
					soundPool.load(context, R.raw.victory13, 1)
				});
			}
		};

		// The constructor returns before any entry exists, because loading runs on this separate
		// thread.
		new Thread(loadClosure).start();
	}

	///////////////////////////////////////////////////////////////////////////
	private int[] getSoundIds(int index)
	{
		// An index past the entries loaded so far throws, and this returns null. Both play methods
		// treat null as nothing to play.
		try
		{
			return soundIds.get(index);
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Releases the low-level sound resources used by this object.
	///
	///////////////////////////////////////////////////////////////////////////
	public void release()
	{
		soundPool.release();
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Plays a standard sound.
	///
	/// @param soundId The symbolic identifier of the sound to play.
	///
	///////////////////////////////////////////////////////////////////////////
	public void play(int soundId)
	{
		int[] ids = null;

		switch (soundId)
		{
			case 0:
			{
				ids = getSoundIds(0);
				lastSound = 0;
				break;
			}

			case 1:
			{
				// Request 1 right after request 3 is silent, since request 3 already played the
				// same entry 1 sample. It still records 1.
				if (lastSound == 3)
				{
					lastSound = 1;
					return;
				}
				else
				{
					ids = getSoundIds(1);
					lastSound = 1;
				}

				break;
			}

			case 2:
			{
				ids = getSoundIds(2);
				lastSound = 2;
				break;
			}

			case 3:
			{
				// Repeated 3 requests play entry 1 only once, until another request changes
				// lastSound.
				if (lastSound == 3)
					return;
				else
				{
					ids = getSoundIds(1);
					lastSound = 3;
				}

				break;
			}

			case 4:
			{
				// With control type 0 and key-down state 2, entry 1 plays. Otherwise entry 4
				// follows a request of 1 or 3, and entry 3 follows anything else.
				if (controller.getControlType() == 0 && controller.getStateOnKeyDown() == 2)
					ids = getSoundIds(1);
				else
				{
					if (lastSound == 1 || lastSound == 3)
						ids = getSoundIds(4);
					else
						ids = getSoundIds(3);
				}

				lastSound = 4;
				break;
			}

			case 5:
			{
				// Back-to-back 5 requests play once, until another request changes lastSound.
				if (lastSound != 5)
				{
					ids = getSoundIds(5);
					lastSound = 5;
				}

				break;
			}

			case 6:
			{
				ids = getSoundIds(6);
				lastSound = 2;
				break;
			}

			case 7:
			{
				ids = getSoundIds(7);
				break;
			}

			case 8:
			{
				ids = getSoundIds(8);
				break;
			}

			default:
			{
				// Unknown codes play nothing but reset lastSound to 2.
				lastSound = 2;
				return;
			}
		}

		if (options.soundEnabled)
		{
			float volume = options.soundVolume;

			// The sound plays at the same volume on both channels, with priority 1, no loop and
			// normal rate.
			if (volume > 0 && ids != null && ids.length > 0)
				soundPool.play(ids[0], volume, volume, 1, 0, 1.0f);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Plays a standard sound.
	///
	/// @param soundId The symbolic identifier of the sound to play.
	/// @param variation The variation of the sound to play.
	///
	///////////////////////////////////////////////////////////////////////////
	public void playSoundAt(int soundId, int variation)
	{
		switch (soundId)
		{
			case 9:
			{
				int[] ids = getSoundIds(9);
				// lastSound becomes 9 even when muted. No case in play tests for 9, so any later
				// request takes its non-repeat branch.
				lastSound = 9;

				if (options.soundEnabled)
				{
					float volume = options.soundVolume;

					// A variation at or past the entry's length plays nothing. Entry 9 holds 13
					// ids, so variations 0 to 12 play.
					if (volume > 0 && ids != null && variation < ids.length)
						soundPool.play(ids[variation], volume, volume, 1, 0, 1.0f);
				}

				break;
			}

			default:
				// Any code other than 9 plays nothing and resets lastSound to 2.
				lastSound = 2;
				break;
		}
	}
}
