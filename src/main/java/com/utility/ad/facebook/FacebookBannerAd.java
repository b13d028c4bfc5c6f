/*
 * Wraps a Facebook AdView as an auto-refreshing banner. The constructor passes the refresh
 * interval to the base class, picks the banner height once, and installs a listener that forwards
 * errors and clicks to the base callbacks. Every reload asks the same AdView to load again, and
 * attaching, detaching and visibility changes are all applied to that one view. The height is
 * fixed when the view is built, so a later change to the preferred banner size affects only
 * instances created afterwards.
 */
package com.utility.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.view.AutoRefreshAdView;

public class FacebookBannerAd extends AutoRefreshAdView {
    private final AdView adView;

    FacebookBannerAd(Context context, String placementID, int refreshInterval) {
        super(refreshInterval);
        adView = new AdView(context, placementID, chooseBannerSize());
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                FacebookBannerAd.this.onFailure(FacebookBannerAd.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookBannerAd.this.onClick(FacebookBannerAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Preferences 1 and 6 give the taller banner only on screens more than 720dp tall; otherwise
     * they fall through to the final else and get height 50. Preferences 3 and 5 always give 90,
     * while 4 and any other value give 50.
     */
    private AdSize chooseBannerSize() {
        int preferedBannerSize = AdManager.getPreferedBannerSize();
        if (preferedBannerSize == 1 ||
            preferedBannerSize == 6) {
            // BANNER_HEIGHT_90 on screens taller than 720dp
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            // Converts pixels to dp and truncates the result. For example, 2400px at density 3.0
            // is 800dp, which returns BANNER_HEIGHT_90, while 1920px at 3.0 is 640dp and falls
            // through to height 50.
            int height = (int) (metrics.heightPixels / metrics.density);
            if (height > 720)
                return AdSize.BANNER_HEIGHT_90;
        }
        if (preferedBannerSize == 3){
            return AdSize.BANNER_HEIGHT_90;
        }else if (preferedBannerSize == 4) {
            return AdSize.BANNER_HEIGHT_50;
        }else if (preferedBannerSize == 5){
            return AdSize.BANNER_HEIGHT_90;
        }else{return AdSize.BANNER_HEIGHT_50;}
    }

    @Override
    protected void _reloadAd() {
        adView.loadAd();
    }

    @Override
    public void addInViewGroup(@NonNull ViewGroup viewGroup) {
        _addInViewGroup(viewGroup, adView);
    }

    @Override
    public void removeFromContainer() {
        _removeFromContainer(adView);
    }

    /**
     * Runs the base teardown first, then detaches the view from its container before destroying
     * it, so no container is left holding a destroyed view.
     */
    @Override
    public void onDestroy(Activity mainActivity) {
        super.onDestroy(mainActivity);
        removeFromContainer();
        adView.destroy();
    }

    @Override
    protected boolean _isLoading() {
        return false;
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_FACEBOOK;
    }

    @Override
    public String getID() {
        return adView.getPlacementId();
    }

    @Override
    public String getDescription() {
        return "facebook";
    }

    @Override
    public void setVisibility(int visibility) {
        adView.setVisibility(visibility);
    }
}
