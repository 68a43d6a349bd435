package com.zaldetec.juggle.common.base;

import android.app.Application;

/**
 * The app's base Application. A subclass that implements ActivityLifecycleCallbacks (GameApplication)
 * gets them registered here, so it sees every activity.
 */
public class UBaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (this instanceof ActivityLifecycleCallbacks) {
            registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) this);
        }
    }
}
