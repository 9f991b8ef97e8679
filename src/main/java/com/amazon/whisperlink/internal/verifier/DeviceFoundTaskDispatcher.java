/*
 * Runs as a background thread that pulls uuid/channel pairs from the found-device verifier, looks
 * each device up, and hands those still needing verification to the task executor. Each task
 * checks connectivity with a timeout chosen by channel. On failure, the task drops the found
 * record, queues a lost-device check and reports the device lost to that channel's explorers. The
 * loop ends when the thread is interrupted or no further pair is returned.
 */
package com.amazon.whisperlink.internal.verifier;

import com.amazon.whisperlink.internal.DiscoveryManager;
import com.amazon.whisperlink.internal.Explorer;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.TaskExecutor;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import org.apache.thrift.TException;

public class DeviceFoundTaskDispatcher extends Thread {
    private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    private static final int TCOMM_CONNECTION_TIMEOUT = 20000;
    private static final String TAG = "DeviceFoundTaskDispatcher";
    private final DeviceFoundVerifier deviceFoundVerifier;
    private final DeviceLostVerifier deviceLostVerifier;
    private final TaskExecutor executor;
    private final DiscoveryManager discoveryManager;

    public DeviceFoundTaskDispatcher(DeviceFoundVerifier deviceFoundVerifier,
                                     DeviceLostVerifier deviceLostVerifier,
                                     TaskExecutor executor,
                                     DiscoveryManager discoveryManager) {
        super(ThreadUtils.getWPGroup(), TAG);
        this.deviceFoundVerifier = deviceFoundVerifier;
        this.deviceLostVerifier = deviceLostVerifier;
        this.executor = executor;
        this.discoveryManager = discoveryManager;
    }

    public void run() {
        // The loop exits on interrupt, or when acquireNextDevice returns null, so the thread
        // finishes once the verifier has nothing more to hand out.
        while (!Thread.currentThread().isInterrupted()) {
            UuidChannelPair worker = deviceFoundVerifier.acquireNextDevice();
            if (worker == null) {
                break;
            }

            Device device = null;
            String uuid = worker.getUuid();
            try {
                device = discoveryManager.getDevice(uuid);
            } catch (TException e) {
                Log.debug(TAG, "Can't get device with uuid, uuid=" + uuid);
            }
            // A pair is dropped with no task when the device is unknown, the verifier reports no
            // verification is needed, or the executor is not yet initialized.
            if (device == null || !deviceFoundVerifier.needVerify(worker) ||
                    !executor.isInitialized()) {
                continue;
            }
            executor.execute(new WorkerTask(device, worker.getChannel()));
        }
    }

    private void triggerDeviceCallback(Device device, String channel) {
        // The channel string selects the explorers, so only those bound to that transport receive
        // the lost-device callback.
        for (Explorer explorer : discoveryManager.getExplorersByTransport(channel)) {
            discoveryManager.deviceLost(explorer, device);
        }
    }

    private class WorkerTask extends TaskExecutor.Task {
        private final Device device;
        private final String channel;

        public WorkerTask(Device device, String channel) {
            this.device = device;
            this.channel = channel;
        }

        @Override
        protected void doRun() {
            boolean connectSuccess = connectToDevice(device, channel);
            Log.debug(TAG, "device=" + WhisperLinkUtil.getFormattedDeviceUuid(device)
                    + ", channel=" + channel + ", success=" + connectSuccess);
            String uuid = device.getUuid();
            // Only a failed check acts: the found record is removed, a lost-device check is
            // queued, and then explorers are notified; success only logs.
            if (!connectSuccess) {
                deviceFoundVerifier.removeRecord(uuid, channel);
                // start deviceLost verifier
                deviceLostVerifier.addNewTask(uuid, channel);
                triggerDeviceCallback(device, channel);
            }
        }
    }
    boolean connectToDevice(Device device, String channel) {
        return WhisperLinkUtil.checkConnectivity(device, channel,
                getConnectionTimeout(channel));
    }

    /**
     * For example, "cloud" yields 20000 and any other channel yields 15000; a null channel takes
     * the default because the comparison is called on the literal.
     */
    private int getConnectionTimeout(String channel) {
        // the cloud channel uses a longer timeout
        if ("cloud".equals(channel)) {
            return TCOMM_CONNECTION_TIMEOUT;
        } else {
            return DEFAULT_CONNECTION_TIMEOUT;
        }
    }
}
