/*
 * Gives the SDK one place to run work: on the main thread through a lazily made Handler, on a
 * shared cached pool of daemon threads, or on a two-thread scheduler for repeating tasks. The UI
 * methods post, delay and cancel through the same Handler, so a delayed runnable is cancelled by
 * passing the very instance that was posted.
 */
package tv.belsario.utils.Async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on the UI thread (the main looper) or on background threads.
 */
public class AsyncManager {

    private static final AtomicInteger threadCount = new AtomicInteger();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // One counter numbers the threads of both pools in a single sequence, e.g.
            // belsario-async-1, belsario-async-2.
            Thread thread = new Thread(r, "belsario-async-" + threadCount.incrementAndGet());
            // Daemon threads do not keep the JVM alive, so neither pool needs shutting down.
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService background = Executors.newCachedThreadPool(threadFactory);
    private static final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(2, threadFactory);
    /**
     * Guarded by the synchronized accessor below; read it only through uiHandler().
     */
    private static Handler uiHandler;

    private static synchronized Handler uiHandler() {
        // Remade when the main looper changes (a new process, or a new test)
        if (null == uiHandler || uiHandler.getLooper() != Looper.getMainLooper()) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static void runOnUI(Runnable runnable) {
        uiHandler().post(runnable);
    }

    public static void runOnUIDelayed(Runnable runnable, long delayMs) {
        uiHandler().postDelayed(runnable, delayMs);
    }

    public static void cancelUIRunnable(Runnable runnable) {
        uiHandler().removeCallbacks(runnable);
    }

    public static Future<?> runInBackground(Runnable runnable) {
        return background.submit(runnable);
    }

    public static Future<?> scheduleTaskAtFixedRate(Runnable runnable, long initialDelay, long period,
                                                    TimeUnit unit) {
        // If one run throws, the repetition stops without notice; the exception is kept in the
        // returned Future.
        return scheduler.scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }
}
