package com.amazon.whisperplay.hosting;

/**
 * Who is calling a hosted service: the calling device, its account hint, the calling
 * application and the channel the call came in on.
 */
public interface ClientInfo {
    String getUuid();

    String getAccountHint();

    String getAppId();

    String getChannel();
}
