/*
 * Static factory that hands code outside this package banner, interstitial and rewarded ads typed
 * only as their abstract bases.
 */
package com.utility.ad.facebook;

import android.content.Context;

import com.utility.ad.interstitial.RetryableInterstitialAd;
import com.utility.ad.rewarded.RetryableRewardedAd;
import com.utility.ad.view.AutoRefreshAdView;

/** Creates the Facebook ads whose constructors are package-private, on the main thread. */
public final class FacebookAdFactory {
    /**
     * The class holds only static methods and is never instantiated.
     */
    private FacebookAdFactory() {
    }

    /**
     * refreshInterval is in seconds: AutoRefreshAdView multiplies it by 1000 before posting each
     * refresh.
     */
    public static AutoRefreshAdView createBannerAd(Context context, String placementId, int refreshInterval) {
        return new FacebookBannerAd(context, placementId, refreshInterval);
    }

    public static RetryableInterstitialAd createInterstitialAd(Context context, String placementId) {
        return new FacebookInterstitialAd(context, placementId);
    }

    public static RetryableRewardedAd createRewardedAd(Context context, String placementId) {
        return new FacebookRewardedAd(context, placementId);
    }
}
