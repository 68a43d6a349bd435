package com.hs.config;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.IConfigRequest;
import com.hs.utils.ContextUtils;
import com.hs.utils.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches an ad unit's config from the server and hands the response to ConfigParseHelper for
 * storage.
 */
public class ConfigManager {

    private static final String TAG = "Cloud.Manager";

    /**
     * 开始加载的标记
     */
    public final static String PORTAL_START_LOAD = "start_load";
    private AtomicBoolean isSyncing = new AtomicBoolean(false);

    private IConfigRequest mConfigRequest;

    public ConfigManager() {
        mConfigRequest = new ConfigRequest();
    }

    /**
     * Perform the synchronization of configurations remotely on the calling thread.
     * Returns false if a synchronization is already running.
     *
     * @param portal    The portal for initialization.
     * @param adUnitId  The ad unit to fetch the config for.
     */
    public boolean tryToSyncAdConfig(final String portal, int adUnitId, String adFormat, JSONArray jsonArray) {
        // While a sync is marked running, this returns false at once and sends no request.
        if (!isSyncing.compareAndSet(false, true)) {
            return false;
        }
        // The request runs on the calling thread. syncData catches every exception, so the flag
        // below is always cleared.
        boolean result = syncData(ContextUtils.getContext(), portal, adUnitId, adFormat, jsonArray);
        isSyncing.set(false);
        return result;
    }

    private boolean syncData(Context context, String portal, int adUnitId, String adFormat, JSONArray jsonArray) {
        try {
            Logger.d(TAG, "#syncData portal = " + portal);
            // connect to the server to fetch the data.
            JSONObject responseJson = mConfigRequest.request(context, portal, adUnitId, adFormat, jsonArray);
            // Returns false on a missing response; the stored config is then left as it was.
            if (responseJson == null || TextUtils.isEmpty(responseJson.toString())) {
                return false;
            } else {
                Logger.d(TAG, "#syncData success and response json = " + responseJson);
                // The cast holds because the constructor always assigns a ConfigRequest.
                ConfigParseHelper.saveResponseConfig(adUnitId, responseJson, ((ConfigRequest) mConfigRequest).getRId());
                return true;
            }
        } catch (Exception e) {
            Logger.w(TAG, "#syncData:", e);
        }
        return false;
    }
}
