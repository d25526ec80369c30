// Stand-in for the IronSource SDK's utilities: only the dp to pixel conversion that AdSDK calls.
package com.ironsource.sdk.utils;

import android.content.res.Resources;

public class SDKUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
