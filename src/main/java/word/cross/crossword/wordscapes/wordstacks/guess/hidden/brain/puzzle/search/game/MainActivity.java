/*
 * Starts the app. It stores the application context and preferred banner size in AdManager, builds
 * a column holding the banner container, three buttons and an event line, then creates the four
 * ads, makes itself their listener and starts their loads. Every ad event overwrites the event
 * line with the ad's class name and event, and destroying the activity passes destruction on to
 * each ad so pending refreshes and retries stop.
 */
package word.cross.crossword.wordscapes.wordstacks.guess.hidden.brain.puzzle.search.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.facebook.FacebookAdFactory;
import com.utility.ad.facebook.FacebookNativeAd;
import com.utility.ad.interstitial.RetryableInterstitialAd;
import com.utility.ad.nativead.UniNativeAd;
import com.utility.ad.rewarded.RetryableRewardedAd;
import com.utility.ad.view.AutoRefreshAdView;

/** The app's start: sets the ad framework up and runs its four ads. */
public class MainActivity extends Activity implements AbstractAd.AdEventListener {
    static final String BANNER_PLACEMENT_ID = "banner_placement";
    static final String INTERSTITIAL_PLACEMENT_ID = "interstitial_placement";
    static final String REWARDED_PLACEMENT_ID = "rewarded_placement";
    static final String NATIVE_PLACEMENT_ID = "native_placement";
    static final int BANNER_REFRESH_SECONDS = 30;
    static final int PREFERED_BANNER_SIZE = 1;

    AutoRefreshAdView bannerAd;
    RetryableInterstitialAd interstitialAd;
    RetryableRewardedAd rewardedAd;
    UniNativeAd nativeAd;
    FrameLayout bannerContainer;
    TextView eventLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any ad is created, since ad code reads from AdManager; the test shows
        // the native ad's reload builds its SDK object with this application context.
        AdManager.init(getApplicationContext(), PREFERED_BANNER_SIZE);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        layout.addView(bannerContainer);
        // The lambdas read the ad fields only when clicked, after onCreate has filled them, so the
        // buttons can be built before the ads.
        addButton(layout, "Interstitial", v -> {
            if (!interstitialAd.show())
                eventLine.setText("Interstitial not loaded yet");
        });
        addButton(layout, "Rewarded video", v -> {
            if (!rewardedAd.show())
                eventLine.setText("Rewarded video not loaded yet");
        });
        addButton(layout, "Native ad", v -> {
            // getNativeAdData is null until the ad is loaded and again once it is invalidated, so
            // the null check decides the message. The cast assumes the Facebook native ad object.
            NativeAd data = (NativeAd) nativeAd.getNativeAdData();
            eventLine.setText(data == null ? "Native ad not loaded yet" : data.getAdHeadline());
        });
        // Added after the buttons, so the column's children are: 0 banner container, 1 to 3 the
        // buttons, 4 this line; the test clicks buttons by those indexes.
        eventLine = new TextView(this);
        layout.addView(eventLine);
        setContentView(layout);

        bannerAd = FacebookAdFactory.createBannerAd(this, BANNER_PLACEMENT_ID, BANNER_REFRESH_SECONDS);
        interstitialAd = FacebookAdFactory.createInterstitialAd(this, INTERSTITIAL_PLACEMENT_ID);
        rewardedAd = FacebookAdFactory.createRewardedAd(this, REWARDED_PLACEMENT_ID);
        nativeAd = new FacebookNativeAd(this, NATIVE_PLACEMENT_ID);
        // Listeners are set before any load starts, so even an immediate failure reaches the event
        // line.
        for (AbstractAd ad : new AbstractAd[] {bannerAd, interstitialAd, rewardedAd, nativeAd})
            ad.setListener(this);
        // Placing the banner in its container starts its first load and refresh cycle; the other
        // three ads load through reload.
        bannerAd.addInViewGroup(bannerContainer);
        interstitialAd.reload();
        rewardedAd.reload();
        nativeAd.reload();
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }

    @Override
    public void onAdEvent(AbstractAd ad, AbstractAd.AdEvent event) {
        // Only the latest event is kept, for example "FacebookInterstitialAd: SHOW", and the test
        // checks it by suffix.
        eventLine.setText(ad.getClass().getSimpleName() + ": " + event);
    }

    @Override
    protected void onDestroy() {
        // Each ad's onDestroy cancels its pending refresh or retry on the main looper, so none
        // fires after the activity is gone.
        bannerAd.onDestroy(this);
        interstitialAd.onDestroy(this);
        rewardedAd.onDestroy(this);
        nativeAd.onDestroy(this);
        super.onDestroy();
    }
}
