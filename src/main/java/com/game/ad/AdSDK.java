/*
 * Wraps the VELVATRA ad mediation SDK for a Cocos2d-x JavaScript game, which reaches it through
 * static entry points and gets answers back as `cc.am` script calls evaluated via
 * `Cocos2dxJavascriptJavaBridge`. `init` creates the single static instance and starts SDK
 * initialisation. The init listener builds a bottom banner, an interstitial and a rewarded ad and
 * starts a load of each. The readiness and show methods all dereference `instance` and these ad
 * objects, so they depend on the `init` callback having run. A shared `lastShowTime` plus `adCd`
 * seconds forms a cooldown that gates interstitials and is refreshed by both interstitial and
 * rewarded shows. For rewarded ads, `rewardSuccess` and `tempRevenue` carry state from SDK
 * callbacks to the result sent to script when the ad hides.
 */
package com.game.ad;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ironsource.sdk.utils.SDKUtils;
import com.velvatra.banner.api.MCAdView;
import com.velvatra.banner.api.MCAdViewAdListener;
import com.velvatra.core.api.MCAdExListener;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdListener;
import com.velvatra.core.api.MCAdRevenueListener;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCInitListener;
import com.velvatra.core.api.MCInitResult;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.interstitial.api.MCInterstitialAd;
import com.velvatra.reward.api.MCRewardedAd;
import com.velvatra.reward.api.MCRewardedAdListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * All state lives on the one instance or in statics, and every public entry point is static.
 */
public class AdSDK {
    private static final String TAG = "===AdSDK: ";
    public AppActivity appActivity;
    /**
     * Set once by `init` and never cleared here, so it also serves as the "already initialised"
     * marker.
     */
    public static AdSDK instance;
    MCInterstitialAd mInterstitialAd;
    MCAdView mBannerView;
    MCRewardedAd mRewardVideoAd;
    public String bannerid = "YOUR_BANNER_UNIT_ID";
    public String interstitialid = "YOUR_INTERSTITIAL_UNIT_ID";
    public String rewardid = "YOUR_REWARDED_UNIT_ID";
    /**
     * Wall-clock milliseconds of the latest interstitial or rewarded show or hide. It starts at 0,
     * so the first cooldown check passes, because the current time minus 0 is far above 3000.
     */
    static long   lastShowTime;
    /**
     * Cooldown in seconds, multiplied by 1000 in each check: 3 gives a 3000 ms window.
     */
    int adCd = 3;
    /**
     * Reset to false by `showRewarded`, set true by `onUserRewarded`, and read when the rewarded
     * ad hides to choose between the success and failure script calls.
     */
    boolean rewardSuccess;
    /**
     * Last revenue reported for a rewarded ad. It is passed to script formatted with `%g`, so
     * 0.0125 is sent as "0.0125000", and it keeps its old value until the next revenue event.
     */
    double  tempRevenue = 0;
    /**
     * Package-private, so outside this package an instance is only created by `init`.
     */
    AdSDK()
    {

    }
    private boolean showBanner = false;
    public static void init(final AppActivity activity,final Runnable callback)
    {
        // A second call returns here without running the callback, because only the first call
        // reaches VELVATRA.init. The instance is assigned before that init, so a repeat call made
        // while init is still pending also stops here.
        if(AdSDK.instance != null)
        {
            return;
        }
        AdSDK.instance = new AdSDK();
        AdSDK.instance.appActivity = activity;
        // Turns on SDK debug logging for every build that runs this code.
        VELVATRA.setLogDebug(true);
        // The listener below builds the ad objects no matter what `mInitResult` reports; failures
        // are only logged, never checked.
        VELVATRA.init(AdSDK.instance.appActivity, "YOUR_APP_ID","YOUR_APP_KEY", new MCInitListener() {
            @Override
            public void onMediationInitFinished(MCInitResult mInitResult) {
                Log.i(TAG, "onMediationInitFinished: error msg: " + mInitResult.getErrorMsg());
                Log.i(TAG, "onMediationInitFinished: init success mediation: " + mInitResult.getSuccessMediationIdList());
                Log.e(TAG, "onMediationInitFinished: init failed mediation: " + mInitResult.getFailedMediationIdMap());
                Log.i(TAG, "onMediationInitFinished: mediationConfig: " + VELVATRA.getMediationConfig());


                //banner

                AdSDK.instance.mBannerView = new MCAdView(activity, AdSDK.instance.bannerid);
                // The banner callbacks only log, so banner load or display failures are not
                // retried and are not reported to script.
                AdSDK.instance.mBannerView.setListener(new MCAdViewAdListener() {
                    @Override
                    public void onAdDisplayFailed(final MCAdInfo adInfo, MCError error) {
                        Log.i(TAG, "onBannerDisPlayFailed");
                    }

                    @Override
                    public void onAdDisplayed(MCAdInfo adInfo) {
                        Log.i(TAG, "onBannerDisplayed");
                    }

                    @Override
                    public void onAdHidden(MCAdInfo adInfo) {
                        Log.i(TAG, "onBannerHidden");
                    }

                    @Override
                    public void onAdClicked(MCAdInfo adInfo) {
                    }

                    @Override
                    public void onAdLoaded(MCAdInfo adInfo) {
                        Log.i(TAG, "onBannerLoaded:" + adInfo.getMediationName() + ":" + adInfo.toString());
                        Log.i(TAG, "onBannerLoaded size" + AdSDK.instance.mBannerView.getHeight());
                    }

                    @Override
                    public void onAdLoadFailed(MCError error) {
                        Log.i(TAG, "onBannerLoadFailed");
                    }

                    @Override
                    public void onAdExpanded(MCAdInfo adInfo) {
                    }

                    @Override
                    public void onAdCollapsed(MCAdInfo adInfo) {
                    }
                });
                AdSDK.instance.mBannerView.setRevenueListener(new MCAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MCAdInfo adInfo) {
                    }
                });
                AdSDK.instance.mBannerView.setAdExListener(new MCAdExListener() {
                    @Override
                    public void onAdLoadFinished() {
                    }
                });
                AdSDK.instance.mBannerView.setVisibility(View.VISIBLE);
                // The banner is asked to load at the full screen width in pixels and 60dp in
                // pixels, the same height as the container below. At a density of 2 that is 120px.
                Map<String, Object> loadExtras = new HashMap<String, Object>();
                Log.i(TAG, "bannerwidth " + AdSDK.instance.appActivity.getResources().getDisplayMetrics().widthPixels);
                Log.i(TAG, "bannerheight" + SDKUtils.dpToPx(60));
                loadExtras.put("key_width", AdSDK.instance.appActivity.getResources().getDisplayMetrics().widthPixels);
                loadExtras.put("key_height", SDKUtils.dpToPx(60));
                AdSDK.instance.mBannerView.setLoadExtraParameter(loadExtras);

                // The container is full width, 60dp tall and pinned to the bottom of the
                // activity's frame layout, so the banner overlays the bottom of the game view.
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        SDKUtils.dpToPx(60));
                mLayoutParams.gravity = Gravity.BOTTOM;
                // A vertical `LinearLayout` with bottom gravity wraps the banner, so the banner
                // view sits at the bottom edge of the 60dp strip.
                LinearLayout adMobBannerLayout = new LinearLayout(AppActivity.instance);
                adMobBannerLayout.setLayoutParams(mLayoutParams);
                adMobBannerLayout.setOrientation(LinearLayout.VERTICAL);
                adMobBannerLayout.setGravity(Gravity.BOTTOM);
                adMobBannerLayout.addView(AdSDK.instance.mBannerView);
                AppActivity.instance.getFrameLayOut().addView(adMobBannerLayout);

                // The load starts only after the banner is in the view hierarchy.
                AdSDK.instance.mBannerView.loadAd();
                //interstitial
                AdSDK.instance.mInterstitialAd = new MCInterstitialAd(activity,AdSDK.instance.interstitialid);
                // Each callback except `onAdClicked` and `onAdLoaded` reloads when nothing is
                // ready, to keep a loaded interstitial queued for the next show. An ad still
                // loaded stops a duplicate load.
                AdSDK.instance.mInterstitialAd.setListener(new MCAdListener() {
                    @Override
                    public void onAdDisplayFailed(MCAdInfo mAdInfo, MCError mAdError) {
                        if(!AdSDK.instance.mInterstitialAd.isReady())
                        {
                            AdSDK.instance.mInterstitialAd.loadAd();
                        }
                    }

                    @Override
                    public void onAdHidden(MCAdInfo mAdInfo) {
                        if(!AdSDK.instance.mInterstitialAd.isReady())
                        {
                            AdSDK.instance.mInterstitialAd.loadAd();
                        }
                        // Restarting the cooldown at hide means the next interstitial must wait
                        // `adCd` seconds after the user closes this one, not after it opened.
                        lastShowTime = Calendar.getInstance().getTimeInMillis();
                        Log.d(TAG,"onIntertitialLoaded");
                    }

                    @Override
                    public void onAdClicked(MCAdInfo mAdInfo) {

                    }
                    @Override
                    public void onAdDisplayed(MCAdInfo mAdInfo) {
                        if(!AdSDK.instance.mInterstitialAd.isReady())
                        {
                            AdSDK.instance.mInterstitialAd.loadAd();
                        }
                    }
                    @Override
                    public void onAdLoadFailed(MCError mAdError) {
                        // A failed load asks for another load straight away, with no delay or
                        // retry limit in this code.
                        if(!AdSDK.instance.mInterstitialAd.isReady())
                        {
                            AdSDK.instance.mInterstitialAd.loadAd();
                        }
                        Log.d(TAG,"onIntertitialLoaded");
                    }
                    @Override
                    public void onAdLoaded(MCAdInfo mAdInfo) {
                        Log.d(TAG,"onIntertitialLoaded");
                    }
                });
                AdSDK.instance.mInterstitialAd.setRevenueListener(new MCAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MCAdInfo mcAdInfo) {
                    }
                });
                AdSDK.instance.mInterstitialAd.setAdExListener(new MCAdExListener() {
                    @Override
                    public void onAdLoadFinished() {

                    }
                });
                // First interstitial load. Readiness checks return false until it completes.
                AdSDK.instance.mInterstitialAd.loadAd();
                //reward
                AdSDK.instance.mRewardVideoAd = new MCRewardedAd(AdSDK.instance.appActivity,AdSDK.instance.rewardid);//参数2：广告UnitID
                // Script results are posted to the GL thread with `runOnGLThread`, so `evalString`
                // runs on the thread that owns the JavaScript engine rather than on the thread of
                // the SDK callback.
                AdSDK.instance.mRewardVideoAd.setListener(new MCRewardedAdListener() {
                    @Override
                    public void onAdDisplayFailed(MCAdInfo adInfo, MCError error) {
                        AppActivity.instance.runOnGLThread(new Runnable(){
                            public void run()
                            {
                                // The revenue sent on failure is whatever `tempRevenue` holds,
                                // which may come from an earlier ad.
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.am.showRewardAdFaild(\"%g\",\"%s\")",AdSDK.instance.tempRevenue,"USD"));
                            }
                        });
                    }

                    @Override
                    public void onAdHidden(MCAdInfo adInfo) {
                        Log.d(TAG,"reward onAdHidden");
                        // A rewarded ad also restarts the shared cooldown, so an interstitial is
                        // blocked for `adCd` seconds after it closes.
                        lastShowTime = Calendar.getInstance().getTimeInMillis();
                        AppActivity.instance.runOnGLThread(new Runnable(){
                            public void run()
                            {
                                // `rewardSuccess` is read when the runnable runs on the GL thread,
                                // not when the ad hides. A hide with no `onUserRewarded` before it
                                // reports failure.
                                if(AdSDK.instance.rewardSuccess)
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.am.showRewardAdSuccess(\"%g\",\"%s\")",AdSDK.instance.tempRevenue,"USD"));
                                else
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.am.showRewardAdFaild(\"%g\",\"%s\")",AdSDK.instance.tempRevenue,"USD"));
                            }
                        });
                        // Preloads the next rewarded ad once this one is closed.
                        if(!AdSDK.instance.mRewardVideoAd.isReady())
                        {
                            AdSDK.instance.mRewardVideoAd.loadAd();
                        }
                    }

                    @Override
                    public void onAdClicked(MCAdInfo adInfo) {

                    }

                    @Override
                    public void onRewardedVideoStarted(MCAdInfo adInfo) {

                    }

                    @Override
                    public void onRewardedVideoCompleted(MCAdInfo adInfo) {

                    }

                    @Override
                    public void onAdDisplayed(MCAdInfo adInfo) {
                        // Starts loading the next rewarded ad as soon as this one is on screen.
                        if(!AdSDK.instance.mRewardVideoAd.isReady())
                        {
                            AdSDK.instance.mRewardVideoAd.loadAd();
                        }
                        AppActivity.instance.runOnGLThread(new Runnable(){
                            public void run()
                            {
                                // Tells script that playback has begun, before any reward or close
                                // result.
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.am.onRewardAdPlay()"));
                            }
                        });
                    }
                    @Override
                    public void onAdLoadFailed(MCError error) {
                        Log.d(TAG,"reward loadfailed");
                    }
                    @Override
                    public void onAdLoaded(MCAdInfo adInfo) {
                        Log.d(TAG,"reward loaded");
                    }
                    @Override
                    public void onUserRewardFailed(MCAdInfo adInfo) {
                        Log.d(TAG,"reward onUserRewardFailed");
                    }
                    @Override
                    public void onUserRewarded(MCAdInfo adInfo, MCReward reward) {
                        Log.d(TAG,"reward onUserRewarded");
                        // This is the only place the flag becomes true. `showRewarded` clears it
                        // before each show.
                        AdSDK.instance.rewardSuccess = true;
                    }
                });
                AdSDK.instance.mRewardVideoAd.setRevenueListener(new MCAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MCAdInfo mcAdInfo) {
                        // Each revenue event overwrites the last value. Nothing sums them.
                        AdSDK.instance.tempRevenue = mcAdInfo.getRevenue();
                    }
                });
                AdSDK.instance.mRewardVideoAd.setAdExListener(new MCAdExListener() {
                    @Override
                    public void onAdLoadFinished() {

                    }
                });
                // First rewarded load. Until it completes, `showRewarded` only starts another
                // load.
                AdSDK.instance.mRewardVideoAd.loadAd();

                // The callback runs once the banner, interstitial and rewarded objects exist, so
                // the static entry points can be called from it.
                callback.run();
            }
        });
    }
    /**
     * Returns the answer directly instead of through a script call. It locks `AdSDK.class`, the
     * same monitor as the static synchronized methods.
     */
    public static boolean isBackgroundReady()
    {
        synchronized (AdSDK.class)
        {
            // The two checks that showBackground makes before it shows.
            return AdSDK.instance.mInterstitialAd.isReady()
                    && Calendar.getInstance().getTimeInMillis()-lastShowTime>instance.adCd*1000;
        }
    }
    /**
     * Reports its answer only by evaluating `getInterAdSuccess` or `getInterAdFaild` in script; it
     * returns nothing. The call goes straight to the bridge, not through `runOnGLThread`.
     */
    public static synchronized void isInterstitialReady()
    {
        boolean isReady = AdSDK.instance.mInterstitialAd.isReady();
        // not ready while still inside the cooldown window
        if(Calendar.getInstance().getTimeInMillis()-lastShowTime<=instance.adCd*1000)
        {
             isReady = false;
        }
        if(isReady)
            Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.am.getInterAdSuccess()"));
        else
            Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.am.getInterAdFaild()"));
    }
    /**
     * Same checks and script calls as `isInterstitialReady`, plus a debug log line for each
     * branch.
     */
    public static synchronized void isMaxInterstitialReady()
    {
        boolean isReady = AdSDK.instance.mInterstitialAd.isReady();
        if(Calendar.getInstance().getTimeInMillis()-lastShowTime<=instance.adCd*1000)
        {
            isReady = false;
        }
        if(isReady) {
            Log.d("ccc","ccc");
            Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.am.getInterAdSuccess()"));
        }
        else {
            Log.d("ddd","ddd");
            Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.am.getInterAdFaild()"));
        }
    }
    /**
     * Rewarded readiness ignores the cooldown and reports through `getRewardAdSuccess` or
     * `getRewardAdFaild`.
     */
    public static synchronized void isRewardedReady()
    {
        boolean isReady = AdSDK.instance.mRewardVideoAd.isReady();
        if(isReady)
            Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.am.getRewardAdSuccess()"));
        else
            Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.am.getRewardAdFaild()"));
    }
    private void realShowBackground(int backgroundId)
    {
        Log.d(TAG,"realShowBackground: ");
    }
    /**
     * Shows an interstitial only when one is loaded and the cooldown has passed, with the same
     * checks as `isBackgroundReady`, and gives script no result.
     */
    public static void showBackground()
    {
        if(!AdSDK.instance.mInterstitialAd.isReady())
        {
            return;
        }
        if(Calendar.getInstance().getTimeInMillis()-lastShowTime<=instance.adCd*1000)
        {
            return;
        }
        // The cooldown is restarted before `showAd`, so it runs from the show as well as from the
        // later hide.
        lastShowTime = Calendar.getInstance().getTimeInMillis();
        AdSDK.instance.mInterstitialAd.showAd(AdSDK.instance.appActivity, null);
    }
    public static void hideBanner()
    {
        setBannerVisibility(View.GONE);
    }
    public static void showBanner()
    {
        setBannerVisibility(View.VISIBLE);
    }
    /**
     * The visibility change is posted to the UI thread, because Android views may only be changed
     * there. `GONE` also frees the banner's layout space, while the 60dp container stays in place.
     */
    private static void setBannerVisibility(final int visibility)
    {
        AdSDK.instance.appActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                AdSDK.instance.mBannerView.setVisibility(visibility);
            }
        });
    }
    /**
     * Only the cooldown is checked here; readiness is left to showAd, and a show with no ad
     * loaded starts no cooldown.
     */
    public static void showInterstitial()
    {
        // Uses less-or-equal, so exactly `adCd`*1000 ms after the last show is still inside the
        // cooldown.
        if(Calendar.getInstance().getTimeInMillis()-lastShowTime<=instance.adCd*1000)
        {
            return;
        }
        if(AdSDK.instance.mInterstitialAd.isReady())
            lastShowTime = Calendar.getInstance().getTimeInMillis();
        AdSDK.instance.mInterstitialAd.showAd(AdSDK.instance.appActivity, null);
    }
    /**
     * Ignores the cooldown. When an ad is ready, it still sets `lastShowTime`, which blocks
     * interstitials for `adCd` seconds.
     */
    public static void showRewarded()
    {
        // Clearing the flag first keeps a reward from an earlier ad from counting as success for
        // this one.
        AdSDK.instance.rewardSuccess = false;
        if(AdSDK.instance.mRewardVideoAd.isReady()){
            lastShowTime = Calendar.getInstance().getTimeInMillis();
            AdSDK.instance.mRewardVideoAd.showAd(AdSDK.instance.appActivity, null);
        }
        else
        {
            // With nothing ready, this only starts a load. Script gets no result call, so it has
            // to query readiness again.
            AdSDK.instance.mRewardVideoAd.loadAd();
        }
    }

}
