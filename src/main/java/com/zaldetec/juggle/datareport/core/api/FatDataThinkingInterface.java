package com.zaldetec.juggle.datareport.core.api;

/**
 * Told the ThinkingData distinct id once GlDataManager.init has started ThinkingData (null when
 * it did not start).
 */
public interface FatDataThinkingInterface {
    void getDistinctId(String distinctId);
}
