// Stand-in for the Meta Audience Network SDK: lets the project's code run here; not the SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static volatile boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public static class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            listener = initListener;
            return this;
        }

        /** Fails only without a context. */
        public void initialize() {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Success here rests only on a non-null context, and no setup work is done, unlike
                // the SDK's own initialization.
                initialized = context != null;
                if (listener != null) {
                    listener.onInitialized(new InitResult() {
                        @Override
                        public boolean isSuccess() {
                            return initialized;
                        }

                        @Override
                        public String getMessage() {
                            return initialized ? "Initialized" : "No context";
                        }
                    });
                }
            });
        }
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }
}
