package com.hs.net.change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hs.net.utils.NetworkChecker;

/**
 * Tells the "connectivity_change" listeners of each Wi-Fi or connectivity broadcast, with whether
 * a network is now available.
 */
public class NetWorkChangReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ChangeListenerManager.getInstance().notifyChange(ChangedKeys.KEY_CONNECTIVITY_CHANGE,
                NetworkChecker.isAvailable(context));
    }
}
