/*
 * Base of every ad. Subclasses give their provider, ID and description, and turn network callbacks
 * into the protected onShow, onDismiss, onClick and onFailure hooks, which all pass through report
 * to the single listener the app set. Subclasses override these hooks to add behaviour, such as
 * scheduling a retry after a failure, and must call super so the event still reaches the listener.
 */
package com.utility.ad.common;

import android.app.Activity;
import android.util.Log;

/** The base of every ad: what it is, and the events it passes up to the app's listener. */
public abstract class AbstractAd {
    private static final String TAG = "AbstractAd";

    public enum ADProvider {
        ADP_FACEBOOK
    }

    public enum AdEvent {
        SHOW, DISMISS, CLICK, FAILURE, REWARD, MEDIA_DOWNLOADED
    }

    /** Set by the app on an ad to hear its events. */
    public interface AdEventListener {
        void onAdEvent(AbstractAd ad, AdEvent event);
    }

    private AdEventListener listener;

    public abstract ADProvider getProvider();

    public abstract String getID();

    public abstract String getDescription();

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /** Releases what the ad holds. Subclasses extend it through super. */
    public void onDestroy(Activity mainActivity) {
    }

    /**
     * With no listener set, the event is silently dropped. A later setListener replaces the
     * earlier one, so only one listener hears each ad.
     */
    protected void report(AbstractAd ad, AdEvent event) {
        if (listener != null)
            listener.onAdEvent(ad, event);
    }

    protected void onShow(AbstractAd ad, String network, String placement) {
        Log.i(TAG, "shown by " + network + ", placement " + placement);
        report(ad, AdEvent.SHOW);
    }

    protected void onDismiss(AbstractAd ad) {
        report(ad, AdEvent.DISMISS);
    }

    protected void onClick(AbstractAd ad) {
        report(ad, AdEvent.CLICK);
    }

    protected void onFailure(AbstractAd ad) {
        report(ad, AdEvent.FAILURE);
    }
}
