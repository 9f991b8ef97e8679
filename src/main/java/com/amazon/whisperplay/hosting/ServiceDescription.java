package com.amazon.whisperplay.hosting;

import com.amazon.whisperlink.service.Security;

/**
 * How a service is published: its id, whether it is advertised to other devices, optional
 * application data and version, and its security.
 */
public class ServiceDescription {
    private final String serviceIdentifier;
    private final boolean advertised;
    private final String applicationData;
    /**
     * Boxed, so null can stand for no version; applicationData may be null as well.
     */
    private final Short version;
    private final Security security;

    /** An advertised service without application data, version or encryption. */
    public ServiceDescription(String serviceIdentifier) {
        this(serviceIdentifier, true, null, null, Security.NO_ENCRYPTION);
    }

    /**
     * Values are stored as given with no checks, so a null identifier or security is not rejected
     * here.
     */
    public ServiceDescription(String serviceIdentifier, boolean advertised, String applicationData, Short version,
            Security security) {
        this.serviceIdentifier = serviceIdentifier;
        this.advertised = advertised;
        this.applicationData = applicationData;
        this.version = version;
        this.security = security;
    }

    public String getServiceIdentifier() {
        return serviceIdentifier;
    }

    public boolean isAdvertised() {
        return advertised;
    }

    public String getApplicationData() {
        return applicationData;
    }

    public Short getVersion() {
        return version;
    }

    public Security getSecurity() {
        return security;
    }
}
