/*
 * Adds failure retry to full-screen ads. Any failure reported through onFailure both reaches the
 * listener and schedules one delayed _reloadAd, while an explicit reload or destroy cancels the
 * pending retry.
 */
package com.utility.ad.interstitial;

import android.app.Activity;

import com.utility.ad.common.AbstractAd;
import com.utility.ad.common.RetryProcess;

/** An interstitial whose failed load is tried again later. */
public abstract class RetryableInterstitialAd extends AbstractAd {
    private final RetryProcess retryProcess = new RetryProcess(this::_reloadAd);

    public abstract boolean show();

    protected abstract boolean _isLoaded();

    protected abstract void _reloadAd();

    public boolean isLoaded() {
        return _isLoaded();
    }

    public void reload() {
        // Stopping first means a retry already queued by an earlier failure cannot run a second
        // load on top of this explicit one.
        stopRetryProcess();
        _reloadAd();
    }

    public void stopRetryProcess() {
        retryProcess.stop();
    }

    @Override
    protected void onFailure(AbstractAd ad) {
        super.onFailure(ad);
        // Scheduling replaces any retry still pending, so repeated failures keep only one reload
        // queued, 30 s after the latest failure.
        retryProcess.schedule();
    }

    @Override
    public void onDestroy(Activity mainActivity) {
        super.onDestroy(mainActivity);
        stopRetryProcess();
    }
}
