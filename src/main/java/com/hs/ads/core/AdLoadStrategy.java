/*
 * Declares two enums: when an ad load is triggered, and the serial load mode. Each constant
 * carries an int code and a lowercase name from getName().
 */
package com.hs.ads.core;

public interface AdLoadStrategy {
    enum AdLoadTiming {
        DEFAULT(0),
        PRELOAD(10),
        PRELOAD_AFTER_SHOWN(20),
        START_LOAD(30);

        AdLoadTiming(int loadTiming) {
            this.mLoadTiming = loadTiming;
        }

        int mLoadTiming;

        public int getIntValue() {
            return mLoadTiming;
        }

        public String getName() {
            return name().toLowerCase();
        }
    }

    enum AdLoadMode {
        SERIAL_STRICT(10), // serial
        SERIAL_SOFT(20); // serial

        AdLoadMode(int adLoadMode) {
            mAdLoadMode = adLoadMode;
        }

        /**
         * There is no getter for this code, so it can be read only from within this package.
         */
        int mAdLoadMode;

        public String getName() {
            return name().toLowerCase();
        }
    }
}
