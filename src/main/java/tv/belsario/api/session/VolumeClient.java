package tv.belsario.api.session;

import tv.belsario.device.controller.SyncDeviceController;

/**
 * A client for the volume of the screen, where its controller supports volume.
 *
 * This is obtained from BelsarioSession#getVolumeClient()
 */
public class VolumeClient {

    /**
     * Set to null by release(); from then on every call here is a no-op, isVolumeSupported is
     * false and getVolume returns 0.
     */
    private SyncDeviceController deviceController;

    VolumeClient(SyncDeviceController deviceController) {
        this.deviceController = deviceController;
    }

    public boolean isVolumeSupported() {
        return null != deviceController && deviceController.isVolumeSupported();
    }

    /**
     * The volume level of the screen, 0 when volume is not supported.
     */
    public float getVolume() {
        return null != deviceController ? deviceController.getVolume() : 0.0f;
    }

    public void setVolume(float volume) {
        if (null != deviceController) {
            deviceController.setVolume(volume);
        }
    }

    public void setMuted(boolean muted) {
        if (null != deviceController) {
            deviceController.setMuted(muted);
        }
    }

    /**
     * Setters called after release do nothing, even if the controller is still connected.
     */
    void release() {
        deviceController = null;
    }
}
