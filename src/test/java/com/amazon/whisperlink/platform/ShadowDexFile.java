package com.amazon.whisperlink.platform;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Robolectric runs the app from class directories, not from a dex file, so the app's "dex" has
 * no classes to list (and no WhisperLink plug-ins); the framework's DexFile cannot read one.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    /**
     * Every dex file opened under this shadow lists no entries, so class scans find nothing
     * instead of failing.
     */
    @Implementation
    protected Enumeration<String> entries() {
        return Collections.emptyEnumeration();
    }
}
