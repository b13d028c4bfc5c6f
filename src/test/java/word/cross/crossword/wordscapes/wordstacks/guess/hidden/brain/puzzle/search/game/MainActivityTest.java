/*
 * Robolectric tests that start MainActivity either with the real Facebook SDK, which answers loads
 * with errors, or with Mockito construction mocks for the interstitial, rewarded and native SDK
 * classes. With mocks, a test captures the listener the ad code registered on the SDK object and
 * calls it as the server would. It then checks the event line and the number of loads, advancing
 * the paused main looper by the retry delay to run queued retries and refreshes.
 */
package word.cross.crossword.wordscapes.wordstacks.guess.hidden.brain.puzzle.search.game;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.security.net.config.ApplicationConfig;
import android.security.net.config.XmlConfigSource;
import android.view.ViewGroup;

import com.facebook.ads.*;
import com.utility.ad.AdManager;
import com.utility.ad.common.RetryProcess;
import com.utility.ad.facebook.FacebookAdFactory;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import word.cross.crossword.wordscapes.wordstacks.guess.hidden.brain.puzzle.search.game.resources.R;

/** The app from its start. Where the SDK is mocked, the test plays the ad server through its listeners. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final long RETRY = RetryProcess.RETRY_DELAY_MS;
    /**
     * The order start adds them fixes the indexes used by built(): 0 InterstitialAd, 1
     * RewardedVideoAd, 2 NativeAd.
     */
    private final List<MockedConstruction<?>> sdk = new ArrayList<>();
    /**
     * Records each NativeAd's first constructor argument, the context, so a test can check which
     * context reload used.
     */
    private final List<Object> nativeContexts = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start(boolean mockSdk) {
        if (mockSdk) {
            sdk.add(mockConstruction(InterstitialAd.class));
            sdk.add(mockConstruction(RewardedVideoAd.class));
            sdk.add(mockConstruction(NativeAd.class, (ad, c) -> nativeContexts.add(c.arguments().get(0))));
        }
        // setup() drives the activity through resume, so onCreate has created every ad and started
        // its load before the test goes on.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeSdk() {
        // Construction mocks stay active until closed, so each must be closed before the next test
        // mocks the same classes again.
        sdk.forEach(MockedConstruction::close);
    }

    /**
     * Unchecked cast: the assigned variable's type picks T, so the kind index must match it.
     */
    private <T> T built(int kind, int index) {
        return (T) sdk.get(kind).constructed().get(index);
    }

    private static <L> L listenerOf(Object sdkAd, Class<L> type) throws Exception {
        ArgumentCaptor<L> captor = ArgumentCaptor.forClass(type);
        // verify(sdkAd) requires exactly one setAdListener call with this listener type, and the
        // reflective call captures its argument, letting one helper serve every SDK class by
        // method name.
        sdkAd.getClass().getMethod("setAdListener", type).invoke(verify(sdkAd), captor.capture());
        return captor.getValue();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, running every task due within that time, including
        // tasks posted by the tasks it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Index into the activity's column: 1 interstitial, 2 rewarded, 3 native; 0 is the banner
     * container.
     */
    private void click(int button) {
        ((ViewGroup) activity.bannerContainer.getParent()).getChildAt(button).performClick();
    }

    private void heard(String event) {
        String line = activity.eventLine.getText().toString();
        // The heard line is the assertion message, so a failure shows what was actually on screen.
        assertTrue(line, line.endsWith(event));
    }

    @Test
    public void startsWithTheBannerWhileTheSdkReportsItsErrors() {
        // With the real SDK the banner is placed at once, the SDK reports load errors within a
        // second, and every button reports nothing loaded.
        start(false);
        assertEquals(1, activity.bannerContainer.getChildCount());
        idle(1000);
        heard(": FAILURE");
        for (int button = 1; button <= 3; button++) {
            click(button);
            heard("not loaded yet");
        }
        // The app's network security config is checked to allow cleartext traffic to the loopback
        // address but not to another host.
        int config = activity.getApplicationInfo().networkSecurityConfigRes;
        assertEquals(R.xml.network_security_config, config);
        ApplicationConfig policy = new ApplicationConfig(new XmlConfigSource(activity, config, activity.getApplicationInfo()));
        assertTrue(policy.isCleartextTrafficPermitted("127.0.0.1"));
        assertFalse(policy.isCleartextTrafficPermitted("example.com"));
    }

    @Test
    public void bannerLoadsEveryIntervalInItsContainerWithTheSizeThatTheRuleGives() throws Exception {
        start(false);
        List<Object> failures = new ArrayList<>();
        // Every banner event is recorded here, all of them failures, to follow the refresh chain.
        activity.bannerAd.setListener((ad, event) -> failures.add(event));
        long interval = MainActivity.BANNER_REFRESH_SECONDS * 1000L;
        idle(1000); // The real SDK answers each load with its error.
        // One interval later the second tick has loaded and failed, giving two events.
        idle(interval);
        assertEquals(2, failures.size());
        // Out of its container, the banner runs no tick for three intervals.
        activity.bannerAd.removeFromContainer();
        idle(3 * interval);
        // Re-adding loads once at once; destroy then cancels the next tick, so only a third
        // failure arrives, and the container ends up empty.
        activity.bannerAd.addInViewGroup(activity.bannerContainer);
        controller.destroy();
        idle(3 * interval);
        assertEquals(3, failures.size());
        assertEquals(0, activity.bannerContainer.getChildCount());

        // Each row is preferred size, screen height in dp and expected banner height. Size 1
        // depends on height, 90 at 800 dp and 50 at 640 dp; each other size is pinned at one
        // height, for example size 3 at 640 dp gives 90.
        int[][] cases = {{1, 800, 90}, {1, 640, 50}, {6, 640, 50}, {3, 640, 90}, {4, 800, 50}, {5, 640, 90}, {7, 800, 50}};
        List<Object> sizes = new ArrayList<>();
        // The AdView mock records its third constructor argument, the AdSize, so the list's last
        // entry belongs to the banner just created.
        try (MockedConstruction<AdView> views = mockConstruction(AdView.class, (v, c) -> sizes.add(c.arguments().get(2)))) {
            for (int[] c : cases) {
                RuntimeEnvironment.setQualifiers("h" + c[1] + "dp");
                AdManager.init(activity, c[0]);
                // Setting the activity as listener lets the click below reach the event line.
                FacebookAdFactory.createBannerAd(activity, "p", 30).setListener(activity);
                assertSame(c[2] == 90 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50, sizes.get(sizes.size() - 1));
            }
            // The first AdView built in this scope comes from the first row; a click through its
            // captured listener shows up as the banner's event.
            listenerOf(views.constructed().get(0), AdListener.class).onAdClicked(null);
            heard("FacebookBannerAd: CLICK");
        }
    }

    @Test
    public void interstitialShowsOnceLoadedAndRetriesAFailedLoad() throws Exception {
        // Show reaches the SDK only once isAdLoaded returns true.
        start(true);
        InterstitialAd ad = built(0, 0);
        InterstitialAdListener listener = listenerOf(ad, InterstitialAdListener.class);
        click(1);
        verify(ad, never()).show();
        when(ad.isAdLoaded()).thenReturn(true);
        click(1);
        verify(ad).show();
        listener.onInterstitialDisplayed(ad);
        heard("FacebookInterstitialAd: SHOW");
        // From here, each step checks the loadAd count after a full retry delay. After the final
        // destroy the pending retry never runs, so the count stays four.
        activity.interstitialAd.reload();
        idle(RETRY);
        verify(ad, times(1)).loadAd();
        listener.onInterstitialDismissed(ad);
        heard("DISMISS");
        idle(RETRY);
        verify(ad, times(2)).loadAd();
        listener.onAdClicked(ad);
        heard("CLICK");
        listener.onError(ad, AdError.NO_FILL);
        heard("FAILURE");
        activity.interstitialAd.reload();
        idle(RETRY);
        verify(ad, times(3)).loadAd();
        listener.onError(ad, AdError.NO_FILL);
        idle(RETRY);
        verify(ad, times(4)).loadAd();
        listener.onError(ad, AdError.NO_FILL);
        controller.destroy();
        idle(RETRY);
        verify(ad, times(4)).loadAd();
    }

    @Test
    public void rewardedVideoRewardsTheCompletionAndDismissesAfterTheCallback() throws Exception {
        start(true);
        RewardedVideoAd ad = built(1, 0);
        RewardedVideoAdListener listener = listenerOf(ad, RewardedVideoAdListener.class);
        click(2);
        when(ad.isAdLoaded()).thenReturn(true);
        click(2);
        verify(ad).show();
        listener.onLoggingImpression(ad);
        heard("FacebookRewardedAd: SHOW");
        listener.onRewardedVideoCompleted();
        heard("REWARD");
        // Dismissal is not reported inside the close callback but posted to the main looper, so
        // the line still reads REWARD until idle(0) runs it.
        listener.onRewardedVideoClosed();
        heard("REWARD");
        idle(0);
        heard("DISMISS");
        listener.onAdClicked(ad);
        heard("CLICK");
        listener.onError(ad, AdError.NO_FILL);
        heard("FAILURE");
        // The error queued a retry; destroy cancels it, so loadAd stays at the single call from
        // start.
        controller.destroy();
        idle(RETRY);
        verify(ad, times(1)).loadAd();
    }

    @Test
    public void nativeAdRebuildsItsSdkAdAndGivesItsDataOnlyWhileValid() throws Exception {
        // Start builds two NativeAd objects: the first is destroyed when reload builds the second
        // with the application context, and only the second loads.
        start(true);
        assertSame(activity.getApplicationContext(), nativeContexts.get(1)); // reload()'s, from AdManager's
        NativeAd first = built(2, 0), ad = built(2, 1);
        verify(first).destroy();
        verify(ad).loadAd();
        NativeAdListener listener = listenerOf(ad, NativeAdListener.class);
        // The data stays null until isAdLoaded is true, and goes null again once isAdInvalidated
        // is true.
        assertNull(activity.nativeAd.getNativeAdData());
        when(ad.isAdLoaded()).thenReturn(true);
        when(ad.getAdHeadline()).thenReturn("Headline");
        click(3);
        heard("Headline");
        when(ad.isAdInvalidated()).thenReturn(true);
        assertNull(activity.nativeAd.getNativeAdData());
        listener.onLoggingImpression(ad);
        heard("FacebookNativeAd: SHOW");
        listener.onMediaDownloaded(ad);
        heard("MEDIA_DOWNLOADED");
        listener.onAdClicked(ad);
        heard("CLICK");
        listener.onError(ad, new AdError(1001, "No fill here"));
        heard("FAILURE");
        // The failure's message reaches the log under UniNativeAd's tag before the retry is
        // queued.
        assertTrue(ShadowLog.getLogsForTag("UniNativeAd").get(0).msg.contains("No fill here"));
        // A retry builds a fresh NativeAd rather than reloading the old one, so the third object
        // is the one that loads.
        idle(RETRY);
        NativeAd retried = built(2, 2);
        verify(retried).loadAd();
        listener.onError(ad, AdError.NO_FILL);
        // After an explicit reload, the retry queued by the error builds no further object,
        // leaving four in all.
        activity.nativeAd.reload();
        idle(RETRY);
        assertEquals(4, sdk.get(2).constructed().size());
        listener.onError(ad, AdError.NO_FILL);
        // Destroy cancels the retry from the last error, so no fifth NativeAd is built.
        controller.destroy();
        idle(RETRY);
        assertEquals(4, sdk.get(2).constructed().size());
    }
}
