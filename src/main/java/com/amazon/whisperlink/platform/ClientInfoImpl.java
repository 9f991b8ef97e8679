/*
 * Mutable holder of a caller's uuid, account hint, application id and channel. Each setter stores
 * its value as given, without checks, and each getter returns it, so any field never set stays
 * null.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperplay.hosting.ClientInfo;

/**
 * The caller of a hosted service, as read from its connection headers.
 */
public class ClientInfoImpl implements ClientInfo {
    private String uuid;
    private String accountHint;
    private String appId;
    private String channel;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAccountHint() {
        return accountHint;
    }

    public void setAccountHint(String accountHint) {
        this.accountHint = accountHint;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
