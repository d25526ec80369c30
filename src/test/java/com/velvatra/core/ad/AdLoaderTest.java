/*
 * Drives AdLoader through whole loads and shows under Robolectric, with SDK singletons cleared
 * before each test and the test's own placement config set before init. Mediation 1 is
 * StandInAdapter, which fills a priced unit after 100 ms and fails an unpriced one with 204.
 * Mediation 2 names an adapter class that does not exist. Each load settles the main looper before
 * asserting. Results are read from the strings Events records and from counts of matching log
 * lines.
 */
package com.velvatra.core.ad;

import static com.velvatra.core.ad.SdkTestSupport.activity;
import static com.velvatra.core.ad.SdkTestSupport.countLogs;
import static com.velvatra.core.ad.SdkTestSupport.initSdk;
import static com.velvatra.core.ad.SdkTestSupport.reset;
import static com.velvatra.core.ad.SdkTestSupport.useConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvatra.core.api.AdSourceEvent;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdStatusInfo;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCInitResult;
import com.velvatra.core.listener.AdLoadCallback;
import com.velvatra.core.model.AdTrackingRecord;

import org.cocos2dx.javascript.Launcher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Unit b's weight of 3 lifts its 0.004 to 0.012, above a's unweighted 0.01, so b ranks first
     * although a is priced higher.
     */
    private static final String TWO_UNITS = "'i':{'format':'interstitial','timeout':5000,'units':["
            + "{'mediation_id':1,'unit_id':'a','price':0.01},{'mediation_id':1,'unit_id':'b','price':0.004,'weight':3,'precision':'exact'}]}";
    private Activity activity;
    private final SdkTestSupport.Events events = new SdkTestSupport.Events();

    @Before
    public void setUp() throws Exception {
        reset();
        activity = activity();
    }

    /**
     * Returns only after settle, so every callback of the load has been recorded, late fills after
     * a timeout included.
     */
    private AdLoader loaded(String unitId, MCAdFormat format) throws Exception {
        AdLoader loader = new AdLoader(activity, unitId, format);
        loader.setAdListener(events);
        loader.loadAd(0);
        Launcher.settle();
        return loader;
    }

    @Test
    public void loadBeforeInitFails() throws Exception {
        loaded("i", MCAdFormat.INTERSTITIAL);
        assertEquals(-5204, events.error.getCode());
    }

    @Test
    public void initNamesTheNetworksWhoseAdapterCannotBeCreated() throws Exception {
        useConfig(TWO_UNITS);
        MCInitResult result = initSdk(activity);
        // Init tries every mediation in the config, not only those TWO_UNITS uses. Mediation 2
        // fails because its adapter class cannot be loaded, and its entry holds the exception
        // text.
        assertEquals(List.of(1), result.getSuccessMediationIdList());
        assertTrue(result.getFailedMediationIdMap().get(2).startsWith("java.lang.ClassNotFoundException"));
    }

    @Test
    public void configProblemsFailTheLoadWithTheirMessage() throws Exception {
        useConfig(TWO_UNITS + ",'r':{'format':'rewarded','units':[]},"
                + "'x':{'format':'interstitial','units':[{'mediation_id':7,'unit_id':'z','price':1}]}");
        initSdk(activity);
        // Each case gives -5202 with its own message: an unknown placement, interstitial "i" asked
        // for as REWARDED, "r" with no units, and "x" whose only unit names the unlisted mediation
        // 7.
        String[][] cases = {{"nope", "INTERSTITIAL", "place config error"}, {"i", "REWARDED", "call api for mismatch format"},
                {"r", "REWARDED", "no mediation unit in place config"}, {"x", "INTERSTITIAL", "no ad source or any valid source"}};
        for (String[] c : cases) {
            loaded(c[0], MCAdFormat.valueOf(c[1]));
            assertEquals(-5202, events.error.getCode());
            assertEquals("Failed to load ad, " + c[2], events.error.getMessage());
        }
    }

    @Test
    public void fillsRankByWeightedRevenueAndTheShowTellsWinAndLoss() throws Exception {
        useConfig(TWO_UNITS);
        initSdk(activity);
        AdLoader loader = loaded("i", MCAdFormat.INTERSTITIAL);
        MCAdStatusInfo status = loader.getAdStatus();
        assertFalse(status.loading);
        assertEquals(List.of("b", "a"), status.adInfoList.stream().map(MCAdInfo::getMediationPlacementId).collect(Collectors.toList()));

        loader.showAd(activity, null, null);
        Launcher.settle();
        // onAdLoaded comes once, for a, whose fill arrived first. b's fill is cached without a
        // second event, yet the show plays b as the best-ranked ad.
        assertEquals(List.of("loaded:a", "displayed:b", "hidden:b"), events.events);
        // Logged prices are unit prices times 1000: second_price=10.0 is a's 0.01, and
        // winPrice=4.0 is b's 0.004, given with a's loss.
        assertEquals(1, countLogs("second_price=10.0"));
        assertEquals(1, countLogs("reason=102, winPrice=4.0"));
        assertTrue(loader.hasCachedAds());
    }

    @Test
    public void whenEveryUnitFailsEachAdaptersErrorIsGivenWithItsMediationId() throws Exception {
        useConfig("'i':{'format':'interstitial','units':[{'mediation_id':1,'unit_id':'a'},{'mediation_id':2,'unit_id':'m','price':1}]}");
        initSdk(activity);
        loaded("i", MCAdFormat.INTERSTITIAL);
        // Both units fail: a has no price, and m's mediation has no adapter. The listener hears
        // one loadFailed for the whole load, not one per unit.
        assertEquals(List.of("loadFailed"), events.events);
        Map<String, ?> errors = events.error.getAdapterErrorMap();
        AdapterError noFill = (AdapterError) errors.get("a");
        AdapterError missing = (AdapterError) errors.get("m");
        assertEquals(204, noFill.getErrorCode());
        assertEquals(1, noFill.getMediationId());
        assertTrue(missing.getErrorMessage().startsWith("adapter unavailable"));
        assertEquals(2, missing.getMediationId());
    }

    @Test
    public void aLoadWhileLoadingOrAfterDestroyIsDropped() throws Exception {
        useConfig(TWO_UNITS);
        initSdk(activity);
        AdLoader loader = new AdLoader(activity, "i", MCAdFormat.INTERSTITIAL);
        loader.setAdListener(events);
        loader.loadAd(0);
        // Polls until the first load is under way, so the second loadAd surely lands while
        // loading.
        while (!loader.isLoading()) {
            Thread.sleep(5);
        }
        loader.loadAd(0);
        Launcher.settle();
        assertEquals(List.of("loaded:a"), events.events);
        assertEquals(1, countLogs("status=2, placementId=i"));

        loader.destroy();
        // After destroy the load is dropped as well, with status=1 logged instead of status=2.
        loader.loadAd(0);
        Launcher.settle();
        assertEquals(1, countLogs("status=1, placementId=i"));
        assertEquals(List.of("loaded:a"), events.events);
    }

    @Test
    public void readyChecksPurgeAdsThatAreNoLongerReady() throws Exception {
        useConfig(TWO_UNITS);
        initSdk(activity);
        AdLoader loader = loaded("i", MCAdFormat.INTERSTITIAL);
        // Destroying b's adapter makes it not ready. hasCachedAds removes it, turning [b, a] into
        // [a], and still answers true.
        loader.cachedAds.get(0).getAdapter().destroy();
        assertTrue(loader.hasCachedAds());
        assertEquals(1, loader.cachedAds.size());
        assertEquals("a", loader.cachedAds.get(0).getAdInfo().getMediationPlacementId());
    }

    @Test
    public void aFetchTimeoutReachesAnAppOpenListenerAndTheLateFillIsStillDelivered() throws Exception {
        // A 30 ms timeout against the 100 ms fill makes the timeout fire first. The later fill is
        // still delivered, and its tracking record logs timedOut=1.
        useConfig("'i':{'format':'interstitial','timeout':30,'units':[{'mediation_id':1,'unit_id':'a','price':0.01}]}");
        initSdk(activity);
        loaded("i", MCAdFormat.INTERSTITIAL);
        assertEquals(List.of("loadTimeout", "loaded:a"), events.events);
        assertEquals(1, countLogs("[LOAD_RESULT] LOAD_SUCCESS, AdTrackingRecord{placementId='i', adUnitId='i', appId='app', format=INTERSTITIAL, status=0, stat='org.robolectric.default/35', timedOut=1"));
    }

    @Test
    public void withNoConfigAtLoadStartThePlacementsOwnTimeoutTimesTheFetch() throws Exception {
        initSdk(activity);
        // Clearing the config after init means the load starts with no placement config, yet it
        // must still end in a fill.
        CoreManager.getInstance().setPlacementConfigSet(null);
        loaded("YOUR_INTERSTITIAL_UNIT_ID", MCAdFormat.INTERSTITIAL);
        assertEquals(List.of("loaded:standin-interstitial"), events.events);
    }

    @Test
    public void aNetworkFailureWithNoErrorStillReachesTheTasksListener() {
        List<String> calls = new ArrayList<>();
        AdLoadCallback listener = (AdLoadCallback) Proxy.newProxyInstance(AdLoadCallback.class.getClassLoader(),
                new Class<?>[]{AdLoadCallback.class}, (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args)));
        AdLoadTask task = new AdLoadTask();
        // ForwardingListener is an inner class and needs an AdLoadTask. A null error must still be
        // forwarded and leave the load result false.
        task.new ForwardingListener(listener, new AdTrackingRecord()).onAdLoadFailed(null);
        assertEquals(List.of("onAdLoadFailed[null]"), calls);
        assertEquals(false, task.getLoadResult());
    }

    @Test
    public void aWaitForAllSessionHoldsFillsUntilEverySourceIsIn() throws Exception {
        // Unit n has no price and fails. a's fill waits in the temporary cache, logged once, until
        // n is in, and only then is loaded sent.
        useConfig("'i':{'format':'interstitial','timeout':5000,'load_mode':'TEMP','units':[{'mediation_id':1,'unit_id':'a','price':0.01},{'mediation_id':1,'unit_id':'n'}]}");
        initSdk(activity);
        loaded("i", MCAdFormat.INTERSTITIAL);
        assertEquals(1, countLogs("add temp cache"));
        assertEquals(List.of("loaded:a"), events.events);
    }

    @Test
    public void sourceEventsAndExtrasReachTheLoad() throws Exception {
        useConfig(TWO_UNITS);
        initSdk(activity);
        List<AdSourceEvent> sourceEvents = new ArrayList<>();
        AdLoader loader = new AdLoader(activity, "i", MCAdFormat.INTERSTITIAL);
        loader.setSourceEventListener((event, adInfo, error) -> sourceEvents.add(event));
        loader.setExtras(Map.of("level", "3"));
        loader.loadAd(0);
        Launcher.settle();
        // Each adapter waits 100 ms before answering, so both LOAD_START events come before either
        // LOAD_SUCCESS.
        assertEquals(List.of(AdSourceEvent.LOAD_START, AdSourceEvent.LOAD_START, AdSourceEvent.LOAD_SUCCESS, AdSourceEvent.LOAD_SUCCESS), sourceEvents);
        assertEquals(Map.of("level", "3"), loader.getLoadConfig().getLoadInfoList().get(1).getExtras());
    }

    @Test
    public void aFailedShowReachesTheListenerWithTheAdaptersErrorByPlacement() throws Exception {
        useConfig(TWO_UNITS);
        initSdk(activity);
        AdLoader loader = loaded("i", MCAdFormat.INTERSTITIAL);
        AdCandidate candidate = loader.cachedAds.get(0);
        candidate.getAdapter().destroy();
        // Runs the show task straight on b's destroyed adapter, so the adapter itself answers 409
        // not ready, wrapped in -5205.
        new ShowAdRunnable(new ShowAdTask(loader, activity, null, null), candidate.getAdapter()).run();
        Launcher.settle();
        assertEquals("displayFailed:b", events.events.get(1));
        MCError error = events.error;
        assertEquals(-5205, error.getCode());
        assertEquals(409, error.getAdapterErrorMap().get("b").getErrorCode());
    }
}
