// Stand-in for a mediated ad network and its adapter; no network is reached. It fills a unit
// whose config gives a price (the ad's revenue), after a short delay as a network would, and fails
// with an adapter error a unit whose config gives none. On show it plays the ad through its
// events at once; a banner is a plain solid view that reports its impression (displayed, revenue)
// when it is put on screen and a click when clicked.
package com.standin.network;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.velvatra.core.ad.AdRequestConfig;
import com.velvatra.core.ad.AdapterError;
import com.velvatra.core.api.AdSourceError;
import com.velvatra.core.api.AdSourceEvent;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.model.AdTrackingRecord;
import com.velvatra.core.model.LoadResult;
import com.velvatra.core.model.MediationUnitInfo;
import com.velvatra.core.scheduler.ScheduledTask;
import com.velvatra.core.scheduler.TaskScheduler;
import com.velvatra.core.util.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class StandInAdapter implements MCMediationAdapter {
    public static final long LATENCY_MS = 100;
    public static final int NO_FILL = 204;
    public static final int NOT_READY = 409;
    private AdRequestConfig request;
    private MCAdInfo adInfo;
    private volatile boolean ready;
    private View bannerView;

    @Override
    public void load(final AdRequestConfig requestConfig) {
        request = requestConfig;
        request.adEvent.networkFirmName = getMediationName();
        request.adEvent.networkVersion = "1.0";
        request.sourceListener.notifyAdSourceEvent(AdSourceEvent.LOAD_START, null, null);
        TaskScheduler.getInstance().schedule(new ScheduledTask() {
            @Override
            public void run() {
                answer();
            }
        }, LATENCY_MS, false);
    }

    private void answer() {
        MCLoadInfo loadInfo = request.loadInfo;
        MediationUnitInfo unit = loadInfo.getMediationUnitInfo();
        if (unit.getPrice() == null) {
            String message = "no fill for unit " + unit.getUnitId();
            request.sourceListener.notifyAdSourceEvent(AdSourceEvent.LOAD_FAILED, null, new AdSourceError(NO_FILL, message));
            request.listener.onAdLoadFailed(new AdapterError(NO_FILL, message));
            return;
        }
        JSONObject origin = new JSONObject();
        try {
            origin.put("unit_id", unit.getUnitId()).put("price", unit.getPrice()).put("network", getMediationName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adInfo = new MCAdInfo(loadInfo.getMediationId(), unit.getUnitId(), getMediationName(), unit.getPrice(), unit.getPrecision(), origin.toString());
        ready = true;
        request.sourceListener.notifyAdSourceEvent(AdSourceEvent.LOAD_SUCCESS, adInfo, null);
        request.listener.onAdLoaded(new LoadResult(this, adInfo, loadInfo, null));
    }

    @Override
    public void show(Activity activity, ViewGroup container, Map<String, Object> showExtras) {
        if (!ready) {
            request.listener.onAdDisplayFailed(adInfo, new AdapterError(NOT_READY, "ad is not ready"));
            return;
        }
        ready = false;
        request.listener.onAdDisplayed(adInfo);
        request.listener.onAdRevenuePaid(adInfo);
        if (request.adFormat == MCAdFormat.REWARDED) {
            request.listener.onRewardedVideoStarted(adInfo);
            request.listener.onRewardedVideoCompleted(adInfo);
            request.listener.onUserRewarded(adInfo, new MCReward());
        }
        request.listener.onAdHidden(adInfo);
    }

    @Override
    public MCLoadInfo getLoadInfo() {
        return request.loadInfo;
    }

    @Override
    public AdTrackingRecord getTrackingInfo() {
        return request.adEvent;
    }

    @Override
    public String getMediationName() {
        return request.mediationInfo.getName();
    }

    @Override
    public JSONObject getWfJSONObject() {
        return null;
    }

    @Override
    public boolean isAdReady() {
        return ready;
    }

    @Override
    public void notifyWin(Map<String, Object> extras) {
        AdLog.debug("standin", "win " + adInfo + ", " + extras);
    }

    @Override
    public void notifyLoss(String reason, double winPrice, Map<String, Object> extras) {
        AdLog.debug("standin", "loss " + adInfo + ", reason=" + reason + ", winPrice=" + winPrice + ", " + extras);
    }

    @Override
    public void destroy() {
        ready = false;
        bannerView = null;
    }

    /**
     * Sized by the key_width and key_height load extras (px), or the ad view's width and 50 px.
     */
    @Override
    public View getBannerView() {
        if (bannerView == null && request.context != null) {
            Map<String, Object> extras = request.loadInfo.getLocalExtras();
            bannerView = new View(request.context);
            bannerView.setBackgroundColor(Color.rgb(46, 125, 50));
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(
                    extras.get("key_width") instanceof Integer ? (Integer) extras.get("key_width") : ViewGroup.LayoutParams.MATCH_PARENT,
                    extras.get("key_height") instanceof Integer ? (Integer) extras.get("key_height") : 50));
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    request.listener.onAdClicked(adInfo);
                }
            });
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    request.listener.onAdDisplayed(adInfo);
                    request.listener.onAdRevenuePaid(adInfo);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
        return bannerView;
    }

    @Override
    public void startAutoRefresh() {
        AdLog.debug("standin", "start auto refresh");
    }

    @Override
    public void stopAutoRefresh() {
        AdLog.debug("standin", "stop auto refresh");
    }
}
