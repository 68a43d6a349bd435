package com.zaldetec.juggle.datareport.core.api;

import java.util.Map;

/**
 * AppsFlyer attribution callbacks handed to GlDataManager.init. Each default does nothing,
 * through its body in IntDataAFInterface$_CC.
 */
public interface IntDataAFInterface {
    default void onConversionDataSuccess(Map<String, Object> map) {
        IntDataAFInterface$_CC.$default$onConversionDataSuccess(this, map);
    }

    default void onConversionDataFail(String s) {
        IntDataAFInterface$_CC.$default$onConversionDataFail(this, s);
    }

    default void onAppOpenAttribution(Map<String, String> map) {
        IntDataAFInterface$_CC.$default$onAppOpenAttribution(this, map);
    }

    default void onAttributionFailure(String s) {
        IntDataAFInterface$_CC.$default$onAttributionFailure(this, s);
    }
}
