package tv.belsario.api;

import tv.belsario.utils.BelsarioError;

/**
 * Told once, after start, whether the first config fetch made the SDK active.
 */
public interface ISDKStartCallback {

    void onSuccess();

    /**
     * Called instead of onSuccess when the first config fetch did not leave the SDK active.
     */
    void onFailure(BelsarioError error);
}
