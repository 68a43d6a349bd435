/*
 * Declares only a private log tag and has no behaviour.
 */
package com.hs.common;

public class CloudConfig {

    private static final String TAG = "CloudConfig";
}
