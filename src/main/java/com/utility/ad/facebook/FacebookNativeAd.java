/*
 * Wraps a Facebook native ad for the retrying native-ad base class, and once it is loaded exposes
 * the SDK object itself as the ad data. Every load goes through recreateAd, which unregisters and
 * destroys the current NativeAd, then builds and loads a fresh one with the shared listener. The
 * retry path uses _reloadAd, which keeps the retry process running, while the public reload stops
 * it first. Impression logging is reported to the base class as a show.
 */
package com.utility.ad.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.nativead.RetryableUniNativeAd;
import com.utility.ad.nativead.UniNativeAd;

public class FacebookNativeAd extends RetryableUniNativeAd {


    private NativeAd nativeAd;
    private String placementId;

    public FacebookNativeAd(Context context, String placementId) {
        this.placementId = placementId;
        nativeAd = new NativeAd(context, placementId);
        // The listener field is initialised before this constructor body runs, even though it is
        // declared further down, so it is not null here.
        nativeAd.setAdListener(listener);
    }

    /**
     * The replacement is built from AdManager's context rather than the constructor's. It gets the
     * same listener instance, so callbacks from every newly built ad reach this wrapper.
     */
    private void recreateAd(boolean makeRetryProcess) {
        if (!makeRetryProcess)
            stopRetryProcess();
        nativeAd.unregisterView();
        nativeAd.destroy();
        nativeAd = new NativeAd(AdManager.getContext(), placementId);
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }

    @Override
    public boolean _isLoaded() {
        // An invalidated ad counts as not loaded even when the SDK still reports it as loaded.
        return nativeAd.isAdLoaded() && !nativeAd.isAdInvalidated();
    }

    @Override
    protected void _reloadAd() {
        recreateAd(true);
    }

    private final NativeAdListener listener = new NativeAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            FacebookNativeAd.this.onFailure(FacebookNativeAd.this, adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {
            FacebookNativeAd.this.onClick(FacebookNativeAd.this);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            FacebookNativeAd.this.onShow(FacebookNativeAd.this);
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            FacebookNativeAd.this.onMediaDownloaded(FacebookNativeAd.this);
        }
    };

    @Override
    public Object getNativeAdData() {
        // Returns null until a valid ad is loaded, so callers must handle null.
        if (!isLoaded())
            return null;
        return nativeAd;
    }

    @Override
    public UniNativeAd getFirstValidAd() {
        return this;
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_FACEBOOK;
    }

    @Override
    public String getID() {
        return placementId;
    }

    @Override
    public String getDescription() {
        return "facebook";
    }

    @Override
    public void onDestroy(Activity mainActivity) {
        super.onDestroy(mainActivity);
        nativeAd.destroy();
    }

    @Override
    public void reload() {
        recreateAd(false);
    }
}
