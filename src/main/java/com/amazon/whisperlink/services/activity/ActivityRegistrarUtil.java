package com.amazon.whisperlink.services.activity;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.activity.AccessLevelChangeCode;
import com.amazon.whisperlink.service.activity.ActivityAccessLevel;
import com.amazon.whisperlink.service.activity.ActivityRegistrar;
import com.amazon.whisperlink.service.activity.ActivityRegistrarSubscription;
import com.amazon.whisperlink.service.activity.ActivityType;
import com.amazon.whisperlink.service.activity.BasicActivityKey;
import com.amazon.whisperlink.service.activity.SubscriptionCode;
import com.amazon.whisperlink.service.activity.WPActivity;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.WPENValidationUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.List;

import org.apache.thrift.TException;

/**
 * Provides helper methods to register and access the ActivityRegistrar service on the entry node
 * through connections to {@link ActivityRegistrar}.
 */
public class ActivityRegistrarUtil {
    /**
     * Tag shared by every log and perf entry written by this class.
     */
    private static final String TAG = "ActivityRegistrarUtil";

    /**
     * Private so the only instance is the one held by SingletonHolder.
     */
    private ActivityRegistrarUtil() {
        // Hide the constructor
    }

    /**
     * Using initialization-on-demand holder technique.
     */
    private static class SingletonHolder {
        /**
         * The JVM creates this instance the first time getInstance touches the holder class, so no
         * locking is needed.
         */
        public static final ActivityRegistrarUtil INSTANCE = new ActivityRegistrarUtil();
    }

    public static ActivityRegistrarUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * This returns the description of the Activity Registrar service.
     *
     * @return Description of Activity Registrar service
     */
    public Description getActivityRegistrarServiceDescription() {
        Description desc = new Description();
        // Every connection made by this class finds the registrar through this sid, so changing it
        // redirects all calls.
        desc.sid = "amzn.act.reg";
        desc.friendlyName = "ActivityRegistrar";
        // LOCAL access level, version 1 and minimum supported version 1 make up the description
        // each connection is built from.
        desc.accessLevel = AccessLevel.LOCAL.getValue();
        desc.setVersion((short) 1);
        desc.setMinSupportedVersion((short) 1);
        return desc;
    }

    /**
     * Perform the activity registration for the local device by contacting the activity
     * registrar.
     *
     * @param activity activity to register
     */
    public void registerActivity(WPActivity activity) {
        // Only the START mark is logged here; no END mark for "Activity_Added_E2E" is written in
        // this class.
        Log.perf(TAG, "Activity_Added_E2E", "Perf Logging", Log.LogHandler.PerfIndicator.START);
        // The false argument is passed through as is; the result becomes the source device for the
        // registration.
        Device device = WhisperLinkUtil.getLocalDevice(false);
        registerActivity(device, activity);
    }

    /**
     * Use this to register an activity with the platform based on the information contained in the
     * {@link BasicActivityKey}.
     *
     * <p>Creates a {@link WPActivity} object and forwards the operation to
     * {@link #registerActivity(WPActivity)}
     *
     * @param activityKey key of the activity being registered
     */
    public void registerActivity(BasicActivityKey activityKey) {
        // Activities registered from a bare key always get the DAC type.
        WPActivity activity = new WPActivity(activityKey, ActivityType.DAC);
        registerActivity(activity);
    }

    /**
     * Perform the activity registration for the source device by contacting the activity
     * registrar. Failures are logged.
     *
     * @param sourceDevice device where the activity registration should occur
     * @param activity activity to register
     */
    public void registerActivity(Device sourceDevice, WPActivity activity) {
        // Stays null if the constructor throws, so the finally block only closes a connection that
        // was created.
        Connection<ActivityRegistrar.Iface, ActivityRegistrar.Client> connection = null;
        try {
            connection = new Connection<>(getActivityRegistrarServiceDescription(),
                    new ActivityRegistrar.Client.Factory());
            ActivityRegistrar.Iface client = connection.connect();
            client.registerActivity(sourceDevice, activity);
        } catch (WPTException e) {
            // Connection failures are logged and swallowed, so callers get no sign that
            // registration failed.
            Log.error(TAG,
                    "Connection to Activity Registrar failed when registering Activity, reason"
                            + e.getType());
        } catch (TException ex) {
            // Protocol errors from the remote call are also swallowed after logging.
            Log.error(TAG, "Exception when registering an activity: " + activity, ex);
        } finally {
            // Runs on every path, including after a failed connect, so no connection is left open.
            if (null != connection) {
                connection.close();
            }
        }
    }

    /**
     * Deregister an Activity with the local Registrar
     *
     * @param activityKey key of the activity being deregistered.
     */
    public void deregisterActivity(BasicActivityKey activityKey) {
        // As with registration, only the START perf mark is written here.
        Log.perf(TAG, "Activity_Removed_E2E", "Perf Logging", Log.LogHandler.PerfIndicator.START);
        Device device = WhisperLinkUtil.getLocalDevice(false);
        deregisterActivity(device, activityKey);
    }

    /**
     * Perform the activity deregistration for the source device by contacting the
     * {@link ActivityRegistrar}. Failures are logged.
     *
     * @param sourceDevice device where the activity deregistration should occur
     * @param activityKey key of the activity being deregistered
     */
    public void deregisterActivity(Device sourceDevice, BasicActivityKey activityKey) {
        // Same connect, call, close pattern as registerActivity; failures are only logged.
        Connection<ActivityRegistrar.Iface, ActivityRegistrar.Client> connection = null;
        try {
            connection = new Connection<>(getActivityRegistrarServiceDescription(),
                    new ActivityRegistrar.Client.Factory());
            ActivityRegistrar.Iface client = connection.connect();
            client.deregisterActivity(sourceDevice, activityKey);
        } catch (WPTException e) {
            Log.error(TAG, "Connection to Activity Registrar failed when deregistering Activity. "
                    + "Reason :" + e.getType());
        } catch (TException ex) {
            Log.error(TAG, "Exception when deregistering an activity: " + activityKey, ex);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
    }

    /**
     * Searches for activities registered on the {@link ActivityRegistrar}.
     *
     * @param callback callback with information available to search the activities on. Both
     * device and callback service must be present.
     * @return list of devices returned by the registrar, or null on failure
     */
    public List<Device> searchActivities(DeviceCallback callback) {
        // Invalid callbacks throw before any connection is made, unlike connection errors, which
        // are only logged.
        if (!WPENValidationUtil.isCallbackValid(callback)) {
            throw new IllegalArgumentException(
                    "Both device and callback service needs to be present"
                            + " in the callback: "
                            + WhisperLinkUtil.printDeviceCallback(callback));
        }
        // START is logged only once validation passes; the END mark in finally is written on both
        // success and failure.
        Log.perf(TAG, "SearchActivitiesOnAllDevices", "Perf Logging",
                Log.LogHandler.PerfIndicator.START);
        Connection<ActivityRegistrar.Iface, ActivityRegistrar.Client> connection = null;
        try {
            List<Device> results = null;
            connection = new Connection<>(getActivityRegistrarServiceDescription(),
                    new ActivityRegistrar.Client.Factory());
            ActivityRegistrar.Iface client = connection.connect();
            results = client.searchActivities(callback);
            // The finally block still runs after this return, closing the connection and logging
            // the END mark.
            return results;
        } catch (WPTException e) {
            Log.error(TAG, "Failed to conneto to activity registrar, reason="
                    + e.getType());
        } catch (TException ex) {
            Log.error(TAG, "Exception when searching for activities: CB :"
                    + WhisperLinkUtil.printDeviceCallback(callback), ex);
        } finally {
            if (null != connection) {
                connection.close();
            }
            Log.perf(TAG, "SearchActivitiesOnAllDevices", "Perf Logging",
                    Log.LogHandler.PerfIndicator.END);
        }

        // Reached only after a logged failure, so null means the search did not complete, not that
        // nothing matched.
        return null;
    }

    /**
     * Perform the activity subscription by contacting the {@link ActivityRegistrar}.
     *
     * @param callback specifies the entrynode on which changes to the activities need to be
     * listened to. Both device and callback service must be present.
     * @param autoRenew true if the subscription should be renewed automatically when the
     * subscription succeeds.
     * @return the subscription, or null on failure
     */
    public ActivitySubscription subscribeToChanges(DeviceCallback callback, boolean autoRenew) {
        // Same validation as searchActivities, and it throws IllegalArgumentException on a bad
        // callback.
        if (!WPENValidationUtil.isCallbackValid(callback)) {
            throw new IllegalArgumentException(
                    "Both device and callback service needs to be present"
                            + " in the callback: "
                            + WhisperLinkUtil.printDeviceCallback(callback));
        }
        // This method has no separate WPTException handler, so only exceptions of type TException are
        // caught and logged here.
        Connection<ActivityRegistrar.Iface, ActivityRegistrar.Client> connection = null;
        try {
            connection = new Connection<>(getActivityRegistrarServiceDescription(),
                    new ActivityRegistrar.Client.Factory());
            ActivityRegistrar.Iface client = connection.connect();
            ActivityRegistrarSubscription subscription = client.subscribeToChanges(callback);
            // This reads subscription.returnCode before the null check below, so a null reply
            // throws here.
            Log.info(TAG, "Subscription reply :" + subscription
                    + ": code :"
                    + (subscription.returnCode != null ? Integer.valueOf(subscription.returnCode.getValue()) : null));
            // Auto-renew is enabled only when the caller asks for it and the registrar answered
            // SUCCESS.
            boolean autoRenewStatus = autoRenew
                    && subscription != null
                    && SubscriptionCode.SUCCESS.equals(subscription.returnCode);
            // A non-SUCCESS reply is still wrapped and returned, with auto-renew turned off.
            return new ActivitySubscription(subscription, autoRenewStatus, callback);
        } catch (TException ex) {
            Log.error(TAG, "Exception when subscribing to changes: CB :"
                    + WhisperLinkUtil.printDeviceCallback(callback), ex);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }

        // Null is returned only after a logged exception.
        return null;
    }

    /**
     * Renew the subscriptions for the given callback.
     *
     * @param callback callback used to identify the entrynode on which subscription was executed.
     * @return the renewed subscription, or null on failure
     */
    public ActivityRegistrarSubscription renewSubscriptions(DeviceCallback callback) {
        if (!WPENValidationUtil.isCallbackValid(callback)) {
            throw new IllegalArgumentException(
                    "Both device and callback service needs to be present"
                            + " in the callback: "
                            + WhisperLinkUtil.printDeviceCallback(callback));
        }
        Connection<ActivityRegistrar.Iface, ActivityRegistrar.Client> connection = null;
        try {
            ActivityRegistrarSubscription subscription = null;
            connection = new Connection<>(getActivityRegistrarServiceDescription(),
                    new ActivityRegistrar.Client.Factory());
            ActivityRegistrar.Iface client = connection.connect();
            // The registrar's reply is returned as is; its return code is not checked here.
            subscription = client.renewSubscriptions(callback);
            Log.info(TAG, "Subscription reply for renewal :" + subscription);
            return subscription;
        } catch (WPTException e) {
            Log.error(TAG, "Connection to Registrar failed when renewing subscriptions, reason="
                    + e.getType());
        } catch (TException ex) {
            Log.error(TAG, "Exception when renewing subscriptions : CB :"
                    + WhisperLinkUtil.printDeviceCallback(callback), ex);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
        // Reached only when the connection or the remote call failed.
        return null;
    }

    /**
     * Removes all subscriptions from this particular callback.
     *
     * @param callback callback to be used for the entrynode and subscriptions to cancel.
     */
    public void cancelSubscriptions(DeviceCallback callback) {
        if (!WPENValidationUtil.isCallbackValid(callback)) {
            throw new IllegalArgumentException(
                    "Both device and callback service needs to be present"
                            + " in the callback: "
                            + WhisperLinkUtil.printDeviceCallback(callback));
        }
        Connection<ActivityRegistrar.Iface, ActivityRegistrar.Client> connection = null;
        try {
            connection = new Connection<>(getActivityRegistrarServiceDescription(),
                    new ActivityRegistrar.Client.Factory());
            ActivityRegistrar.Iface client = connection.connect();
            // Failures are logged and not reported to the caller, so the subscriptions may still
            // exist afterwards.
            client.cancelSubscriptions(callback);
        } catch (WPTException e) {
            Log.error(TAG, "Failed to make connection to activity registrar, reason=" + e.getType());
        } catch (TException ex) {
            Log.error(TAG, "Exception when cancelling subscriptions : CB :"
                    + WhisperLinkUtil.printDeviceCallback(callback), ex);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
    }

    /**
     * Changes the access level for an activity on the local device.
     *
     * @param origin device requesting the change
     * @param activityKey activity for which changes needs to be made.
     * @param newAccessLevel new/current access level
     * @return the reply of the registrar, or null if the connection failed
     */
    public AccessLevelChangeCode changeActivityAccessLevel(Device origin, BasicActivityKey activityKey,
            ActivityAccessLevel newAccessLevel) throws TException {
        // The target is always the local device; origin only records who asked for the change.
        Device device = WhisperLinkUtil.getLocalDevice(false);
        return changeActivityAccessLevel(origin, device, activityKey, newAccessLevel);
    }

    /**
     * Changes the access level for an activity.
     *
     * @param origin device requesting the change
     * @param sourceDevice entry node on which the change needs to be applied
     * @param activityKey activity for which changes needs to be made.
     * @param newAccessLevel new/current access level
     * @return the reply of the registrar, or null if the connection failed
     */
    public AccessLevelChangeCode changeActivityAccessLevel(Device origin, Device sourceDevice,
            BasicActivityKey activityKey, ActivityAccessLevel newAccessLevel) throws TException {
        // Unlike the other methods, TException errors are not caught here and reach the caller through the
        // throws clause.
        Connection<ActivityRegistrar.Iface, ActivityRegistrar.Client> connection = null;
        try {
            connection = new Connection<>(getActivityRegistrarServiceDescription(),
                    new ActivityRegistrar.Client.Factory());
            ActivityRegistrar.Iface client = connection.connect();
            return client.changeActivityAccessLevel(origin, sourceDevice, activityKey,
                    newAccessLevel);
        } catch (WPTException e) {
            // Only connection failures are turned into a null return.
            Log.error(TAG, "Failed to make connection to activity registrar, reason=" + e.getType());
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
        return null;
    }
}
