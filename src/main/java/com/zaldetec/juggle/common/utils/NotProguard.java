/*
 * Declares an empty marker interface with no methods or constants.
 */
package com.zaldetec.juggle.common.utils;

public interface NotProguard {
}
