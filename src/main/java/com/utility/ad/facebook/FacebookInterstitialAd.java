/*
 * Wraps a Facebook interstitial so the retry base class can load and show it. The listener keeps a
 * displayed flag that is true between the display and dismissal callbacks, and forwards show,
 * dismiss, error and click events to the base callbacks. _reloadAd reads that flag: while an ad is
 * on screen it posts itself to a handler after the retry delay, and it calls loadAd only once the
 * flag has been cleared.
 */
package com.utility.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.common.RetryProcess;
import com.utility.ad.interstitial.RetryableInterstitialAd;

public class FacebookInterstitialAd extends RetryableInterstitialAd {
    private final InterstitialAd interstitialAd;
    private Runnable reloadRunnable;
    private Handler handler;
    /**
     * Written only by the listener callbacks and read by _reloadAd to decide whether loading must
     * wait.
     */
    private boolean displayed = false;

    FacebookInterstitialAd(Context context, String placementID) {
        interstitialAd = new InterstitialAd(context, placementID);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                displayed = true;
                FacebookInterstitialAd.this.onShow(FacebookInterstitialAd.this, "facebook", ad.getPlacementId());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                displayed = false;
                FacebookInterstitialAd.this.onDismiss(FacebookInterstitialAd.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                FacebookInterstitialAd.this.onFailure(FacebookInterstitialAd.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookInterstitialAd.this.onClick(FacebookInterstitialAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        reloadRunnable = new Runnable() {
            @Override
            public void run() {
                _reloadAd();
            }
        };
        // The no-argument Handler binds to the looper of the thread that constructs this object.
        // Construction therefore needs a thread with a looper, and the deferred reloads run on
        // that thread.
        handler = new Handler();
    }

    @Override
    public boolean show() {
        // Short-circuits: when nothing is loaded, the SDK's show is never called and false is
        // returned.
        return isLoaded() && interstitialAd.show();
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_FACEBOOK;
    }

    @Override
    public String getID() {
        return interstitialAd.getPlacementId();
    }

    @Override
    public String getDescription() {
        return "facebook";
    }

    @Override
    public void onDestroy(Activity mainActivity) {
        super.onDestroy(mainActivity);
        interstitialAd.destroy();
    }

    @Override
    protected boolean _isLoaded() {
        return interstitialAd.isAdLoaded();
    }

    /**
     * While the ad is displayed, each posted run re-enters this method, so the check repeats every
     * RETRY_DELAY_MS until the dismissal callback clears the flag.
     */
    @Override
    protected void _reloadAd() {
        // While the ad is displayed, the load waits until after the dismissal.
        if (displayed)
            handler.postDelayed(reloadRunnable, RetryProcess.RETRY_DELAY_MS);
        else
            interstitialAd.loadAd();
    }
}
