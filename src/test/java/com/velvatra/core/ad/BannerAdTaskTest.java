/*
 * Checks that MCAdView loads a banner placement with a one-second refresh, shows it, reloads it
 * after the interval, replaces its single child with the new view and forwards clicks.
 */
package com.velvatra.core.ad;

import static com.velvatra.core.ad.SdkTestSupport.activity;
import static com.velvatra.core.ad.SdkTestSupport.initSdk;
import static com.velvatra.core.ad.SdkTestSupport.reset;
import static com.velvatra.core.ad.SdkTestSupport.useConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.view.View;

import com.velvatra.banner.api.MCAdView;

import org.cocos2dx.javascript.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTaskTest {
    @Test
    public void theBannerReloadsOnItsRefreshIntervalAndSwapsInTheNewView() throws Exception {
        reset();
        useConfig("'b':{'format':'banner','refresh':1,'units':[{'mediation_id':1,'unit_id':'a','price':0.001}]}");
        Activity activity = activity();
        initSdk(activity);
        SdkTestSupport.Events events = new SdkTestSupport.Events();
        MCAdView adView = new MCAdView(activity, "b");
        adView.setListener(events);
        adView.setRevenueListener(adInfo -> events.events.add("revenue:" + adInfo.getRevenue()));
        // The banner only reports displayed and revenue once attached to a window, which is why
        // those events come before loaded.
        activity.setContentView(adView);
        adView.loadAd();
        Launcher.settle();
        assertEquals(List.of("displayed:a", "revenue:0.001", "loaded:a"), events.events);
        View first = adView.getChildAt(0);

        // 1200 ms exceeds the 1 s refresh, so exactly one reload falls in this wait.
        Thread.sleep(1200);
        Launcher.settle();
        assertEquals(List.of("displayed:a", "revenue:0.001", "loaded:a", "displayed:a", "revenue:0.001", "loaded:a"), events.events);
        assertEquals(1, adView.getChildCount());
        // The reload swaps in a new view rather than reusing the first.
        assertNotSame(first, adView.getChildAt(0));

        adView.getChildAt(0).performClick();
        Launcher.settle();
        // Index 6 follows the six events of the two loads.
        assertEquals("clicked:a", events.events.get(6));
    }
}
