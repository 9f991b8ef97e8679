/*
 * Holds fixed build metadata for the tv.belsario package as compile-time constants: a non-debug
 * release build with an empty flavor, a version code and a version name.
 */
package tv.belsario;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BelsarioBuildConfig {
    public static final boolean debug = false;
    public static final String applicationId = "tv.belsario";
    /** @deprecated */
    @Deprecated
    public static final String legacyApplicationId = "tv.belsario";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 183;
    public static final String versionName = "6.1.3-alpha1";
}
