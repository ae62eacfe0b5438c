/*
 * Adapts an n2 object from com.amazon.device.ads to InterstitialAd2. setListener creates it and
 * registers an o1 instance whose three methods forward failure, load and close events to the
 * AdLogListener. load calls n() only after setAutoPlay(true) has set enabled, and loadLater delays
 * that call. setVolume does nothing.
 */
package ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.amazon.device.ads.e;
import com.amazon.device.ads.m;
import com.amazon.device.ads.n2;
import com.amazon.device.ads.o1;
import com.amazon.device.ads.w;

public class AmazonInterstitialAd implements InterstitialAd2 {

    private Context context;
    private AdLogListener listener;
    private n2 amazonAd;
    private Runnable pendingRunnable;
    private String adUnitId = "YOUR_AMAZON_APP_KEY";
    private boolean enabled;
    
    public AmazonInterstitialAd(Context context, String adUnitId) {
    	this.context = context;
    	// The constructor argument replaces the field's initial value.
    	this.adUnitId = adUnitId;
    	this.listener = null;
    	this.pendingRunnable = null;
    	this.enabled = false;
    }
    
    private n2 createAd() {
    	n2 interstitialAd = new n2(context);

    	interstitialAd.a(new o1() {
            @Override
            public void a(e ad, m error) {
                Log.w("AmazonInterstitialAd", "Ad failed to load. Code: " + error.a() + ", Message: " + error.b());
                
                if (listener != null) {
                	// Status is 2 for NETWORK_ERROR, 1 for NO_FILL and 3 for any other value of
                	// error.a(), matching the AdMob classes.
                	int status = 3;
                	switch (error.a()) {
	                	case NETWORK_ERROR: {
	                		status = 2;
	                		break;
	                	}
	                	case NO_FILL: {
	                		status = 1;
	                		break;
	                	}
                	}
                	listener.onFailedToLoad(adUnitId, status);
                }
            }

            @Override
            public void a(e ad, w result) {
                Log.i("AmazonInterstitialAd", result.a().toString() + " ad loaded successfully.");
                
                if (listener != null) {
                	listener.onLoaded(adUnitId);
                }
            }

            @Override
            public void b(e ad) {
                Log.i("AmazonInterstitialAd", "Ad has been dismissed by the user.");

				if (listener != null) {
                	listener.onClosed(adUnitId);
                }
            }
        });
    	return interstitialAd;
    }
    
	@Override
	public void load() {
		// setAutoPlay gates this; a loadLater made while disabled still posts, and the check runs
		// when its delayed load fires.
		if (!enabled) {
			return;
		}
		
		if (amazonAd == null) {
			return;
		}
		
		// A delayed load from loadLater is pending and will call load() itself.
		if (pendingRunnable != null) {
			return;
		}
		
		amazonAd.n();
	}

	@Override
	public void setVolume(float volume, boolean muted) {
	}

	@Override
	public void loadLater(final View view, long delay) {
		if (amazonAd == null) {
			return;
		}
		// Each call replaces pendingRunnable, so only the latest posted runnable goes on to load.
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
		// The ad exists only after this call; load(), loadLater() and show() do nothing
		// before it.
		amazonAd = createAd();
	}
	
	@Override
	public void setAutoPlay(boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override
	public String getAdUnitId() {
		return adUnitId;
	}
	
	@Override
	public boolean isLoaded() {
		// Returns what j() returns, once the object exists.
		return amazonAd != null && amazonAd.j();
	}
	
	@Override
	public void show() {
		if (amazonAd == null) {
			return;
		}
		
		// Unlike the AdMob classes, no isLoaded check or muting happens before o().
		amazonAd.o();
	}
}
