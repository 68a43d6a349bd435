package org.cocos2dx.javascript;

import android.os.Bundle;

import com.torlenex.game.social.feedback.JFeedbackManager;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.mediation.ADataSDKContext;

/**
 * The launcher activity: the Cocos2d-x game screen. The game's scripts call its static methods
 * (and those of GameCocos2dxActivity) by name.
 */
public class AppActivity extends GameCocos2dxActivity {
    static final String FIRST_OPEN_TIME = "s_is_first_open_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // The first open is recorded once; on later starts getInstallTime returns it.
        if (VSPUtils.getInstance().getLong(FIRST_OPEN_TIME, 1) <= 1) {
            VSPUtils.getInstance().putLong(FIRST_OPEN_TIME, System.currentTimeMillis());
        }
    }

    /**
     * The first-open time that the app recorded, or 1 before one is recorded (the first run).
     * Works before any activity exists.
     */
    public static long getInstallTime() {
        return ADataSDKContext.getInstallTime();
    }

    /** Opens the feedback screen over the game. */
    public static void showFeedback() {
        new JFeedbackManager().show(app);
    }
}
