/*
 * Contract for ads shown full screen, which only need a show call.
 */
package com.hs.api;

public interface IFullScreenAd {
    void show();
}
