/*
 * Wraps one reload Runnable in a main-looper Handler so that at most one delayed reload is
 * pending. schedule cancels any pending reload before posting another 30 000 ms out, and stop
 * cancels it without posting.
 */
package com.utility.ad.common;

import android.os.Handler;
import android.os.Looper;

/** The retry that the interstitial, rewarded and native bases share: one reload on the main thread, after a delay. */
public class RetryProcess {
    public static final long RETRY_DELAY_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reload;

    public RetryProcess(Runnable reload) {
        this.reload = reload;
    }

    public void schedule() {
        stop();
        handler.postDelayed(reload, RETRY_DELAY_MS);
    }

    public void stop() {
        handler.removeCallbacks(reload);
    }
}
