/*
 * Runs the activity under Robolectric and checks how init, the banner, rewarded ads and
 * interstitials behave. The checks go through the script calls the ad module makes and the log
 * lines it writes. Each test first resets shared test state and the last show time, so cooldowns
 * start fresh.
 */
package com.game.ad;

import static com.velvatra.core.ad.SdkTestSupport.countLogs;
import static com.velvatra.core.ad.SdkTestSupport.reset;
import static com.velvatra.core.ad.SdkTestSupport.scripts;
import static com.velvatra.core.ad.SdkTestSupport.useConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.sdk.utils.SDKUtils;
import com.velvatra.banner.api.MCAdView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AdSDKTest {
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        reset();
        AdSDK.lastShowTime = 0;
    }

    private void launch() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Launcher.settle is called after each step that starts ad work and before the assertions
        // read the results.
        Launcher.settle();
    }

    @Test
    public void initPlacesTheBannerAndLoadsEveryAd() throws Exception {
        launch();
        assertEquals(1, countLogs("init success mediation: [1]"));
        ViewGroup container = (ViewGroup) activity.getFrameLayOut().getChildAt(0);
        // The banner container is 60 dp high, converted to pixels by SDKUtils.dpToPx.
        assertEquals(SDKUtils.dpToPx(60), container.getLayoutParams().height);
        MCAdView adView = (MCAdView) container.getChildAt(0);
        assertEquals(1, adView.getChildCount());
        assertEquals(1, countLogs("onBannerLoaded:StandInNetwork"));

        // With both ads loaded, each readiness query makes one success script call, in the order
        // asked.
        AdSDK.isRewardedReady();
        AdSDK.isInterstitialReady();
        assertEquals(List.of("cc.am.getRewardAdSuccess()", "cc.am.getInterAdSuccess()"), scripts());

        AdSDK first = AdSDK.instance;
        AtomicBoolean ran = new AtomicBoolean();
        // A second init neither runs its callback nor replaces the existing instance.
        AdSDK.init(activity, () -> ran.set(true));
        Launcher.settle();
        assertFalse(ran.get());
        assertSame(first, AdSDK.instance);
    }

    @Test
    public void theInitCallbackCanMakeTheScriptsCalls() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // init runs before the activity is set up, and the callback's query comes before the
        // rewarded ad has loaded, so it answers getRewardAdFaild.
        AdSDK.init(controller.get(), AdSDK::isRewardedReady);
        controller.setup();
        Launcher.settle();
        assertEquals(List.of("cc.am.getRewardAdFaild()"), scripts());
    }

    @Test
    public void showRewardedPlaysReportsTheRewardWithItsRevenueAndReloads() throws Exception {
        launch();
        AdSDK.showRewarded();
        Launcher.settle();
        AdSDK.isRewardedReady();
        // The reward report carries the revenue to seven decimals together with its currency. The
        // following query already succeeds because a new rewarded ad was loaded after the show.
        assertEquals(List.of("cc.am.onRewardAdPlay()", "cc.am.showRewardAdSuccess(\"0.0123000\",\"USD\")",
                "cc.am.getRewardAdSuccess()"), scripts());
    }

    @Test
    public void interstitialShowsOnceWithinTheCooldown() throws Exception {
        launch();
        assertTrue(AdSDK.isBackgroundReady());
        AdSDK.showInterstitial();
        // The second call falls within the cooldown, so the show log appears only once.
        AdSDK.showInterstitial();
        Launcher.settle();
        assertEquals(1, countLogs("onAdShow, MCAdInfo{mediationId=1, mediationPlacementId='standin-interstitial'"));

        // After that show the background check is false and showBackground shows nothing. The next
        // ready query then answers getInterAdFaild.
        assertFalse(AdSDK.isBackgroundReady());
        AdSDK.showBackground();
        AdSDK.isMaxInterstitialReady();
        Launcher.settle();
        assertEquals(1, countLogs("onAdShow, MCAdInfo{mediationId=1, mediationPlacementId='standin-interstitial'"));
        assertEquals(List.of("cc.am.getInterAdFaild()"), scripts());
    }

    @Test
    public void bannerHidesAndShowsAgain() throws Exception {
        launch();
        MCAdView adView = AdSDK.instance.mBannerView;
        AdSDK.hideBanner();
        // The main looper is idled before each check so that any work posted to it has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, adView.getVisibility());
        AdSDK.showBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void unfillableRewardedAnswersFaildAndShowOnlyLoadsAgain() throws Exception {
        // Under this config the rewarded load ends in no fill for unit r, as the logged error
        // below shows.
        useConfig("'YOUR_BANNER_UNIT_ID':{'format':'banner','units':[{'mediation_id':1,'unit_id':'b','price':0.001}]},"
                + "'YOUR_INTERSTITIAL_UNIT_ID':{'format':'interstitial','units':[{'mediation_id':1,'unit_id':'i','price':0.005}]},"
                + "'YOUR_REWARDED_UNIT_ID':{'format':'rewarded','units':[{'mediation_id':1,'unit_id':'r'}]}");
        launch();
        AdSDK.isRewardedReady();
        assertEquals(List.of("cc.am.getRewardAdFaild()"), scripts());
        assertEquals(1, countLogs("onAdLoadFailed, MCError{errorCode=-5201, errorMessage='Failed to load ad, no fill from any ad source',"
                + " adapterErrorMap={r=MCAdapterError{errorCode=204, errorMessage='no fill for unit r'"));
        assertEquals(1, countLogs("reward loadfailed"));

        AdSDK.showRewarded();
        Launcher.settle();
        // Showing with no ad adds no script call but starts another load, which also fails and
        // logs a second time.
        assertEquals(1, scripts().size());
        assertEquals(2, countLogs("reward loadfailed"));
    }
}
