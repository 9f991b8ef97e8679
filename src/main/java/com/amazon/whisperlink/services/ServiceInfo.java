/*
 * Wraps a service description and answers three yes/no questions, each by testing one enum bit in
 * the description's flags, access level or security field with ThriftEnumBitFieldUtil.
 */
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Flags;
import com.amazon.whisperlink.service.Security;
import com.amazon.whisperlink.util.ThriftEnumBitFieldUtil;

/**
 * Reads the connection rules out of a service's description bit fields.
 */
public class ServiceInfo {
    private final Description description;

    public ServiceInfo(Description description) {
        // The description must not be null, since every getter reads from it.
        this.description = description;
    }

    public String getServiceId() {
        return description.getSid();
    }

    public boolean requireSymmetricDiscovery() {
        return ThriftEnumBitFieldUtil.contains(description.getFlags(), Flags.REQUIRE_SYMMETRIC_DISCOVERY);
    }

    public boolean isLocalAccessLevel() {
        // True when the LOCAL bit is among the access-level bits, whatever other bits are also
        // set.
        return ThriftEnumBitFieldUtil.contains(description.getAccessLevel(), AccessLevel.LOCAL);
    }

    public boolean requireExternalEncryption() {
        return ThriftEnumBitFieldUtil.contains(description.getSecurity(), Security.EXTERNAL_ENCRYPTION);
    }
}
