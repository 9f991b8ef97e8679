/*
 * Retries a connectivity check on a device reported lost, per uuid and channel, up to three
 * attempts with growing delays. The tasks set holds the pairs still being checked. addNewTask
 * enters a pair and schedules the first attempt, each check returns early once its pair has left
 * the set, and finish or clear take pairs out. When the device answers, every explorer of that
 * channel is told it was found again.
 */
package com.amazon.whisperlink.internal.verifier;

import com.amazon.whisperlink.internal.DiscoveryManager;
import com.amazon.whisperlink.internal.DiscoveryStore;
import com.amazon.whisperlink.internal.Explorer;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks again, a few times with growing pauses, a device that was reported lost because it did
 * not answer; if it answers after all, it is reported found again on that channel.
 */
public class DeviceLostVerifier {
    private static final String TAG = "DeviceLostVerifier";
    private static final int MAX_ATTEMPTS = 3;
    /**
     * The delay before attempt n is n times this: 10 s, then 20 s, then 30 s, so the last attempt
     * starts about 60 s after the loss, plus the time spent in earlier checks.
     */
    private static final long FIRST_DELAY_MS = 10000;
    private static final int CONNECT_TIMEOUT_MS = 15000;

    private final DiscoveryManager discoveryManager;
    private final DiscoveryStore discoveryStore;
    private final Set<UuidChannelPair> tasks = new HashSet<UuidChannelPair>();

    public DeviceLostVerifier(DiscoveryManager discoveryManager, DiscoveryStore discoveryStore) {
        this.discoveryManager = discoveryManager;
        this.discoveryStore = discoveryStore;
    }

    public void addNewTask(String uuid, String channel) {
        UuidChannelPair pair = new UuidChannelPair(uuid, channel);
        synchronized (tasks) {
            // A pair already being checked is not scheduled twice; its running series carries on.
            if (!tasks.add(pair)) {
                return;
            }
        }
        schedule(pair, 1);
    }

    public void clear() {
        // Attempts already scheduled still fire, but they find their pair gone and stop at the top
        // of check.
        synchronized (tasks) {
            tasks.clear();
        }
    }

    private void schedule(final UuidChannelPair pair, final int attempt) {
        ThreadUtils.postDelayedToWPThread("DeviceLostVerifier_" + pair.getUuid(), new Runnable() {
            @Override
            public void run() {
                // The delayed task only hands the check, which may wait up to the connect timeout,
                // to a worker.
                ThreadUtils.runInWorker("DeviceLostVerifier_check", new Runnable() {
                    @Override
                    public void run() {
                        check(pair, attempt);
                    }
                });
            }
        }, FIRST_DELAY_MS * attempt);
    }

    private void check(UuidChannelPair pair, int attempt) {
        synchronized (tasks) {
            if (!tasks.contains(pair)) {
                return;
            }
        }
        Device device = discoveryStore.getDisabledDevice(pair.getUuid());
        if (device == null) {
            // found again in the meantime, or forgotten
            finish(pair);
            return;
        }
        if (WhisperLinkUtil.checkConnectivity(device, pair.getChannel(), CONNECT_TIMEOUT_MS)) {
            Log.info(TAG, "Device answers again: " + pair);
            // The pair is removed before reporting found, so a new loss of the same pair during
            // the callbacks can start a fresh series.
            finish(pair);
            for (Explorer explorer : discoveryManager.getExplorersByTransport(pair.getChannel())) {
                discoveryManager.deviceFound(explorer, device);
            }
        } else if (attempt < MAX_ATTEMPTS) {
            schedule(pair, attempt + 1);
        } else {
            Log.debug(TAG, "Device stays lost: " + pair);
            finish(pair);
        }
    }

    private void finish(UuidChannelPair pair) {
        synchronized (tasks) {
            tasks.remove(pair);
        }
    }
}
