/*
 * Native-ad base: subclasses expose the network's ad object and their load state, and report
 * impressions, media downloads and failures through these hooks.
 */
package com.utility.ad.nativead;

import android.util.Log;

import com.utility.ad.common.AbstractAd;

/** A native ad, whose data the app lays out itself. */
public abstract class UniNativeAd extends AbstractAd {
    private static final String TAG = "UniNativeAd";

    /** The network's ad object while it can be shown, else null. */
    public abstract Object getNativeAdData();

    public abstract UniNativeAd getFirstValidAd();

    public abstract boolean isLoaded();

    public abstract void reload();

    protected void onShow(AbstractAd ad) {
        report(ad, AdEvent.SHOW);
    }

    /**
     * Logs the network's message under this class's tag, then takes the ordinary failure path,
     * which the retrying subclass overrides to schedule a reload.
     */
    protected void onFailure(AbstractAd ad, String message) {
        Log.w(TAG, "load failed: " + message);
        onFailure(ad);
    }

    protected void onMediaDownloaded(AbstractAd ad) {
        report(ad, AdEvent.MEDIA_DOWNLOADED);
    }
}
