/*
 * Wraps an AdMob InterstitialAd behind InterstitialAd2. setListener creates the ad object and must
 * come first; after that, load (or loadLater after a delay) sends a request built from fixed
 * keywords and the personalization flag. The callbacks report status 1, 2 or 3 for no fill,
 * network and other failures. setVolume sets the app volume. For a zero volume, show mutes the
 * music stream until onAdClosed restores it.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdmobInterstitialAd implements InterstitialAd2 {

    private Context context;
    private String adUnitId;
    private InterstitialAd interstitialAd;
    private Location location;
    private AdLogListener listener;
    /**
     * Last volume given to setVolume, 0 when muted; it starts at 0.5, which the constructor also
     * passes to MobileAds.
     */
    private float volume;
    private boolean personalized;
    /**
     * Runnable from the latest loadLater call; it is non-null while a delayed load is waiting.
     */
    private Runnable pendingRunnable;
    
    public AdmobInterstitialAd(Context context, String adUnitId) {
    	this.context = context;
    	this.adUnitId = adUnitId;
    	this.listener = null;
    	this.location = null;
    	this.pendingRunnable = null;
    	this.volume = 0.5f;
    	MobileAds.setAppVolume(volume);
    	this.personalized = false;
    }
    
    private void setMuted(boolean value) {
        	// Below API 23 nothing is muted; on those versions setVolume passes a zero volume to
        	// MobileAds directly instead.
        	if (Build.VERSION.SDK_INT < 23) {
        		return;
        	}
        	try {
        		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        		audio.setStreamMute(AudioManager.STREAM_MUSIC, value);
        	} catch (Exception exc) {
        	}
    }
    
    private InterstitialAd createInterstitialAd() {
    	InterstitialAd interstitialAd = new InterstitialAd(context);
    	interstitialAd.setAdUnitId(adUnitId);
    	interstitialAd.setAdListener(new AdListener() {
    		@Override
    		public void onAdClosed() {
    			// Undoes the mute that show applied for a zero volume.
    			if (volume == 0.0f) {
			        setMuted(false);
			    }
    			
    			if (listener != null) {
    				listener.onClosed(adUnitId);
    			}
    		}
    		
    		@Override
	        public void onAdFailedToLoad(int errorCode) {
    			if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
    				Log.w("AdmobAds_FS", "FAILED - no fill");
    				if (listener != null) {
    					listener.onFailedToLoad(adUnitId, 1);
    				}
    			} else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
    				Log.w("AdmobAds_FS", "FAILED - network");
    				if (listener != null) {
    					listener.onFailedToLoad(adUnitId, 2);
    				}
    			} else {
    				Log.w("AdmobAds_FS", "FAILED");
    				if (listener != null) {
    					listener.onFailedToLoad(adUnitId, 3);
    				}
    			}
    		}
    		         
    		@Override
	       public void onAdLoaded() {
    			Log.w("Admob_FS", "RECEIVED");
    			
    			if (listener != null) {
    				listener.onLoaded(adUnitId);
    			}
    		}
    	});
    	return interstitialAd;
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
		
    	// The "npa" extra set to "1" asks AdMob for non-personalized ads; the flag is set through
    	// setAutoPlay.
    	if (!personalized) {
	        Bundle bundle = new Bundle();
	        bundle.putString("npa", "1");
	        builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
	    }
        
        Log.w("AdmobAds_FS", (!personalized ? "NON_PERSONALIZED" : "PERSONALIZED"));
		
		return builder.build();
    }
    
	@Override
	public void load() {
		if (interstitialAd == null)
			return;
		
		// A delayed load from loadLater is pending; it clears pendingRunnable and then calls
		// load() itself.
		if (pendingRunnable != null) {
			return;
		}
		
		interstitialAd.loadAd(createRequest());
	}

	@Override
	public void setVolume(float volume, boolean muted) {
		if (muted) {
			volume = 0.0f;
		}
		// Example: setVolume(0.8f, true) stores 0, and a later call with the same result returns
		// here without touching the ad.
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

	    // A loaded ad is dropped: reload builds a new object and load requests again, unless a
	    // delayed load is pending.
	    if (isLoaded()) {
	    	reload();
	    	load();
	    }
	}

	@Override
	public void loadLater(View view, long delay) {
		if (interstitialAd == null) {
			return;
		}
		// Each call replaces pendingRunnable, so an earlier posted runnable finds a mismatch and
		// returns without loading.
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
	public void setListener(AdLogListener listener) {
		this.listener = listener;
		// The ad object exists only after this call; load(), loadLater() and show() do
		// nothing before it.
		interstitialAd = createInterstitialAd();
	}
	
	@Override
	public void setAutoPlay(boolean personalized) {
		this.personalized = personalized;
	}
	
	/**
	 * Replaces the ad object without loading it; the new callbacks use the same listener field.
	 */
	public void reload() {
		interstitialAd = createInterstitialAd();
	}
	
	@Override
	public String getAdUnitId() {
		return adUnitId;
	}
	
	@Override
	public boolean isLoaded() {
		return interstitialAd != null && interstitialAd.isLoaded();
	}
	
	@Override
	public void show() {
		if (interstitialAd == null) {
			return;
		}
		
		// Muted only when an ad will show, as only its close undoes the mute.
		if (volume == 0.0f && interstitialAd.isLoaded()) {
			setMuted(true);
		}
		
		interstitialAd.show();
	}
}
