package com.amazon.whisperlink.services.activity;

import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.activity.ActivityRegistrarSubscription;

/**
 * A subscription to activity changes: the registrar's reply, whether it is to be renewed
 * automatically, and the callback that receives the changes.
 */
public class ActivitySubscription {
    private final ActivityRegistrarSubscription subscription;
    private final boolean autoRenew;
    private final DeviceCallback callback;

    /**
     * Stores the three values as given, with no null checks; the getters return the same
     * references, so callers share the callback and the registrar's reply.
     */
    public ActivitySubscription(ActivityRegistrarSubscription subscription, boolean autoRenew, DeviceCallback callback) {
        this.subscription = subscription;
        this.autoRenew = autoRenew;
        this.callback = callback;
    }

    public ActivityRegistrarSubscription getSubscription() {
        return subscription;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    public DeviceCallback getCallback() {
        return callback;
    }
}
