package com.amazon.whisperlink.internal;

/**
 * What explorers report to: the discovery store and discovery manager they feed, and the end of
 * their searches and discoverable periods.
 */
public interface DescriptionProvider {
    DiscoveryStore getDiscoveryStore();

    DiscoveryManager getDiscoveryManager();

    /**
     * The explorer passes itself so the provider knows whose search ended.
     */
    void searchComplete(Explorer explorer);

    void discoverableComplete(Explorer explorer);
}
