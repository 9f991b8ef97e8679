package tv.belsario.device.controller;

/**
 * Despite the name, this is the volume-change listener used by the controllers.
 */
public interface ProgressListener {

    /**
     * Called when a volume change event is received
     */
    void onVolumeChanged(float currentVolume, boolean isMuted);
}
