// Stand-in for the Mintegral (MBridge) SDK: lets the project's code run here; not the SDK.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public interface MBridgeSDK {
    Map<String, String> getMBConfigurationMap(String appId, String appKey);

    void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener);
}
