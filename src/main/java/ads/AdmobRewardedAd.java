/*
 * Wraps an AdMob RewardedVideoAd behind AdController. setCallback stores the tracking listener and
 * gets the video instance, so it must come first; load (or loadLater after a delay) then requests
 * with fixed keywords and the personalization flag. Load results are kept in lastError and
 * forwarded. show mutes the music stream for a zero volume, and the close callback unmutes,
 * reports whether a reward arrived to the one-shot rewardListener, and clears it.
 */
package ads;

import android.content.Context;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobRewardedAd implements AdController {

    private Context context;
    private String adUnitId;
    /**
     * -1 before any result of the current request, 0 after a load, and 1, 2 or 3 after a no-fill,
     * network or other failure.
     */
    private int lastError;
    private RewardedVideoAd rewardedAd;
    private Location location;
    private AdTrackingListener listener;
    /**
     * Receives one onRewardResult at the next close and is then cleared, so it must be set again
     * before each show.
     */
    private OnMuteChangedListener rewardListener;
    private float volume;
    private boolean personalized;
    private Runnable pendingRunnable;
    	
    public AdmobRewardedAd(Context context, String adUnitId) {
    	this.context = context;
    	this.adUnitId = adUnitId;
    	this.listener = null;
    	this.location = null;
    	this.pendingRunnable = null;
    	this.lastError = -1;
    	this.volume = 0.5f;
    	MobileAds.setAppVolume(volume);
    	this.personalized = false;
    }
    
    private void setMuted(boolean value) {
        	if (Build.VERSION.SDK_INT < 23) {
        		return;
        	}
        	try {
        		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        		audio.setStreamMute(AudioManager.STREAM_MUSIC, value);
        	} catch (Exception exc) {
        	}
    }
    
    private RewardedVideoAd createRewardedAd() {
    	final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
    	rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
    		// Set by onRewarded and cleared when a video opens and after it closes, so each result
    		// reflects only the latest video.
    		boolean rewarded = false;
    		
    		public void onRewarded(RewardItem item) {
    			rewarded = true;
    			if (listener != null) {
    				listener.onRewarded(adUnitId, item.getType(), item.getAmount());
    			}
    		}
    		
    		@Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            	// Undoes the mute that show applied for a zero volume.
            	if (volume == 0.0f) {
			        setMuted(false);
			    }
            	
            	// The result is reported before the flag and rewardListener are reset; the
            	// tracking listener is notified after.
            	if (rewardListener != null) {
            		rewardListener.onRewardResult(rewarded);
            	}
            	
            	rewarded = false;
            	rewardListener = null;
            	
            	if (listener != null) {
    				listener.onClosed(adUnitId);
    			}
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            	if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
    				Log.w("Admob_RV", "FAILED - no fill");
    				lastError = 1;
    			} else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
    				Log.w("Admob_RV", "FAILED - network");
    				lastError = 2;
    			} else {
    				Log.w("Admob_RV", "FAILED");
    				lastError = 3;
    			}
            	if (listener != null) {
					// lastError is set before this call, so the listener can already read it
					// through getLastError.
					listener.onFailedToLoad(adUnitId, lastError);
				}
            }

            @Override
            public void onRewardedVideoAdLoaded() {
            	Log.w("Admob_RV", "RECEIVED");
            	lastError = 0;
            	if (listener != null) {
    				listener.onLoaded(adUnitId);
    			}
            }

            @Override
            public void onRewardedVideoAdOpened() {
            	rewarded = false;
            }

            @Override
            public void onRewardedVideoStarted() {
            }
            
            @Override
            public void onRewardedVideoCompleted() {
            }
        });
    	return rewardedVideoAd;
    }
    
    private AdRequest createRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (location != null) {
        	builder.setLocation(location);
        }
    	
    	builder.addKeyword("solitaire");    		
    	builder.addKeyword("freecell");
    	builder.addKeyword("spider");
    	builder.addKeyword("klondike");
		builder.addKeyword("yukon");
		builder.addKeyword("cards");
		builder.addKeyword("games");
		builder.addKeyword("fun");
		builder.addKeyword("entertainment");
		
    	// The "npa" extra set to "1" asks AdMob for non-personalized ads unless
    	// setPersonalized(true) was called.
    	if (!personalized) {
	        Bundle bundle = new Bundle();
	        bundle.putString("npa", "1");
	        builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
	    }

        Log.w("Admob_RV", (!personalized ? "NON_PERSONALIZED" : "PERSONALIZED"));
		
		return builder.build();
    }
    
	@Override
	public void load() {
		if (rewardedAd == null)
			return;
		
		if (pendingRunnable != null) {
			return;
		}
		
		// Reset so that getLastError reports -1 until this request succeeds or fails.
		lastError = -1;
		
		rewardedAd.loadAd(adUnitId, createRequest());
	}

	@Override
	public void setVolume(float volume, boolean muted) {
		if (muted) {
			volume = 0.0f;
		}
		if (this.volume == volume) {
	    	return;
	    }

	    this.volume = volume;
	    
	    float value = this.volume;
	    
	    // On API 23 and later, a zero volume still plays at 0.5 for the app, and show mutes the
	    // music stream instead.
	    if (value == 0.0f && Build.VERSION.SDK_INT >= 23) {
    		value = 0.5f;
	    }
	    
	    MobileAds.setAppVolume(value);

	    // A loaded video is dropped: reload gets the instance again with a new listener, and load
	    // requests again unless a delayed load is pending.
	    if (isLoaded()) {
	    	reload();
	    	load();
	    }
	}

	@Override
	public void loadLater(View view, long delay) {
		if (rewardedAd == null) {
			return;
		}
		// Each call replaces pendingRunnable, so an earlier posted runnable finds a mismatch and
		// returns; while one waits, direct load calls are skipped.
		pendingRunnable = new Runnable() {
	    	public void run() {
	    		if (pendingRunnable != this) {
	    			return;
	    		}
	    		pendingRunnable = null;
	    		load();
	    	}
	    };
	    view.postDelayed(pendingRunnable, delay);
	}

	@Override
	public void setListener(OnMuteChangedListener listener) {
		// Stores only the one-shot result listener; unlike setCallback, it does not create the
		// video instance.
		this.rewardListener = listener;
	}

	@Override
	public void setCallback(AdTrackingListener listener) {
		this.listener = listener;
		// The video ad instance exists only after setCallback; load(), loadLater() and
		// show() do nothing before it.
		rewardedAd = createRewardedAd();
	}
	
	@Override
	public void setPersonalized(boolean personalized) {
		this.personalized = personalized;
	}
	
	/**
	 * Asks MobileAds for the instance and sets a new listener with a fresh rewarded flag, without
	 * loading.
	 */
	public void reload() {
		rewardedAd = createRewardedAd();
	}
	
	@Override
	public boolean isLoaded() {
		return rewardedAd != null && rewardedAd.isLoaded();
	}

	@Override
	public void show() {
		if (rewardedAd == null) {
			return;
		}
		
		// Muted only when a video will show, as only its close undoes the mute.
		if (volume == 0.0f && rewardedAd.isLoaded()) {
			setMuted(true);
		}
		
		rewardedAd.show();
	}

	@Override
	public int getLastError() {
		return lastError;
	}
}
