package com.amazon.whisperlink.internal.verifier;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Devices whose reachability is to be checked. A device checked within the last
 * {@link #VERIFY_INTERVAL_MS} is not checked again; a device that failed its check is forgotten
 * so it is checked when found again. acquireNextDevice waits for work and gives null once stopped.
 */
public class DeviceFoundVerifier {
    static final long VERIFY_INTERVAL_MS = 30000;

    /**
     * Insertion order hands pairs out oldest first, and as a set it holds each waiting pair at
     * most once.
     */
    private final Set<UuidChannelPair> pending = new LinkedHashSet<UuidChannelPair>();
    private final Map<UuidChannelPair, Long> verifiedAt = new HashMap<UuidChannelPair, Long>();
    private boolean stopped;

    public synchronized void addTask(String uuid, String channel) {
        if (pending.add(new UuidChannelPair(uuid, channel))) {
            // Waiters wake only for a newly added pair.
            notifyAll();
        }
    }

    public synchronized UuidChannelPair acquireNextDevice() {
        while (!stopped && pending.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        if (stopped) {
            return null;
        }
        UuidChannelPair next = pending.iterator().next();
        pending.remove(next);
        return next;
    }

    /**
     * @return true when the device has not been checked lately; it then counts as checked now
     */
    public synchronized boolean needVerify(UuidChannelPair pair) {
        long now = System.currentTimeMillis();
        Long last = verifiedAt.get(pair);
        // Example: checked at 1000 and asked again at 25000 gives 24000 < 30000, so false. At
        // 31000 the difference is 30000 and the pair is due again.
        if (last != null && now - last < VERIFY_INTERVAL_MS) {
            return false;
        }
        verifiedAt.put(pair, now);
        return true;
    }

    public synchronized void removeRecord(String uuid, String channel) {
        verifiedAt.remove(new UuidChannelPair(uuid, channel));
    }

    public synchronized void start() {
        stopped = false;
    }

    public synchronized void stop() {
        stopped = true;
        // Waiting pairs are dropped rather than kept for a later start, while check times are
        // kept.
        pending.clear();
        notifyAll();
    }
}
