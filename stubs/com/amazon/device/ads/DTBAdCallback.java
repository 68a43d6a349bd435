// Stand-in for the Amazon Publisher Services (DTB) SDK: lets the project's code run here; not the SDK.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
