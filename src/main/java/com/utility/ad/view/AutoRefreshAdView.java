/*
 * Drives banner refresh with one self-reposting Runnable on the main looper. Adding the view to a
 * container runs it at once, and it then reposts itself every refreshInterval seconds; removal or
 * destroy cancels it. A tick skips the load while one is still in flight but still reschedules, so
 * a slow load never stops the cycle.
 */
package com.utility.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.utility.ad.common.AbstractAd;

/** A banner that loads when put in a container, and again every refreshInterval seconds while it stays there. */
public abstract class AutoRefreshAdView extends AbstractAd {
    private final int refreshInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (!_isLoading())
                _reloadAd();
            // Reposting happens whether or not a load started, so with refreshInterval 30, ticks
            // fall at 0, 30 000 and 60 000 ms after insertion.
            handler.postDelayed(this, refreshInterval * 1000L);
        }
    };

    public AutoRefreshAdView(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public abstract void addInViewGroup(ViewGroup viewGroup);

    public abstract void removeFromContainer();

    public abstract void setVisibility(int visibility);

    protected abstract boolean _isLoading();

    protected abstract void _reloadAd();

    protected void _addInViewGroup(ViewGroup viewGroup, View view) {
        // Detaching first also cancels the pending tick, so re-adding never leaves two refresh
        // chains running.
        _removeFromContainer(view);
        viewGroup.addView(view);
        refresh.run();
    }

    protected void _removeFromContainer(View view) {
        handler.removeCallbacks(refresh);
        // A view without a ViewGroup parent is left as is, so removing twice does nothing more.
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    @Override
    public void onDestroy(Activity mainActivity) {
        super.onDestroy(mainActivity);
        handler.removeCallbacks(refresh);
    }
}
