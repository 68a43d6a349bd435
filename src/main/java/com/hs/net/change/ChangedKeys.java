/*
 * String constants used as keys to name kinds of change.
 */
package com.hs.net.change;

public class ChangedKeys {
    public static final String KEY_CONNECTIVITY_CHANGE = "connectivity_change";
    public static final String KEY_REFRESH_WITH_PUPPY = "r_p";
}
