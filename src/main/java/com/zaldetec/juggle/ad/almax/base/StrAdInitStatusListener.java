/*
 * Receives callbacks for the initialization result and its message, and for revenue and readiness
 * events that each carry a WAdConfig.
 */
package com.zaldetec.juggle.ad.almax.base;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;

/**
 * open sdk和自家sdk都已经初始化完成后，反馈结果
 */
public interface StrAdInitStatusListener {
    void adSDKInitResult(Boolean result, String msg);

    void adRevenue(WAdConfig adConfig);

    void adReadyNotify(WAdConfig adConfig);
}
