/*
 * Gives each test a fresh SDK: reset clears every static instance, and useConfig then installs a
 * config before initSdk runs the init and waits for it. Events implements all three listener
 * interfaces, so one recorder serves interstitial, rewarded, app-open and banner loads. scripts
 * and countLogs read what ShadowLog captured.
 */
package com.velvatra.core.ad;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.game.ad.AdSDK;
import com.velvatra.banner.api.MCAdViewAdListener;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCInitResult;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.config.PlacementConfigSet;
import com.velvatra.reward.api.MCRewardedAdListener;
import com.velvatra.splash.api.MCAppOpenAdListener;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * Fresh SDK state for each test, a config of the test's own, and what the listeners and the
 * script bridge received.
 */
public class SdkTestSupport {
    public static void reset() throws Exception {
        // The CoreManager singleton field is private, so reflection nulls it; the next getInstance
        // builds a fresh manager.
        Field field = CoreManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        AdSDK.instance = null;
        AppActivity.instance = null;
        // The tests count SDK log lines through ShadowLog, so debug logging is switched on.
        VELVATRA.setLogDebug(true);
    }

    /**
     * Makes the placements given (JSON members keyed by unit id) the SDK's config, with the
     * stand-in network as mediation 1 and a network whose adapter can't be created as mediation 2.
     */
    public static void useConfig(String placements) throws Exception {
        // Every apostrophe is turned into a double quote, so placement strings need no escaping
        // but cannot hold an apostrophe in a value. Both mediations are always listed, so init
        // always tries both.
        CoreManager.getInstance().setPlacementConfigSet(new PlacementConfigSet(new JSONObject("{\"app_id\":\"app\","
                + "\"mediations\":[{\"id\":1,\"name\":\"StandInNetwork\",\"adapter\":\"com.standin.network.StandInAdapter\"},"
                + "{\"id\":2,\"name\":\"Missing\",\"adapter\":\"no.such.Adapter\"}],"
                + "\"placements\":{" + placements.replace('\'', '"') + "}}")));
    }

    public static MCInitResult initSdk(Activity activity) throws Exception {
        // The callback may arrive on another thread, hence the AtomicReference. It is read only
        // after settle and after asserting that init finished.
        AtomicReference<MCInitResult> result = new AtomicReference<>();
        VELVATRA.init(activity, "app", "key", result::set);
        Launcher.settle();
        assertTrue(CoreManager.getInstance().isInitialized());
        return result.get();
    }

    public static Activity activity() {
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static List<String> scripts() {
        // Strips the "evalString: " prefix, leaving each entry as the script text the bridge ran.
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .map(log -> log.msg.replace("evalString: ", "")).collect(Collectors.toList());
    }

    public static long countLogs(String text) {
        // Counts lines under any tag that contain the text anywhere.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(text)).count();
    }

    /**
     * Records every listener call as "name" or "name:unit id".
     */
    public static class Events implements MCRewardedAdListener, MCAppOpenAdListener, MCAdViewAdListener {
        public final List<String> events = new ArrayList<>();
        /**
         * Holds the latest error from a load or display failure, overwritten on each.
         */
        public MCError error;

        private void add(String name, MCAdInfo adInfo) {
            // Calls without ad info, loadFailed and loadTimeout, are recorded by bare name.
            events.add(adInfo != null ? name + ":" + adInfo.getMediationPlacementId() : name);
        }

        @Override
        public void onAdLoaded(MCAdInfo adInfo) {
            add("loaded", adInfo);
        }

        @Override
        public void onAdLoadFailed(MCError error) {
            this.error = error;
            add("loadFailed", null);
        }

        @Override
        public void onAdDisplayed(MCAdInfo adInfo) {
            add("displayed", adInfo);
        }

        @Override
        public void onAdHidden(MCAdInfo adInfo) {
            add("hidden", adInfo);
        }

        @Override
        public void onAdClicked(MCAdInfo adInfo) {
            add("clicked", adInfo);
        }

        @Override
        public void onAdDisplayFailed(MCAdInfo adInfo, MCError error) {
            this.error = error;
            add("displayFailed", adInfo);
        }

        @Override
        public void onRewardedVideoStarted(MCAdInfo adInfo) {
            add("videoStarted", adInfo);
        }

        @Override
        public void onRewardedVideoCompleted(MCAdInfo adInfo) {
            add("videoCompleted", adInfo);
        }

        @Override
        public void onUserRewardFailed(MCAdInfo adInfo) {
            add("rewardFailed", adInfo);
        }

        @Override
        public void onUserRewarded(MCAdInfo adInfo, MCReward reward) {
            add("rewarded", adInfo);
        }

        @Override
        public void onAdLoadTimeout() {
            add("loadTimeout", null);
        }

        @Override
        public void onAdExpanded(MCAdInfo adInfo) {
            add("expanded", adInfo);
        }

        @Override
        public void onAdCollapsed(MCAdInfo adInfo) {
            add("collapsed", adInfo);
        }
    }
}
