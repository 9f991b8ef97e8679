package com.amazon.whisperlink.platform.feature;

import com.amazon.whisperlink.platform.PlatformFeature;

/**
 * Tells which applications may offer services restricted to the platform maker's applications.
 */
public interface AmazonAccessLevel extends PlatformFeature {
    /**
     * Answers for one application id whether it counts as the platform maker's own application.
     */
    boolean isAmazonApplication(String appId);
}
