/*
 * Keeps a set of volume listeners and passes each volume change to every registered listener.
 */
package tv.belsario.device.controller;

import java.util.concurrent.CopyOnWriteArraySet;

public class ProgressListenerRegistry {

    /**
     * A copy-on-write set ignores duplicate adds and lets notifyVolumeChanged iterate a snapshot,
     * so a listener may add or remove listeners during a callback without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArraySet<ProgressListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Add the given {@link ProgressListener}.
     */
    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes the given {@link ProgressListener}.
     */
    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    public void notifyVolumeChanged(float currentProgress, boolean isMuted) {
        for (ProgressListener listener : listeners) {
            listener.onVolumeChanged(currentProgress, isMuted);
        }
    }
}
