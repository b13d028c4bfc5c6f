/*
 * Holds, in static fields, the application context and preferred banner size that init stores once
 * at start. Before init runs, the getters return null and zero.
 */
package com.utility.ad;

import android.content.Context;

/** Keeps what the app gives the ads once, at its start. */
public class AdManager {
    private static Context context;
    private static int preferedBannerSize;

    public static void init(Context applicationContext, int bannerSize) {
        context = applicationContext;
        preferedBannerSize = bannerSize;
    }

    public static Context getContext() {
        return context;
    }

    public static int getPreferedBannerSize() {
        return preferedBannerSize;
    }
}
