/*
 * Optional init settings made through Builder. The getters read the builder's fields directly, so
 * calling a setter again on the same builder changes what an already built HsAdSetting returns.
 */
package com.hs.api;

import android.app.Activity;

import com.hs.ads.base.IStats;

import java.lang.ref.WeakReference;

public class HsAdSetting {
    private HsAdSetting(Builder builder) {
        this.builder = builder;
    }

    private Builder builder;

    public IStats getStatsInjection() {
        return builder.statsInjection;
    }

    public String getSSUserId() {
        return builder.ssUserId;
    }

    /**
     * Returns null if setTopActivity was never called. The Activity is held weakly, so get() can
     * return null once it has been collected.
     */
    public WeakReference<Activity> getTopActivity() {
        return builder.activity;
    }

    public static class Builder {

        public Builder setStatsInjection(IStats statsInjection) {
            this.statsInjection = statsInjection;
            return this;
        }

        public Builder setSSId(String ssId) {
            ssUserId = ssId;
            return this;
        }

        public Builder setTopActivity(Activity activity) {
            this.activity = new WeakReference<>(activity);
            return this;
        }

        private WeakReference<Activity> activity;
        private String ssUserId;
        private IStats statsInjection;

        public HsAdSetting build() {
            return new HsAdSetting(this);
        }
    }
}
