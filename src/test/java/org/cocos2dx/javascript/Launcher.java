/*
 * Runs as a JUnit test so that Robolectric stands in for Android. Its settle is also what every
 * SDK test calls to wait for a load or show to finish, so changing its timing changes all of them.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.game.ad.AdSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of a start, with Robolectric as Android: starts AppActivity, lets it settle, then
 * makes the script side's calls named in -Dcalls=name,name,... (AdSDK static methods), settling
 * after each. Every log line, the bridge's scripts among them, goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle();
        System.out.println("----- screen: " + describe(activity.getFrameLayOut()));
        // With no calls property the split gives one empty entry, which isBlank skips.
        for (String call : System.getProperty("calls", "").split(",")) {
            if (!call.isBlank()) {
                System.out.println("----- script calls AdSDK." + call.trim() + "()");
                // getMethod with no parameter types finds only public no-argument methods, invoked
                // as static with a null target.
                Object answer = AdSDK.class.getMethod(call.trim()).invoke(null);
                settle();
                System.out.println("----- " + (answer != null ? "returned " + answer + ", " : "") + "screen: " + describe(activity.getFrameLayOut()));
            }
        }
    }

    /**
     * The view tree as class, visibility and size, with each group's children in brackets.
     */
    static String describe(View view) {
        // Visibility is left out when VISIBLE, else shown as GONE or INVISIBLE.
        String text = view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                + " " + view.getWidth() + "x" + view.getHeight();
        if (view instanceof ViewGroup) {
            StringBuilder children = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.append(i > 0 ? ", " : "").append(describe(((ViewGroup) view).getChildAt(i)));
            }
            text += " [" + children + "]";
        }
        return text;
    }

    /**
     * Runs the main looper until it has stayed empty for half a second while the SDK's threads
     * worked, or for ten seconds at most.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // Each pass sleeps 50 ms, so ten quiet passes in a row mean 500 ms idle. Background
        // threads may post more, so any work resets the count. At the 10 s limit it returns
        // without failing.
        while (quiet < 10 && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                // idle runs every task now due on the main looper.
                looper.idle();
            }
            Thread.sleep(50);
        }
    }
}
