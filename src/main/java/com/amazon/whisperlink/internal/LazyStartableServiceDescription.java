/*
 * Abstract base for a declared service that its application starts on demand. It pairs the
 * service's Description with the id of that application. The LazyStartable id is read from the
 * description's sid on each call rather than stored, and subclasses supply startService.
 */
package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.service.Description;

/**
 * A declared service, identified by its sid, that its application starts on demand.
 */
public abstract class LazyStartableServiceDescription implements LazyStartable {
    private final Description description;
    private final String applicationId;

    protected LazyStartableServiceDescription(Description description, String applicationId) {
        this.description = description;
        this.applicationId = applicationId;
    }

    public Description getDescription() {
        return description;
    }

    @Override
    public String getId() {
        return description.getSid();
    }

    @Override
    public String getApplicationId() {
        return applicationId;
    }
}
