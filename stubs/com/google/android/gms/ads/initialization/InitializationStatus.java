// Stand-in for the Google Mobile Ads SDK: lets the project's code run here; not the SDK.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
