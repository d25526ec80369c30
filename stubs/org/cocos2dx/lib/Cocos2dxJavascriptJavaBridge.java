// Stand-in for the Cocos2d-x engine's script bridge: no script engine runs here, so each script
// that Java hands to the game is written to the log under this class's name, where a run reads it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * Void here, unlike the engine's native evalString, which returns an int.
     */
    public static void evalString(String script) {
        Log.i(TAG, "evalString: " + script);
    }
}
