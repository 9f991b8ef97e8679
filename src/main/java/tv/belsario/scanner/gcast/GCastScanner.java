/*
 * Discovers Cast receivers through the Android MediaRouter and mirrors them into DeviceRegistry.
 * startScan and stopScan do their MediaRouter work in runnables handed to AsyncManager.runOnUI.
 * Routes that are added or changed, and routes already known when a scan starts, go through
 * updateDevice. updateDevice cancels any pending removal for the same deviceId before updating the
 * registry. A removed route is not dropped at once: it is wrapped in a ScanTask and posted to a
 * private HandlerThread after a grace delay. The pendingRemovals list is shared by these paths;
 * stopping a scan unposts its tasks and starting one reposts them.
 */
package tv.belsario.scanner.gcast;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.VisibleForTesting;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.discovery.scanner.ConnectionChannel;
import tv.belsario.discovery.scanner.Scanner;
import tv.belsario.device.ssdp.GoogleCastDevice;
import tv.belsario.device.info.RouteStatus;
import tv.belsario.environment.Environment;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * Scanner for Normal Google Cast Devices
 *
 */
public class GCastScanner extends Scanner {

	private static final String TAG = GCastScanner.class.getSimpleName();

    /**
     * Grace period a removed route must stay gone before the registry drops it. The same delay is
     * applied again in full whenever polling resumes.
     */
    private final static long REMOVAL_DELAY_MS = 10000;

	/**
	 * The first getInstance call fixes the instance, so its context and someString are used and
	 * later arguments are ignored.
	 */
	@VisibleForTesting
	public static GCastScanner INSTANCE = null;

	private volatile MediaRouter mediaRouter; // Helper class used to interface to the Android MediaRouter API
	private volatile MediaRouteSelector routeSelector; // Helper used by the MediaRouter API to filter specific devices
	private volatile RouteCallback routeCallback; // Callback listener for scanner updates
    private ArrayList<ScanTask> pendingRemovals; // List of pending remove tasks
    private Handler handler; // So that we can schedule removal tasks

	public static GCastScanner getInstance(Context context, String someString) {
		if (null == INSTANCE) {
			INSTANCE = new GCastScanner(context, someString);
		}

		return INSTANCE;
	}

	private GCastScanner(Context context, String someString) {
		super(ConnectionChannel.GCAST);
		mediaRouter = MediaRouter.getInstance(context);
		// someString goes to CastMediaControlIntent.categoryForCast, so the selector matches only
		// routes in that Cast control category.
		routeSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(someString)).build();

        routeCallback = new RouteCallback();

        pendingRemovals = new ArrayList<ScanTask>();

        // ScanTask.run executes on this background looper, not on the thread where route callbacks
        // arrive.
        HandlerThread thr = new HandlerThread("GCScannerThread");
		thr.start();
		handler = new Handler(thr.getLooper());
	}

	@Override
	public void startScan() {
		// Stopping first removes the callback and unposts pending removals, so the following
		// addCallback and resumePolling do not register or post anything twice.
		stopScan();

		// Fast scan mode asks MediaRouter for an active scan. Otherwise only discovery is
		// requested, which is less aggressive.
		if (Scanner.isFastScanMode()) {
			AsyncManager.runOnUI(new Runnable() {
				@Override
				public void run() {
					Logger.d(TAG, "[Scanner Started (ACTIVE)] Wifi enabled: " + Environment.isConnectedToLocalNetwork());
					resumePolling();
					mediaRouter.addCallback(
							routeSelector,
							routeCallback,
							MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN
					);
					// Callbacks only report later changes, so routes the router already knows are
					// pushed to the registry here.
					checkMediaRoutes();
				}
			});
		} else {
			AsyncManager.runOnUI(new Runnable() {
				@Override
				public void run() {
					Logger.d(TAG, "[Scanner Started (PASSIVE)] Wifi enabled: " + Environment.isConnectedToLocalNetwork());
					resumePolling();
					mediaRouter.addCallback(
							routeSelector,
							routeCallback,
							MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY
					);
					checkMediaRoutes();
				}
			});
		}
	}

	@Override
	public void startPassiveScan() {
	}

	@Override
	public void stopScan() {
		Logger.d(TAG, "[Scanner Stopped]");

		if (mediaRouter != null) {
			AsyncManager.runOnUI(new Runnable() {
				@Override
				public void run() {
					mediaRouter.removeCallback(routeCallback);
					// Tasks stay in pendingRemovals while paused, so the next startScan can repost
					// them.
					pausePolling();
				}
			});
		}
	}

	/**
	 * Check all device capabilities and update registry
	 */
	private void checkMediaRoutes() {
		Logger.d(TAG, "[Scanner checkMediaRoutes]");
		// Only routes matching the Cast selector are reported; the router can also list other
		// routes such as local audio.
		for (MediaRouter.RouteInfo routeInfo : mediaRouter.getRoutes()) {
			if (routeInfo.matchesSelector(routeSelector)) {
				GoogleCastDevice deviceInfo = new GoogleCastDevice(routeInfo);

                if (isLoopback(deviceInfo)) {
                    continue;
                }

                updateDevice(deviceInfo);
			}
		}
	}

    /**
     * Check if this device update is from localhost
     */
    private boolean isLoopback(GoogleCastDevice deviceInfo) {
        // A loopback or unspecified address means the update does not describe a reachable
        // receiver, so callers drop it without touching the registry or pending removals.
        if (deviceInfo.ipAddress.equalsIgnoreCase("127.0.0.1") ||
            deviceInfo.ipAddress.equalsIgnoreCase("0.0.0.0")) {
            Logger.v(TAG, "IGNORING sonic networking device update - " + deviceInfo.toDetailString());
            return true;
        }
        return false;
    }

    /**
     * Listener for device updates from receivers
     */
    private class RouteCallback extends MediaRouter.Callback {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteAdded(router, route);

            if (null != route) {
                Logger.d(TAG, String.format("onRouteAdded: %s", route.getDescription()));
            }

            GoogleCastDevice deviceInfo = new GoogleCastDevice(route);
            if (isLoopback(deviceInfo)) {
                return;
            }
            updateDevice(deviceInfo);
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteChanged(router, route);

            if (null != route) {
                Logger.d(TAG, String.format("onRouteChanged: %s", route.getDescription()));
            }

            GoogleCastDevice deviceInfo = new GoogleCastDevice(route);
            if (isLoopback(deviceInfo)) {
                return;
            }
            updateDevice(deviceInfo);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteRemoved(router, route);

            if (null != route) {
                Logger.d(TAG, String.format("onRouteRemoved: %s", route.getDescription()));
            }

            GoogleCastDevice deviceInfo = new GoogleCastDevice(route);
            // Marked INVALID before scheduling, so the registry receives an invalid status when
            // the delayed removal runs.
            deviceInfo.status = RouteStatus.INVALID;

            if (isLoopback(deviceInfo)) {
                return;
            }
            // Deferred rather than immediate, so a route that flickers out and back within the
            // delay never leaves the registry.
            scheduleRemoval(deviceInfo);
        }
    }

    /**
     * Schedule a device removal after specified delay
     */
    private void scheduleRemoval(GoogleCastDevice deviceInfo) {
        Logger.w(TAG, String.format("[Marking Service for removal: %s]", deviceInfo.friendlyName));
        ScanTask removalTask = new ScanTask(deviceInfo);
        // Recorded so updateDevice can cancel the task if the same deviceId reappears, and so
        // pause/resume can unpost and repost it.
        pendingRemovals.add(removalTask);
        handler.postDelayed(removalTask, REMOVAL_DELAY_MS);
    }

    /**
     * Resume existing polling tasks
     */
    private void resumePolling() {
        Logger.i(TAG, "[Resume polling removal tasks]");
        // Each task is reposted with the full delay counted from now, not the time it had left.
        // For example, a task scheduled at 0 s, paused at 3 s and resumed at 5 s runs at 15 s.
        for (ScanTask task : pendingRemovals)
        {
            try {
                handler.postDelayed(task, REMOVAL_DELAY_MS);
            } catch (Exception ex) {
                Logger.w(TAG, ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Pause existing polling tasks
     */
    private void pausePolling() {
        for (ScanTask task : pendingRemovals)
        {
            handler.removeCallbacks(task);
        }
        Logger.i(TAG, String.format("[Pause polling removal tasks]"));
    }

    /**
     * Update device details in device registry
     */
    private void updateDevice(GoogleCastDevice deviceInfo) {
        // If we're updating a deviceInfo that had a pending removal, cancel the task
        Iterator<ScanTask> removeIterator = pendingRemovals.iterator();
        // A single pass both prunes tasks that have already run and cancels the removal for this
        // device. Example: a route is removed at 0 s and re-added at 4 s, so its task is unposted
        // here and the device never leaves the registry.
        while (removeIterator.hasNext()) {
            ScanTask task = removeIterator.next();
            if (task.isExpired())
            {
                Logger.v(TAG, String.format("[Pruning expired task for device: %s]", task.device.friendlyName));
                // Unposting also covers an expired task that resumePolling posted again.
                handler.removeCallbacks(task);
                removeIterator.remove();
                continue;
            }
            else if (task.isSameDevice(deviceInfo))
            {
                Logger.i(TAG, String.format("[Cancelling removal of device: %s]", task.device.friendlyName));
                handler.removeCallbacks(task);
                removeIterator.remove();
            }
        }

        Logger.v(TAG, String.format("[Updating Service for device: %s]", deviceInfo.friendlyName));
        // The registry update happens whether or not a removal was cancelled.
        DeviceRegistry.updateDevice(deviceInfo);
    }

    /**
     * Helper class to queue up a removal event
     */
    private static class ScanTask implements Runnable {
        private final GoogleCastDevice device;
        /**
         * Wall-clock time when the removal was scheduled, not when it runs; it is what
         * removeDevice receives.
         */
        private final long addedTimeMs;
        private boolean expired = false;

        public ScanTask(GoogleCastDevice deviceInfo) {
            device = deviceInfo;
            addedTimeMs = Calendar.getInstance().getTimeInMillis();
        }

        /**
         * Check if the deviceInfo from an update is actually the same as a pending removal
         */
        public boolean isSameDevice(GoogleCastDevice apdatedDevice) {
            // Matching uses deviceId only, so an update with a new name or address still cancels
            // the removal.
            return device.deviceId.equals(apdatedDevice.deviceId);
        }

        /**
         * Check if the removal task has already run
         */
        public boolean isExpired() {
            return expired;
        }

        @Override
        public void run() {
            /* If the app is in the foreground, then broadcast the removal event */
            if (AppStateMonitor.getInstance().isAppInForeground()) {
                Logger.w(TAG, String.format("[Removing Service for device: %s]", device.friendlyName));
                DeviceRegistry.removeDevice(device, addedTimeMs);
            }

            // Set even when the app was in the background and nothing was removed, so that skipped
            // removal is not retried. The task then stays in the list until the next updateDevice
            // prunes it.
            expired = true;
        }
    }
}
