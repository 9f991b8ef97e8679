package com.amazon.whisperlink.services.datatransfer;

/**
 * Told when a requested file has been received in full.
 */
public interface TransferCompleteHandler {
    void transferComplete(String filePath);
}
