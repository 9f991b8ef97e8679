package com.amazon.whisperlink.platform;

import android.content.Context;

/**
 * The platform context on Android: the application's context.
 */
public class AndroidPlatformContext implements PlatformContext {
    /**
     * Stored exactly as passed in, with no null check and no conversion to another context.
     */
    public final Context androidContext;

    public AndroidPlatformContext(Context androidContext) {
        this.androidContext = androidContext;
    }
}
