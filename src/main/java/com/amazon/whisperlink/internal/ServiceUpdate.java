package com.amazon.whisperlink.internal;

/**
 * The changes to the local services that explorers are asked to announce.
 */
public interface ServiceUpdate {
}
