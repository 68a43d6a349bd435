// Stand-in for the Bugsnag SDK: lets the project's code run here; not the SDK.
package com.bugsnag.android;

public class Configuration {
    final String apiKey;
    String userId;

    public Configuration(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUser(String id, String email, String name) {
        userId = id;
    }
}
