/*
 * Wraps a Facebook rewarded video for the retrying rewarded base class. The listener maps SDK
 * events to base callbacks: impression logging becomes a show tagged with the placement, video
 * completion becomes a reward, and closing becomes a dismissal. show asks the SDK to play only
 * when the base reports the ad as loaded, and _reloadAd simply calls loadAd on the same SDK
 * object.
 */
package com.utility.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.rewarded.RetryableRewardedAd;

public class FacebookRewardedAd extends RetryableRewardedAd {
    private RewardedVideoAd rewardedVideoAd;
    private String placementId;
    private Runnable reloadRunnable;
    private Handler handler;

    FacebookRewardedAd(Context context, String placementId) {
        this.placementId = placementId;
        rewardedVideoAd = new RewardedVideoAd(context, placementId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                FacebookRewardedAd.this.onFailure(FacebookRewardedAd.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookRewardedAd.this.onClick(FacebookRewardedAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Uses the stored placement id, which is the same one the SDK object was created
                // with.
                FacebookRewardedAd.this.onShow(FacebookRewardedAd.this, "facebook", FacebookRewardedAd.this.placementId);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The reward is reported on completion, separately from the close callback that
                // follows.
                FacebookRewardedAd.this.onFinishWithReward(FacebookRewardedAd.this);
            }

            @Override
            public void onRewardedVideoClosed() {
                // The dismissal is posted to the main looper, so the base handling runs on the
                // main thread whatever thread the SDK calls from, and only after this callback has
                // returned.
                new Handler(AdManager.getContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        FacebookRewardedAd.this.onDismiss(FacebookRewardedAd.this);
                    }
                });
            }
        });
        reloadRunnable = new Runnable() {
            @Override
            public void run() {
                _reloadAd();
            }
        };
        handler = new Handler();
    }

    @Override
    public boolean show() {
        // Short-circuits: when nothing is loaded, the SDK is not called and false is returned.
        return isLoaded() && rewardedVideoAd.show();
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_FACEBOOK;
    }

    @Override
    public String getID() {
        return rewardedVideoAd.getPlacementId();
    }

    @Override
    public String getDescription() {
        return "facebook";
    }

    @Override
    public void onDestroy(Activity mainActivity) {
        super.onDestroy(mainActivity);
        rewardedVideoAd.destroy();
    }

    /**
     * Loaded state comes straight from the SDK object, which _reloadAd reuses rather than
     * rebuilding.
     */
    @Override
    protected boolean _isLoaded() {
        return rewardedVideoAd.isAdLoaded();
    }

    @Override
    protected void _reloadAd() {
        rewardedVideoAd.loadAd();
    }
}
