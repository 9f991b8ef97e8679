package com.amazon.whisperlink.internal;

/**
 * A plug-in's factory of extra explorers.
 */
public interface ExplorerFactory {
    /**
     * One factory can supply any number of explorers in a single array.
     */
    Explorer[] createExplorers();
}
