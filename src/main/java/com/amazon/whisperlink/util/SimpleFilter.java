package com.amazon.whisperlink.util;

import com.amazon.whisperlink.service.DescriptionFilter;

/**
 * Ready-made description filters.
 */
public class SimpleFilter {
    /**
     * Not instantiable; the class only holds nested filters.
     */
    private SimpleFilter() {
    }

    /** Matches the devices offering one service id; a null id matches every device. */
    public static class ServiceIdFilter extends DescriptionFilter {
        public ServiceIdFilter(String sid) {
            // Only the sid is set; every other filter field keeps its default.
            setSid(sid);
        }
    }
}
