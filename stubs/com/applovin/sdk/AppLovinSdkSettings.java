// Stand-in for the AppLovin SDK: lets the project's code run here; not the SDK.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();
    private List<String> initializationAdUnitIds = new ArrayList<>();
    /**
     * These flags are only stored and never read, so logging, muting and the debugger settings
     * have no effect here.
     */
    private boolean verboseLogging;
    private boolean creativeDebuggerEnabled;
    private boolean exceptionHandlerEnabled;
    private boolean muted;

    public AppLovinSdkSettings(Context context) {
    }

    public void setInitializationAdUnitIds(List<String> ids) {
        initializationAdUnitIds = new ArrayList<>(ids);
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    public void setExceptionHandlerEnabled(boolean enabled) {
        exceptionHandlerEnabled = enabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
