package com.amazon.whisperplay.impl;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperplay.discovery.FilterKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reads a converted discovery filter (key name to comma-separated values, see {@link FilterKey})
 * and matches devices against it. Two matchers are equal when their filters are.
 */
public class FilterMatcher {
    private static final String SAME_ACCOUNT = "ACCOUNT";
    private static final String SAME_HOUSEHOLD = "HOUSEHOLD";

    /**
     * The map is kept as given, not copied, so later changes to it change this matcher's answers,
     * equals and hashCode.
     */
    private final Map<String, String> filter;

    public FilterMatcher(Map<String, String> filter) {
        this.filter = filter;
    }

    public Map<String, String> getFilter() {
        return filter;
    }

    public String getServiceId() {
        return filter.get(FilterKey.SERVICE_IDENTIFIER.getName());
    }

    public boolean isTimedSearch() {
        // parseBoolean gives false for a missing key or for anything but "true" in any case, so an
        // absent flag means off.
        return Boolean.parseBoolean(filter.get(FilterKey.TIMED_SEARCH.getName()));
    }

    public boolean isActiveSearchOnly() {
        return Boolean.parseBoolean(filter.get(FilterKey.ACTIVE_SEARCH_ONLY.getName()));
    }

    public List<String> getActiveTransports() {
        return asList(filter.get(FilterKey.ACTIVE_TRANSPORTS.getName()));
    }

    /**
     * @return a new modifiable list of the wanted channels, empty for any channel
     */
    public List<String> getChannelsAsList() {
        return asList(filter.get(FilterKey.COMMUNICATION_CHANNELS.getName()));
    }

    public boolean requiresSameAccount() {
        // ACCOUNT and HOUSEHOLD are values of the same key, so one filter asks for at most one of
        // the two checks.
        return SAME_ACCOUNT.equals(filter.get(FilterKey.ACCOUNT.getName()));
    }

    public boolean requiresSameHousehold() {
        return SAME_HOUSEHOLD.equals(filter.get(FilterKey.ACCOUNT.getName()));
    }

    /**
     * @return true when the filter does not ask for the same account, or both devices carry the
     *         same account hint
     */
    public boolean passesSameAccount(Device remote, Device local) {
        // An empty or missing local account hint fails the check even when the remote hint is
        // empty too, so two devices without hints never pass.
        return !requiresSameAccount() || (remote != null && local != null
                && !StringUtil.isEmpty(local.getAccountHint()) && local.getAccountHint().equals(remote.getAccountHint()));
    }

    /**
     * @return true when the filter does not ask for the same household, or both devices carry the
     *         same account or family hint
     */
    public boolean passesSameHousehold(Device remote, Device local) {
        if (!requiresSameHousehold()) {
            return true;
        }
        if (remote == null || local == null) {
            return false;
        }
        // Either hint is enough. Example: different account hints but equal non-empty family hints
        // pass.
        return (!StringUtil.isEmpty(local.getAccountHint()) && local.getAccountHint().equals(remote.getAccountHint()))
                || (!StringUtil.isEmpty(local.getFamilyHint()) && local.getFamilyHint().equals(remote.getFamilyHint()));
    }

    private static List<String> asList(String csv) {
        if (StringUtil.isEmpty(csv)) {
            return new ArrayList<String>();
        }
        // Items are not trimmed, and split drops trailing empty strings. Example: "a, b," gives
        // "a" and " b".
        return new ArrayList<String>(Arrays.asList(csv.split(",")));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FilterMatcher && filter.equals(((FilterMatcher) other).filter);
    }

    @Override
    public int hashCode() {
        return filter.hashCode();
    }

    @Override
    public String toString() {
        return "FilterMatcher" + filter;
    }
}
