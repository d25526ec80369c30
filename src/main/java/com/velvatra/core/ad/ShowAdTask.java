/*
 * Picks an ad from an AdLoader's cache and starts its display. reportBiddingResult prunes a sorted
 * snapshot of the cache, sends win and loss notices and returns the winner. The winner becomes the
 * loader's shown adapter and is removed from the cache, and a ShowAdRunnable is posted to display
 * it.
 */
package com.velvatra.core.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.util.AdLog;

import java.util.List;
import java.util.Map;

public class ShowAdTask implements Runnable {

    public final AdLoader adLoader;
    public final Activity activity;
    public final ViewGroup group;
    public final Map<String, Object> showExtras;

    public ShowAdTask(AdLoader adLoader, Activity activity, ViewGroup group, Map<String, Object> showExtras) {
        this.adLoader = adLoader;
        this.activity = activity;
        this.group = group;
        this.showExtras = showExtras;
    }

    @Override
    public void run() {
        // Holds the same lock as handleLoaded, onAdLoadSuccess, failLoad and destroy, so those
        // cannot change the loader while the winner is chosen and removed.
        synchronized (this.adLoader) {
            List<AdCandidate> list = this.adLoader.getSortedCache();

            AdCandidate candidate = this.adLoader.reportBiddingResult(list);

            // Null means no ready candidate survived pruning, and no listener callback is sent.
            if (candidate == null) {
                return;
            }

            // keep the shown adapter so destroy() can release it
            this.adLoader.winMCMediationAdapter = candidate.getAdapter();
            MCMediationAdapter adapter = this.adLoader.winMCMediationAdapter;
            AdLog.debug("velvatra", "remove cache cache, ad info=" + candidate.getAdInfo() + ", adapter=" + candidate.getAdapter() + (candidate.getNativeAd() != null ? ", mcNativeAd=" + candidate.getNativeAd() : ""));

            // Removed before display so that a later show cannot pick the same ad again.
            this.adLoader.cachedAds.remove(candidate);
            CoreManager.getInstance().postCallback(new ShowAdRunnable(this, adapter));
        }
    }
}
