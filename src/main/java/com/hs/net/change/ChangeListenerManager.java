/*
 * Process-wide registry from key to listeners; registration, removal and notification may run on
 * different threads because the map is concurrent and each list is copy-on-write. notifyChange
 * calls listeners synchronously on the caller's thread, in registration order.
 */
package com.hs.net.change;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners by key ({@link ChangedKeys}), told when that key changes.
 */
public class ChangeListenerManager {
    private static final ChangeListenerManager sInstance = new ChangeListenerManager();

    private final Map<String, List<ChangedListener>> mListeners = new ConcurrentHashMap<>();

    public static ChangeListenerManager getInstance() {
        return sInstance;
    }

    public void registerChangedListener(String key, ChangedListener listener) {
        // computeIfAbsent creates the list atomically, so two first registrations for one key
        // share a list; the contains check stops one listener being added twice.
        List<ChangedListener> listeners = mListeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterChangedListener(String key, ChangedListener listener) {
        List<ChangedListener> listeners = mListeners.get(key);
        if (listeners != null) {
            // An emptied list stays in the map, ready for the next registration.
            listeners.remove(listener);
        }
    }

    public void notifyChange(String key, Object val) {
        List<ChangedListener> listeners = mListeners.get(key);
        if (listeners != null) {
            // Iteration runs over a snapshot, so a listener that unregisters during the loop still
            // receives this call.
            for (ChangedListener listener : listeners) {
                listener.onListenerChange(key, val);
            }
        }
    }
}
