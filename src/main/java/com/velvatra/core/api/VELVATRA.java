/*
 * A static facade. init copies the activity's application context and the app key into CoreManager
 * and then starts its init. getMediationConfig parses whatever config CoreManager holds, each time
 * it is called.
 */
package com.velvatra.core.api;

import android.app.Activity;

import com.velvatra.core.ad.CoreManager;
import com.velvatra.core.util.MediationConfigParser;

/**
 * The SDK's entry point. init reads the placement config and initialises every mediation network
 * it names; the listener hears the outcome on the main thread.
 */
public class VELVATRA {
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    private static volatile boolean logDebug;

    public static void setLogDebug(boolean logDebug) {
        VELVATRA.logDebug = logDebug;
    }

    public static boolean isLogDebug() {
        return logDebug;
    }

    public static void init(Activity activity, String appId, String appKey, MCInitListener listener) {
        CoreManager coreManager = CoreManager.getInstance();
        // The application context is stored instead of the activity, so the singleton does not
        // keep the activity alive.
        coreManager.setContext(activity.getApplicationContext());
        coreManager.setAppKey(appKey);
        coreManager.init(listener);
    }

    /**
     * The mediation networks of the config last fetched, or null before any config is read.
     */
    public static MCMediationConfig getMediationConfig() {
        // Parses the config again on every call, so each call returns a new object.
        return MediationConfigParser.parseMediationConfig(CoreManager.getInstance().getPlacementConfigSet());
    }
}
