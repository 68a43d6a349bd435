/*
 * Callback that receives a changed value along with its string key.
 */
package com.hs.net.change;

public interface ChangedListener {
    void onListenerChange(String key, Object val);
}
