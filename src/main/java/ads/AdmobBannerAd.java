/*
 * Shows an AdMob banner, picking a preferred size from the screen and stepping to smaller sizes
 * when loads keep failing. setListener must run first, because it stores the listener and sets
 * preferredSizeIndex and sizeIndex. resume builds an AdView at sizeIndex, which sends its request,
 * and schedules a RefreshTask every three minutes. The load callbacks update failureCount,
 * adLoaded and lastLoadTime; load() reads these to choose a size, and RefreshTask reads them to
 * detect silence.
 */
package ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Banner that steps down through SIZES after repeated load failures and returns to the preferred
 * size after 15 minutes on a smaller one. SIZES runs from largest to smallest, and its indexes
 * must match BannerAd.SIZES as used in setListener.
 */
public class AdmobBannerAd implements BannerAd {

    public static final AdSize[] SIZES = new AdSize[] { 
    	AdSize.LEADERBOARD, 
    	AdSize.FULL_BANNER, 
    	AdSize.BANNER 
    };
    
    private Context context;
    private AbstractTheme theme;
    private String adUnitId;
    private AdView adView;
    /**
     * Index into SIZES for the next view; it is 0 by default until setListener sets it, and only
     * load() changes it afterwards.
     */
    private int sizeIndex;
    private int preferredSizeIndex;
    /**
     * Failures since the last success or size change; a success, a size switch in load() and
     * RefreshTask each reset it.
     */
    private int failureCount;
    private Location location;
    private AdEventListener listener;
    private boolean personalized;
    /**
     * True once the current view has loaded an ad; it raises the failure threshold in load() from
     * 3 to 5.
     */
    private boolean adLoaded;
    /**
     * Time of the last load result, success or failure (or of construction); RefreshTask compares
     * it with the current time.
     */
    private long lastLoadTime;
    /**
     * Time the current view was built and its request sent; load() measures the 15-minute expiry
     * from here.
     */
    private long lastRequestTime;
    /**
     * Only the task stored here keeps running; replacing or clearing it makes any older posted
     * task return early.
     */
    private Runnable refreshTask;
    
    public AdmobBannerAd(Context context, AbstractTheme theme, String adUnitId) {
    	this.context = context;
    	this.theme = theme;
    	this.adUnitId = adUnitId;
    	this.failureCount = 0;
    	this.lastLoadTime = System.currentTimeMillis();
    	this.refreshTask = null;
    	this.personalized = false;
    	this.listener = null;
    	this.location = null;
    }
    
    /**
     * Each call builds a view for the current sizeIndex and sends its request at once, so adLoaded
     * starts false for the new view.
     */
    private AdView createAdView() {
    	AdView adView = new AdView(context);
    	adView.setAdSize(SIZES[sizeIndex]);
    	adView.setAdUnitId(adUnitId);
    	theme.setupView(adView);
    	
    	adLoaded = false;
    	
    	lastRequestTime = System.currentTimeMillis();
    	
    	final AdRequest request = createRequest();
    	
    	adView.setAdListener(new AdListener() {
    		  @Override
    		  public void onAdFailedToLoad(int errorCode) {
    			  // A failure also counts as a response, so RefreshTask does not treat the view as
    			  // silent.
    			  lastLoadTime = System.currentTimeMillis();
    			  ++failureCount;
    			  // Reports status 1 for no fill, 2 for a network error and 3 for any other code.
    			  if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
    				  Log.w("AdmobAds", "FAILED - no fill");
    				  if (listener != null) {
    					  listener.onFailedToLoad(adUnitId, 1);
    				  }
    			  } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
    				  Log.w("AdmobAds", "FAILED - network");
    				  if (listener != null) {
    					  listener.onFailedToLoad(adUnitId, 2);
    				  }
    			  } else {
    				  Log.w("AdmobAds", "FAILED");
    				  if (listener != null) {
    					  listener.onFailedToLoad(adUnitId, 3);
    				  }
    			  }
    		  }
    		  
    		  @Override
			  public void onAdLoaded() {
    			  Log.w("AdmobAds", "RECEIVED");
    			  
    			  if (listener != null) {
    				  listener.onLoaded(adUnitId);
    			  }
    			  
    			  lastLoadTime = System.currentTimeMillis();
    			  
    			  // Resetting here means load() must see a full new run of failures before it
    			  // steps down.
    			  failureCount = 0;
    			  
    			  adLoaded = true;
    		  }
    	});
    	
    	adView.loadAd(request);
    	
    	return adView;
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
        
		// The "npa" extra set to "1" asks AdMob for non-personalized ads; it is added unless
		// setPersonalized(true) was called.
		if (!personalized) {
	        Bundle bundle = new Bundle();
	        bundle.putString("npa", "1");
	        builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
	    }
        
        Log.w("AdmobAds", (!personalized ? "NON_PERSONALIZED" : "PERSONALIZED"));
        
        return builder.build();
    }
    
	@Override
	public void load() {
		// With both indexes at the smallest size, there is nothing smaller to try and nothing to
		// return to.
		if (sizeIndex == preferredSizeIndex && sizeIndex == SIZES.length - 1) {
			return;
		}
		
		boolean expired = false;
		if (sizeIndex != preferredSizeIndex && System.currentTimeMillis() >= lastRequestTime + 15*60*1000 /*15 minutes*/) {
			expired = true;
		}
		
		// Example: with preferredSizeIndex 0 and a view that never loaded, the third failure sets
		// sizeIndex to 1 and calls onError; if the view had loaded once, five failures would be
		// needed.
		if (expired || (!adLoaded && failureCount >= 3) || (adLoaded && failureCount >= 5)) {
			// an expired smaller size returns to the preferred one, repeated failures try the next smaller size
			if (expired) {
				sizeIndex = preferredSizeIndex;
			} else {
				++sizeIndex;
				// Stepping past the smallest size wraps to the preferred one. For example, with
				// preferredSizeIndex 1 the order is 1, 2, then 1 again.
				if (sizeIndex == SIZES.length) {
					sizeIndex = preferredSizeIndex;
				}
			}
			failureCount = 0;
			// The new sizeIndex is used only when createAdView next runs, in resume after pause
			// has cleared adView.
			listener.onError(adUnitId);
		}
	}

	@Override
	public void setListener(AdEventListener listener) {
		this.listener = listener;
		
	    final Size screen = theme.screenSize;
	    // Shorter side divided by theme.dpi; below 3.25 the smallest size, index 2, is used.
	    // Example: 1080 at dpi 320 gives 3.375, so the wider entries are checked.
	    final float width = (float)Math.min(screen.width, screen.height) / theme.dpi;
	    if (width >= 3.25f) {
			final Size[] sizes = BannerAd.SIZES;
			// Picks the first BannerAd.SIZES entry whose width fits the shorter side; the
			// chosen index is then used on SIZES.
			if (Math.min(screen.width, screen.height) >= sizes[0].width) {
				preferredSizeIndex = 0;
			} else if (Math.min(screen.width, screen.height) >= sizes[1].width) {
				preferredSizeIndex = 1;
			} else {
				preferredSizeIndex = 2;
			}
	    } else {
	    	preferredSizeIndex = 2;
	    }
	    sizeIndex = preferredSizeIndex;
	}

	@Override
	public void setPersonalized(boolean personalized) {
		this.personalized = personalized;
	}

	@Override
	public int getSizeIndex() {
		return sizeIndex;
	}
	
	@Override
	public AdView getView() {
		return adView;
	}

	@Override
	public void pause() {
		// Clearing refreshTask makes the posted task return when it runs.
		refreshTask = null;
		if (adView != null) {
			adView.pause();
			adView.destroy();
		}
		adView = null;
	}

	@Override
	public void resume() {
		if (adView == null) {
			adView = createAdView();
		}
		refreshTask = new RefreshTask();
		// 180000 ms is three minutes; a second resume without pause replaces refreshTask, so only
		// the newer task continues.
		adView.postDelayed(refreshTask, 180000);
	}
	
	private class RefreshTask implements Runnable {
		public void run() {
			if (refreshTask != this) {
				return;
			}
			
			final long timeNow = System.currentTimeMillis();
			
			final AdView adViewSnapshot = adView;
			if (adViewSnapshot != null) {
				// Example: with the last result at 0 and this run at 180000 ms, 120000 < 180000,
				// so onError is called and the timer restarts.
				if (lastLoadTime + 120000 < timeNow) {
					listener.onError(adUnitId);
					failureCount = 0;
					lastLoadTime = System.currentTimeMillis();
				}
				
				// Reschedules on the same view; once pause sets adView to null, the chain ends.
				final RefreshTask refreshTaskSnapshot = new RefreshTask();
		        refreshTask = refreshTaskSnapshot;
		        adViewSnapshot.postDelayed(refreshTaskSnapshot, 180000);
	        }
		}
	}
}
