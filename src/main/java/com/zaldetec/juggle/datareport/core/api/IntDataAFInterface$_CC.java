/*
 * Gives empty default bodies for four IntDataAFInterface callbacks. Each takes the implementing
 * instance as $this and does nothing.
 */
package com.zaldetec.juggle.datareport.core.api;

import java.util.Map;

public final class IntDataAFInterface$_CC {
    public static void $default$onAppOpenAttribution(IntDataAFInterface $this, Map map) {
    }

    public static void $default$onAttributionFailure(IntDataAFInterface $this, String s) {
    }

    public static void $default$onConversionDataFail(IntDataAFInterface $this, String s) {
    }

    public static void $default$onConversionDataSuccess(IntDataAFInterface $this, Map map) {
    }
}
