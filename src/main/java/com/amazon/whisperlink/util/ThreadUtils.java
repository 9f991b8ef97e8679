package com.amazon.whisperlink.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class to control the worker threads. Components can share the thread pools provided here
 * (alternately they can have their own), which makes it easy to monitor the threads.
 * 
 * <P>
 * <EM>
 * A note about monitoring threads: periodic thread dumps can be enabled through
 * {@link #enableThreadDump(boolean)}, at which point the debug logs will start listing all the threads
 * currently in use. Thread release/leaks can be identified by looking at the names of the threads,
 * which can be used to make sure each thread type is not growing.
 * </EM>
 * </P>
 */
public class ThreadUtils {

    private static final String TAG = "ThreadUtils";

    // Share the worker pool across components.
    private static final ExecutorService mPool;

    static {
        // Cached pool: grows without bound and reuses idle threads, so runInWorker tasks never
        // wait behind each other for a thread.
        mPool = newCachedThreadPool("WPWorker");
    }

    // Shared thread group, handy to differentiate controlled threads versus upnp threads while doing thread
    // dump debugging.
    private static final ThreadGroup mGroup = new ThreadGroup("WPThreadGroup");

    private static final String MASTER_THREAD_NAME = "WhisperPlayMainThread";
    private static final  ScheduledExecutorService mWPThread;
    static {
        // A single thread, so everything posted here runs one at a time in submission order for
        // equal delays. A slow task delays every other post and the periodic thread dump.
        mWPThread = newScheduledThreadPool(MASTER_THREAD_NAME, 1);
    }
    private static volatile boolean mThreadDumpEnabled;

    private static final Runnable mThreadDump = new Runnable() {
        @Override
        public void run() {
            Log.debug(TAG, "***** Thread Dump Start *****");
            dumpThreads();
            Log.debug(TAG, "***** Thread Dump End *****");
        }
    };

    /**
     * Starts a periodic thread dump on the WhisperPlay main thread, using debug log level
     * every 2 seconds after an initial delay of 5 seconds. Disabling only clears the flag.
     * @param enable whether the thread dump should be enabled
     */
    public static synchronized void enableThreadDump(boolean enable) {
        // Only a change of state is acted on, so repeated enable calls do not stack extra dump
        // schedules.
        if (mThreadDumpEnabled != enable) {
            if (enable) {
                // The schedule is never cancelled. After disabling and re-enabling, a second
                // periodic dump is added alongside the first.
                mWPThread.scheduleAtFixedRate(mThreadDump, 5, 2, TimeUnit.SECONDS);
            }
            mThreadDumpEnabled = enable;
        }
    }

    /**
     * Appends "(tag)" to the current thread name and returns the old name so cleanupDecoration can
     * restore it. A pooled thread would otherwise keep an earlier task's tag. With a null tag the
     * name is left as is and nothing is logged.
     */
    static String setupDecoration(String tag) {
        String threadName = Thread.currentThread().getName();
        if (tag != null) {
            Thread.currentThread().setName(threadName +"("+ tag +")");
            Log.debug(TAG, "Start " + Thread.currentThread().getName());
        }
        return threadName;
    }

    static void cleanupDecoration(String tag, String threadName) {
        if (tag != null) {
            Log.debug(TAG, "End " + Thread.currentThread().getName());
        }
        Thread.currentThread().setName(threadName);
    }

	private static Runnable decorate(final String tag,
            final Runnable run, final String metricsTag, final long delayOffset, final long repeatOffset) {
		return new Runnable() {
            // Captured when the wrapper is created, i.e. at post time. The first metric is
            // therefore queue wait minus the requested delay. For example, posting with a 500 ms
            // delay and running 520000 µs later records 20000 µs.
            private long mStartTime = System.nanoTime()/1000;
            private long mOffset = delayOffset;

            @Override
            public void run() {
                long currTime = System.nanoTime()/1000;

                // The wait time is in microseconds because of the nanoTime/1000 conversion.
                Log.metric(null, metricsTag, Log.LogHandler.Metrics.ADD_TIMER, currTime - mStartTime - mOffset);
			    String threadName = setupDecoration(tag);
			    try {
			        run.run();
			    } finally {
			        cleanupDecoration(tag, threadName);
			        // Reset after every run, even a failing one, so each later period measures
			        // lateness from the end of the last run. mOffset becomes repeatOffset because
			        // fixed-delay scheduling waits that long after completion.
			        mStartTime = System.nanoTime()/1000;
			        mOffset = repeatOffset;
			    }
			}
		};
	}
	
	 /**
	  * Single-shot counterpart of the Runnable wrapper. There is no repeat handling, since a
	  * Callable is submitted only once.
	  */
	 private static <T> Callable<T> decorate(final String tag,
	            final Callable<T> run, final String metricsTag, final long delayOffset) {
	        return new Callable<T>() {
	            private long mStartTime = System.nanoTime()/1000;

	            @Override
	            public T call() throws Exception {
	                long currTime = System.nanoTime()/1000;

	                Log.metric(null, metricsTag, Log.LogHandler.Metrics.ADD_TIMER, currTime - mStartTime - delayOffset);
	                String threadName = setupDecoration(tag);
	                try {
	                    return run.call();
	                } finally {
	                    cleanupDecoration(tag, threadName);
	                }
	            }
	        };
	    }

	/**
	 * Runs a generic {@link Runnable} in a background thread.
	 *
	 */
	public static void runInWorker(String tag, Runnable run) {
	    mPool.execute(decorate(tag, run, "WHISPERLINK_THREADPOOL_TASK_TIME_TO_RUN_", 0, 0));
	}
	
	/**
	 * Submit a generic {@link Callable} to be executed in a background thread.
	 */
	public static <T> Future<T> submitToWorker(String tag, Callable<T> run) {
		return mPool.submit(decorate(tag, run, "WHISPERLINK_THREADPOOL_TASK_TIME_TO_RUN_", 0));
	}

    /**
     * Posts this runnable to the worker of WhisperPlay. In general the use of
     * this is discouraged and for internal WhisperPlay use only, as it may cause
     * timeouts and blockage into this thread.
     */
	public static void postToWPThread(Runnable run) {
		mWPThread.execute(run);
	}

    /**
     * Posts this runnable to the worker of WhisperPlay after delayMS ms.
     */
	public static void postDelayedToWPThread(Runnable run, long delayMS) {
	    mWPThread.schedule(run, delayMS, TimeUnit.MILLISECONDS);
	}

    /**
     * Posts this runnable to the worker of WhisperPlay after an initialDelay, then repeating at a set interval
     */
    public static void postDelayedToWPThread(Runnable run, long initialDelay, long repeatDelay) {
        mWPThread.scheduleWithFixedDelay(run, initialDelay, repeatDelay, TimeUnit.MILLISECONDS);
    }

	/**
	 * Posts this runnable to the worker of WhisperPlay. In general the use of
	 * this is discouraged and for internal WhisperPlay use only, as it may cause
	 * timeouts and blockage into this thread.
	 */
	public static void postToWPThread(String tag, Runnable run) {
	    mWPThread.execute(decorate(tag, run, "WHISPERLINK_MAIN_THREAD_TASK_TIME_TO_RUN_", 0, 0));
	}

	/**
	 * Posts this runnable to the worker of WhisperPlay after delayMS ms.
	 */
	public static void postDelayedToWPThread(String tag, Runnable run, long delayMS) {
	    // The delay is passed to the wrapper too, so the metric reports only time beyond the
	    // requested delay.
	    mWPThread.schedule(decorate(tag, run,
	            "WHISPERLINK_MAIN_THREAD_TASK_TIME_TO_RUN_", delayMS, 0), delayMS, TimeUnit.MILLISECONDS);
	}

	  /**
     * Posts this runnable to the worker of WhisperPlay after an initialDelay, then repeating at a set interval
     */
    public static void postDelayedToWPThread(String tag, Runnable run, long initialDelay, long repeatDelay) {
        // initialDelay is subtracted on the first run and repeatDelay afterwards, matching the
        // fixed-delay gaps.
        mWPThread.scheduleWithFixedDelay(decorate(tag, run,
                "WHISPERLINK_MAIN_THREAD_TASK_TIME_TO_RUN_", initialDelay, repeatDelay),
                initialDelay, repeatDelay, TimeUnit.MILLISECONDS);
    }
    
    /**
     * Run this runnable in the worker group of WhisperPlay.
     */
    public static void runInWorker(Runnable run) {
        runInWorker("TagUnset", run);
    }

    /**
     * Sleep without throwing a checked exception.
     * 
     * @param ms the time to sleep in milliseconds
     */
    public static void sleepQuitely(long ms) {
        // The interrupt is swallowed and the interrupt flag stays cleared, so callers cannot see
        // it. The sleep may end early.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Does not matter
        }
    }
    
    private static String buildThreadInfo(Thread t) {
        StringBuilder info = new StringBuilder("Thread:");
        info.append(t.getName()).append(" ");
        if (t.isDaemon()) {
            info.append("Daemon").append(" ");
        }
        info.append("Status:").append(t.getState().name());
        // The queue size is only shown for the main scheduler's thread, found by name. It counts
        // pending delayed and periodic tasks.
        if (t.getName().indexOf(MASTER_THREAD_NAME) != -1 && mWPThread instanceof ScheduledThreadPoolExecutor) {
            ScheduledThreadPoolExecutor stp = (ScheduledThreadPoolExecutor) mWPThread;
            BlockingQueue<Runnable> queue = stp.getQueue();
            info.append(" Queue Size:").append(queue.size());
        }
        return info.toString();
    }
    
    /**
     * Dump all the threads: the ones in the WhisperPlay thread group first (sorted),
     * all other threads last.
     */
    public static void dumpThreads() {
        int wpThreadNum = mGroup.activeCount();
        ThreadGroup parentGroup = mGroup.getParent();
        // This counts the whole parent group, including subgroups. The counts are estimates, and
        // threads started after counting do not fit in the array.
        int total = parentGroup.activeCount();
        Thread[] threads = new Thread[total];
        List<String> thTagged = new ArrayList<String>(wpThreadNum);
        // The capacity is only a hint. A negative difference would throw, so it relies on the
        // parent's count being at least mGroup's.
        List<String> thOther = new ArrayList<String>(total - wpThreadNum);
        parentGroup.enumerate(threads, true);
        int clings = 0;
        for (Thread t : threads) {
            // Threads may have ended between counting and enumerating, leaving empty slots.
            if (t == null) {
                continue;
            }
            // Threads in mGroup, in its subgroups, or in a group named "WPThreads" are listed as
            // tagged. Everything else goes to the second list.
            if (mGroup.equals(t.getThreadGroup()) || mGroup.parentOf(t.getThreadGroup())
                    || "WPThreads".equals(t.getThreadGroup().getName())) {
                thTagged.add(buildThreadInfo(t));
            } else {
                thOther.add(buildThreadInfo(t));
                // A "WP_"-named thread outside the group was likely created elsewhere with this
                // naming, so its group is logged to locate it.
                if (t.getName().startsWith("WP_")) {
                    ThreadGroup g = t.getThreadGroup();
                    thOther.add("  Above thread group:" + (g != null ? g.getName() : "noGroup"));
                }
            }
            if (t.getName().contains("cling")) {
                clings++;
            }
        }
        
        Log.debug(TAG, "Thread dump of " + wpThreadNum + 
                " threads for " + mGroup.getName() + " and " + clings + " cling threads out of total:" + total);
        // Sorting by name clusters threads of the same factory, since names share the "WP_N_tag_"
        // prefix.
        Collections.sort(thTagged);
        for (String info : thTagged) {
            Log.debug(TAG, info);
        }
        Log.debug(TAG, "=======================");
        for (String info : thOther) {
            Log.debug(TAG, info);
        }
    }
    
    /**
     * Creates a new thread pool instance with the fixed number of threads.
     * The threads will be named with the tag.
     * 
     * @param tag the name used for Threads in this fraemwork
     * @param threads the number of threads to use
     */
    public static ExecutorService newFixedThreadPool(String tag, int threads) {
        return Executors.newFixedThreadPool(threads, new TaggingThreadFactory(tag));
    }
    
    /**
     * Creates a new scheduled thread pool instance with the given core pool size.
     * The threads will be named with the tag.
     * 
     * @param tag the name used for Threads in this fraemwork
     * @param size the number of threads to keep in the pool
     */
    public static ScheduledExecutorService newScheduledThreadPool(String tag, int size) {
        return Executors.newScheduledThreadPool(size, new TaggingThreadFactory(tag));
    }
    
    /**
     * Creates a new cached thread pool instance.
     * The threads will be named with the tag.
     * 
     * @param tag the name used for Threads in this fraemwork
     */
    public static ExecutorService newCachedThreadPool(String tag) {
        return Executors.newCachedThreadPool(new TaggingThreadFactory(tag));
    }
    
    /**
     * Creates a new single threaded executor instance.
     * The threads will be named with the tag.
     * 
     * @param tag the name used for Threads in this fraemwork
     */
    public static ExecutorService newSingleThreadExecutor(String tag) {
        return Executors.newSingleThreadExecutor(new TaggingThreadFactory(tag));
    }

    /**
     * Creates a new thread instance to run on the given tag, starting it would
     * run the runnable. Name of the thread will be "WP_X_tag_N"
     */
    public static Thread newThread(String tag, Runnable run) {
        // The factory is created per call, so each thread bumps INSTANCE_COUNTER and gets a new N
        // in "WP_N_tag_0".
        return new TaggingThreadFactory(tag).newThread(run);
    }

    /**
     * Creates a new thread instance to run on the given tag. Name of the thread
     * would be "WP_X_tag_N"
     */
    public static Thread newThread(String tag) {
        // A null Runnable means the thread's run() does nothing when started, unless it is
        // subclassed.
        return newThread(tag, null);
    }

    /**
     * Get the WhisperPlay specific threadGroup
     */
    public static ThreadGroup getWPGroup() {
        return mGroup;
    }

    /**
     * Names threads "WP_<factory number>_<tag>_<thread number>". For example, the third factory
     * with tag "X" makes "WP_3_X_0", "WP_3_X_1". All threads go into mGroup so dumpThreads lists
     * them as tagged.
     */
    public static class TaggingThreadFactory implements ThreadFactory {
        private static final String SDK_NAME = "WP";
        private static final String SEPARATOR="_";
        /**
         * Global across factories, so two pools with the same tag still get distinct names.
         */
        public static final AtomicInteger INSTANCE_COUNTER = new AtomicInteger(0);
        private final String mThreadName;
        public final AtomicInteger mCount = new AtomicInteger(0);
        
        public TaggingThreadFactory(String tag) {
            StringBuilder sb = new StringBuilder();
            sb.append(SDK_NAME)
                .append(SEPARATOR)
                .append(INSTANCE_COUNTER.incrementAndGet())
                .append(SEPARATOR)
                .append(tag)
                .append(SEPARATOR);
            this.mThreadName = sb.toString();
        }
        
        @Override
        public Thread newThread(Runnable runnable) {
            // Thread creation ignores runnable nulls and uses no daemon setting, so threads
            // inherit these from the creating thread.
            return new Thread(mGroup, runnable, mThreadName + mCount.getAndIncrement());
        }
        
    }
}
