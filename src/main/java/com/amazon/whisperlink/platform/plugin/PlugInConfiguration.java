package com.amazon.whisperlink.platform.plugin;

import android.content.Context;

import java.util.List;

/**
 * A plug-in found in the package com.amazon.whisperlink.plugin.config: it configures itself and
 * hands back its factories (channel, explorer, service or feature factories).
 */
public interface PlugInConfiguration {
    /**
     * The returned objects are factories of mixed kinds, which is why the list is untyped.
     */
    List<Object> initPlugin(Context context);
}
