package com.hs.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hs.utils.ServerHostsUtils;
import com.hs.utils.log.Logger;
import com.hs.utils.setting.SpSetting;

import java.util.concurrent.TimeUnit;

/**
 * Handles the "door" broadcast. The "level" and "expired" (hours) extras are stored, and the
 * stored level is applied only within that many hours of the last broadcast.
 */
public class ThickDoor extends BroadcastReceiver {

    public static final String FILTER = "door";


    private static final String TAG = "Adm.wdr";


    /**
     * Doors to collect log
     */
    public static final int LEVEL_LOGGER = 1;


    /**
     * Doors to test host
     */
    public static final int LEVEL_HOST_TEST = 2;

    /**
     * 无效开关
     */
    public static final int LEVEL_DEFAULT = 0;

    /**
     * Parameters and Extra keys.
     */
    private static final String KEY_LEVEL = "level";
    private static final String KEY_EXPIRED_HOURS = "expired";

    /**
     * It is mapped to the location where it is saved.
     */
    public static final String SP_KEY_LEVEL = "l";
    private static final String SP_KEY_EXPIRED_HOURS = "e";

    private static final String KEY_WD_TS = "ts";

    /**
     * How long the door stays open, expressed in hours.
     */
    private static int expiredHours;


    /**
     * Restores the persisted hours into the static field, then applies the stored level without
     * resetting the timestamp.
     */
    public ThickDoor(Context context) {
        SpSetting spSetting = new SpSetting(context, FILTER);
        // The current static value is the fallback. Until "expired" is first given it stays 0, so
        // refreshConfig returns at once.
        expiredHours = spSetting.getInt(SP_KEY_EXPIRED_HOURS, expiredHours);
        refreshConfig(context, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!FILTER.equals(intent.getAction())) {
            return;
        }
        Log.i(TAG, String.valueOf(intent.getExtras()));
        parseAndSaveShellParams(context, intent);
        // Values are saved first so this refresh sees them and a fresh timestamp.
        refreshConfig(context, true);
    }

    /**
     * Parse and save parameters from the shell command lines.
     *
     * @param context target {@link Context}.
     * @param intent  {@link Intent}.
     */
    protected void parseAndSaveShellParams(Context context, Intent intent) {
        // Every accepted broadcast restamps the time below, even one with no extras, which
        // restarts the window.
        SpSetting spSetting = new SpSetting(context, FILTER);
        if (intent.hasExtra(KEY_EXPIRED_HOURS)) {
            int newExpired = intent.getIntExtra(KEY_EXPIRED_HOURS, expiredHours);
            spSetting.setInt(SP_KEY_EXPIRED_HOURS, newExpired);
            expiredHours = newExpired;
        }
        if (intent.hasExtra(KEY_LEVEL)) {
            spSetting.setInt(SP_KEY_LEVEL, intent.getIntExtra(KEY_LEVEL, LEVEL_DEFAULT));
        }
        // Record when the door was opened.
        spSetting.setLong(KEY_WD_TS, System.currentTimeMillis());
    }

    /**
     * Refresh the configurations.
     *
     * @param context      target {@link Context}.
     * @param isOnReceive  Whether it is called for onReceive.
     */
    private void refreshConfig(final Context context, final boolean isOnReceive) {
        SpSetting spSetting = new SpSetting(context, FILTER);
        long ts = spSetting.getLong(KEY_WD_TS);
        long diff = System.currentTimeMillis() - ts;
        Logger.out("ThickDoor refresh");
        // With expired 2 the window is 7,200,000 ms; past it, logging level and server choice are
        // left as they were.
        if (diff >= TimeUnit.HOURS.toMillis(expiredHours)) {
            return;
        }

        int level = spSetting.getInt(SP_KEY_LEVEL, LEVEL_DEFAULT);
        // LEVEL_LOGGER, LEVEL_HOST_TEST and any higher level pass 2; LEVEL_DEFAULT and negatives
        // pass 10.
        Logger.setCurrentLevel(level >= LEVEL_LOGGER ? 2 : 10);
        setHostMode(context, level);
    }

    /**
     * Levels outside the three constants leave the test-server setting unchanged.
     */
    private void setHostMode(Context context, int level) {
        switch (level) {
            case LEVEL_DEFAULT:
            case LEVEL_LOGGER:
                ServerHostsUtils.setUseTestServers(context, false);
                break;
            case LEVEL_HOST_TEST:
                ServerHostsUtils.setUseTestServers(context, true);
                break;
            default:

                break;
        }
    }

}
