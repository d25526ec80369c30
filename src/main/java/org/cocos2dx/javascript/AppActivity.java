/*
 * The activity sets the static instance before starting the ad module, so code reached from init
 * can already find it. getFrameLayOut exposes the engine's root layout, whose first child the
 * tests read as the banner container.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.game.ad.AdSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine runs the script in it, and it starts the ad module.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AdSDK.init(this, new Runnable() {
            @Override
            public void run() {
                Log.i("AppActivity", "ad module ready");
            }
        });
    }

    public FrameLayout getFrameLayOut() {
        return mFrameLayout;
    }
}
