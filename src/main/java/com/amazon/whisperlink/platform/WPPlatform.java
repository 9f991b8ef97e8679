package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.service.Device;

/**
 * The base interface of the platform object. This is intended
 * to provide a unified set of methods that modules that want to stay
 * platform independent can use. Anything more 'heavyweight' should use one of
 * the features in the {@link PlatformFeature} interface.
 *
 * @param <T> Defines the types of context that the platform can use.
 * @see PlatformFeature
 */
public interface WPPlatform<T extends PlatformContext> {

    /**
     * Initializes the platform.
     *
     * @param context the context passed by the app
     */
    void initialize(T context);

    /**
     * Starts up the platform.
     */
    void start();

    /**
     * Shutdown the platform.
     */
    void stop();

    /**
     * Checks to see if the device is the local device.
     *
     * @param device device.
     * @return true if the device is the local device, otherwise false.
     */
    boolean isLocalDevice(Device device);

    /**
     * Retrieves the local device information.
     *
     * @param fullInfo whether the full device information is requested
     * @return local device information
     */
    Device getLocalDevice(boolean fullInfo);

    /**
     * Retrieves the remote settings from the currently signed-in account.
     *
     * @return the remote settings as a String.
     */
    String getRemoteSettings();

    /**
     * Consults the platform layer for the local device's UUID to be used internally.
     *
     * @return a string representing the device's UUID.
     */
    String getLocalDeviceUUID();

    /**
     * Consults the platform layer for the application id
     *
     * @return a string representing the application id.
     */
    String getAppId();

    /**
     * @return the device type.
     */
    String getLocalDeviceType();

    /**
     * Waits until the platform class has started to carry out any initialization.
     */
    void waitForStart();

    /**
     * @param featureClazz the feature class
     * @return true if feature is supported, false otherwise
     */
    <F extends PlatformFeature> boolean supportsFeature(Class<F> featureClazz);

    /**
     * @param featureClazz the feature class
     * @return Feature if supported
     */
    <F extends PlatformFeature> F getFeature(Class<F> featureClazz);
}
