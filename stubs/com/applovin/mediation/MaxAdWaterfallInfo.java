// Stand-in for the AppLovin MAX SDK: lets the project's code run here; not the SDK.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    List<MaxNetworkResponseInfo> getNetworkResponses();
}
