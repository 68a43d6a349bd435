// Stand-in for the Amazon Publisher Services (DTB) SDK: lets the project's code run here; not the SDK.
package com.amazon.device.ads;

public class DTBAdResponse {
    final DTBAdSize size;

    DTBAdResponse(DTBAdSize size) {
        this.size = size;
    }
}
