/*
 * getRevenue gives 0 when there is no ad info. getStat joins the package name and the SDK level,
 * so package p on API 33 gives "p/33", and with no context the result is "/33".
 */
package com.velvatra.core.util;

import android.content.Context;
import android.os.Build;

import com.velvatra.core.api.IAdInfo;

public class RevenueUtil {
    public static double getRevenue(IAdInfo adInfo) {
        return adInfo != null ? adInfo.getRevenue() : 0;
    }

    /**
     * The app and system a load's records come from.
     */
    public static String getStat(Context context) {
        return (context != null ? context.getPackageName() : "") + "/" + Build.VERSION.SDK_INT;
    }
}
