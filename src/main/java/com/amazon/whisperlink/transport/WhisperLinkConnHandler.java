package com.amazon.whisperlink.transport;

/**
 * Decides on an incoming WhisperLink connection request once its headers are read.
 */
public interface WhisperLinkConnHandler {
    /**
     * @return the HTTP-style response code; 200 lets the connection through
     */
    int handleRequest(String sid, String uuid, String name, String type);
}
