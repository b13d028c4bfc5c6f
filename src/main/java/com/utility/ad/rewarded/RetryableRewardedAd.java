/*
 * Inherits the interstitial retry and its cancellation unchanged. The only addition is a REWARD
 * event that subclasses raise apart from dismissal.
 */
package com.utility.ad.rewarded;

import com.utility.ad.common.AbstractAd;
import com.utility.ad.interstitial.RetryableInterstitialAd;

/** A rewarded video: a retryable full-screen ad that also pays a reward when the video completes. */
public abstract class RetryableRewardedAd extends RetryableInterstitialAd {
    protected void onFinishWithReward(AbstractAd ad) {
        report(ad, AdEvent.REWARD);
    }
}
