// Stand-in for the Amazon Publisher Services (DTB) SDK: lets the project's code run here; not the SDK.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

/** A bid request: it answers with a response for a size with a slot id, else with no fill. */
public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DTBAdSize size : sizes) {
                if (size.slotUUID != null && !size.slotUUID.isEmpty()) {
                    callback.onSuccess(new DTBAdResponse(size));
                    return;
                }
            }
            callback.onFailure(new AdError(AdError.NO_FILL, "No fill"));
        });
    }
}
