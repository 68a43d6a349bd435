/*
 * Callback for the outcome of initialization: either it finished, or it failed with a message.
 */
package com.hs.ads.base;

public interface InitListener {
    void onInitFinished();

    void onInitFailed(String message);
}
