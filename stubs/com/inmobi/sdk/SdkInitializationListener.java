// Stand-in for the InMobi SDK: lets the project's code run here; not the SDK.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
