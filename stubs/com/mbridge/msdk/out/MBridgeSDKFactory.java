// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK() {
        @Override
        public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appKey", appKey);
            return map;
        }

        /** Fails when the app id or key is empty. */
        @Override
        public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (TextUtils.isEmpty(configuration.get("appId")) || TextUtils.isEmpty(configuration.get("appKey"))) {
                    listener.onInitFail("appId or appKey is empty");
                } else {
                    listener.onInitSuccess();
                }
            });
        }
    };

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
