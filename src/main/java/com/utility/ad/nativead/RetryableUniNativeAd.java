/*
 * Gives native ads the interstitial's retry. A failure, including UniNativeAd's logged
 * onFailure(ad, message) path that ends in onFailure(ad), schedules one delayed _reloadAd, and
 * destroy cancels it. There is no reload here that stops the retry, so reload stays abstract for
 * subclasses.
 */
package com.utility.ad.nativead;

import android.app.Activity;

import com.utility.ad.common.AbstractAd;
import com.utility.ad.common.RetryProcess;

/** A native ad whose failed load is tried again later. */
public abstract class RetryableUniNativeAd extends UniNativeAd {
    private final RetryProcess retryProcess = new RetryProcess(this::_reloadAd);

    protected abstract boolean _isLoaded();

    protected abstract void _reloadAd();

    @Override
    public boolean isLoaded() {
        return _isLoaded();
    }

    public void stopRetryProcess() {
        retryProcess.stop();
    }

    @Override
    protected void onFailure(AbstractAd ad) {
        super.onFailure(ad);
        retryProcess.schedule();
    }

    @Override
    public void onDestroy(Activity mainActivity) {
        super.onDestroy(mainActivity);
        stopRetryProcess();
    }
}
