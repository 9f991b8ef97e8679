package com.amazon.whisperlink.internal.feature;

/**
 * Applies the user's privacy mode to the activities the device shares.
 */
public interface ActivityPrivacyManager {
    /**
     * Takes the mode to apply, true for private, rather than toggling the current one.
     */
    void setIsInPrivateMode(boolean isInPrivateMode);
}
