/*
 * Wraps a ThreadPoolExecutor so that every submitted Runnable runs inside a Task that gets a
 * sequential id, a thread-name decoration and a listener. The listener reports each task's start
 * and finish back to addTask and removeTask. Those keep the running-task list and counter under
 * activeTasksLock, and execute can use that count to refuse work when every thread is busy.
 * initialize must be called first, and only its first call takes effect until shutDown or
 * shutdownNow drops the pool and clears the flag. Public methods synchronize on the executor
 * itself, while worker threads take only activeTasksLock.
 */
package com.amazon.whisperlink.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor implements Executor {

    /**
     * The constructor appends the executor name to make this per instance; it is also passed to
     * each Task and to the thread factory.
     */
    private String logTag = "TaskExecutor.";
    private static final int DEFAULT_THREAD_KEEP_ALIVE_TIME_IN_SECONDS = 60;

    /**
     * Next id handed out by execute. It starts at 1 and is read and incremented under the object
     * monitor.
     */
    private int executorTaskId = 1;
    private ThreadPoolExecutor underlyingExecutor;
    private TaskExecutionListener taskListener;
    private boolean initialized;
    /**
     * Tasks whose run has started and not yet finished. It is null after a shutdown, so late start
     * and finish callbacks are ignored.
     */
    private List<Task> activeTasks;
    /**
     * A separate lock, so worker threads updating activeTasks never need the object monitor;
     * shutDown holds that monitor while it waits for them to finish.
     */
    private final Object activeTasksLock = new Object();
    /**
     * Count of running tasks, kept equal to activeTasks.size() because both change under
     * activeTasksLock; queued tasks are not counted.
     */
    private AtomicInteger numThreadsInUse;
    private boolean rejectWhenFull;
    /**
     * Threshold for rejectWhenFull; for a supplied pool it is the pool's maximum size.
     */
    private int totalThreads;

    public TaskExecutor(String aExecutorName) {
        underlyingExecutor = null;
        initialized = false;
        logTag = logTag + aExecutorName;
    }

    public synchronized void initialize(int numThreads) {
        initialize(numThreads, null, false);
    }

    public synchronized void initialize(ThreadPoolExecutor executor, boolean rejectWhenFull) {
        // Uses the pool's maximum size as the thread total that the rejection check compares
        // against.
        initialize(executor.getMaximumPoolSize(), executor, rejectWhenFull);
    }

    /**
     * @deprecated Use initialize(executor, boolean) instead.
     */
    @Deprecated
    public synchronized void initialize(int numThreads, ThreadPoolExecutor executor) {
        initialize(numThreads, executor, false); // don't reject by default
    }

    /**
     * When number of free threads not available for execution,
     * executor would reject the task depends on value of {@param reject}.
     *
     * @param numThreads Number of threads of the executor
     * @param executor Executor to use in TaskExecutor
     * @param reject If true, reject tasks when there are no free threads in the executor.
     *               If false, task would be queued when there are no free threads available.
     */
    @Deprecated
    public synchronized void initialize(int numThreads, ThreadPoolExecutor executor, boolean reject) {
        // A second call keeps the first configuration and ignores all of its arguments.
        if (initialized == true) {
            Log.debug(logTag, "Task Executor already initialized. Skipping initialization");
            return;
        }

        if (executor != null) {
            underlyingExecutor = executor;
        } else {
            underlyingExecutor = createDefaultExecutor(numThreads);
        }
        // numThreads is recorded even when a supplied executor has a different pool size; only the
        // rejection check reads it.
        totalThreads = numThreads;
        // Each (re)initialization creates a fresh list and counter, so state from before a
        // shutdown does not carry over.
        synchronized (activeTasksLock) {
            activeTasks = new ArrayList<Task>();
            numThreadsInUse = new AtomicInteger(0);
        }
        taskListener = new TaskListener();
        initialized = true;
        rejectWhenFull = reject;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void execute(Task task) {
        if (initialized == false) {
            throw new IllegalStateException("Task Executor not initialized");
        }
        synchronized (activeTasksLock) {
            // Compares running tasks with totalThreads; with 4 threads all busy, a 5th call throws
            // RejectedExecutionException instead of queuing. With rejectWhenFull off, extra tasks
            // wait in the pool's queue.
            if (rejectWhenFull && numThreadsInUse.get() >= totalThreads) {
                throw new RejectedExecutionException("No free threads for execution. #Threads in use :" + numThreadsInUse.get()
                        + ". #Total threads :" + totalThreads);
            }
        }
        // The id, listener and tag are set before the hand-off so run() sees them. Ids keep
        // counting across a shutdown and a later initialize.
        task.setId(executorTaskId++);
        task.setTaskListener(taskListener);
        task.setLogTag(logTag);
        Log.debug(logTag, "Setting up task# " + task.getId() + " to execute. #Threads in use :" + numThreadsInUse.get()
                + ". #Total threads :" + totalThreads);
        // The task is counted as in use only when a pool thread enters run(), not at submission.
        underlyingExecutor.execute(task);
    }

    public synchronized void execute(Runnable runnable) {
        execute(new Task(runnable));
    }

    public synchronized void execute(String tag, Runnable runnable) {
        execute(new Task(tag, runnable));
    }

    public synchronized void clearQueueAndExecute(Runnable task) {
        clearQueueAndExecute(null, task);
    }

    /**
     * Removes only entries still waiting in the pool's queue; tasks already running carry on.
     */
    public synchronized void clearQueueAndExecute(String tag, Runnable task) {
        if (task == null) {
            Log.debug(logTag, "Cannot execute a null runnable");
            return;
        }

        // Removed entries never run and never reach the listener, so the running count is
        // unaffected.
        for (Runnable entry : underlyingExecutor.getQueue()) {
            underlyingExecutor.remove(entry);
            Log.debug(logTag, "Clearing queue - removed task: " + entry);
        }
        execute(tag, task);
    }

    /**
     * Stops new submissions and waits up to initial ms. If tasks remain, it calls interrupt() on
     * each running Task and waits out the rest of total ms. For example, initial 500 and total
     * 2000 give waits of 500 ms and then 1500 ms.
     */
    public synchronized void shutDown(long initial, long total) {
        if (underlyingExecutor != null && !underlyingExecutor.isShutdown()) {
            underlyingExecutor.shutdown();
            if (initial > 0) {
                try {
                    underlyingExecutor.awaitTermination(initial, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ex) {
                    Log.warning(logTag, "Interrupted waiting for Server termination", ex);
                    Thread.currentThread().interrupt();
                }
            }
            // Reached only when the pool still has work after the first wait.
            if (!underlyingExecutor.isTerminated()) {
                synchronized (activeTasksLock) {
                    if (activeTasks != null && !activeTasks.isEmpty()) {
                        for (Task aTask : activeTasks) {
                            aTask.interrupt();
                        }
                    }
                    // Nulling the list turns the listener's later add and remove calls into
                    // no-ops.
                    activeTasks = null;
                }

                // total is the whole budget, so the second wait is whatever remains after the
                // first; a total not above initial skips it.
                long toWait = total - initial;
                // Skips the second wait if the calling thread has been interrupted;
                // Thread.interrupted also clears that flag.
                if (toWait > 0 && !Thread.interrupted()) {
                    try {
                        underlyingExecutor.awaitTermination(toWait, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ex) {
                        Log.warning(logTag, "Interrupted waiting for Server termination", ex);
                        Thread.currentThread().interrupt();
                    }
                }
            }
            // Dropping the pool and clearing the flag let initialize build a new pool; until then
            // execute throws IllegalStateException.
            underlyingExecutor = null;
            initialized = false;
        } else {
            Log.info(logTag, "Executor Service was already shutdown");
        }
    }

    /**
     * Must be called while initialized, because the pool is used before any check. Returns the
     * queued tasks that never started, and the pool interrupts the running ones.
     */
    public synchronized List<Runnable> shutdownNow(long timeout) {
        List<Runnable> unfinishedTasks = underlyingExecutor.shutdownNow();
        synchronized (activeTasksLock) {
            activeTasks = null;
        }
        if (timeout > 0 && !Thread.interrupted()) {
            try {
                underlyingExecutor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                Log.warning(logTag, "shutdownNow() interrupted.");
                Thread.currentThread().interrupt();
            }
        }

        underlyingExecutor = null;
        initialized = false;
        return unfinishedTasks;
    }

    private ThreadPoolExecutor createDefaultExecutor(int workerTreadCount) {
        // Fixed-size pool: core and maximum size are both workerTreadCount, and an unbounded queue
        // holds the excess tasks.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(workerTreadCount
                , workerTreadCount
                , DEFAULT_THREAD_KEEP_ALIVE_TIME_IN_SECONDS
                , TimeUnit.SECONDS
                , new LinkedBlockingQueue<Runnable>()
                , new ThreadUtils.TaggingThreadFactory(logTag));
        // Lets even core threads exit after 60 idle seconds, so an idle executor holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private void addTask(Task task) {
        synchronized (activeTasksLock) {
            // A task that starts after a shutdown is neither counted nor listed.
            if (activeTasks == null) {
                Log.debug(logTag, "Executor shutdown already. Could not execute task: " + task.getId() + ". #Threads in use :" + numThreadsInUse
                        + ". #Total threads :" + totalThreads);
                return;
            }
            numThreadsInUse.incrementAndGet();
            activeTasks.add(task);
        }
    }

    private void removeTask(Task task) {
        synchronized (activeTasksLock) {
            if (activeTasks == null) {
                Log.debug(logTag, "Executor shutdown already. Not removing task : " + task.getId() + ". #Threads in use :" + numThreadsInUse
                        + ". #Total threads :" + totalThreads);
                return;
            }
            numThreadsInUse.decrementAndGet();
            activeTasks.remove(task);
        }
    }

    /**
     * Links each Task back to this executor's bookkeeping; error codes are only logged.
     */
    private class TaskListener implements TaskExecutionListener {

        public void taskStarted(Task task) {
            addTask(task);
        }

        public void taskCompleted(Task task) {
            removeTask(task);
        }

        public void taskError(Task task, int kTaskError) {
            Log.error(logTag, "Error executing task :" + task.getId() + ". Error Code :" + kTaskError);
        }
    }

    /**
     * Runnable wrapper that runs the given runnable, or a subclass's doRun override, between
     * listener callbacks.
     */
    public static class Task implements Runnable {

        private int taskId;
        private TaskExecutionListener listener;
        private Runnable runnable;
        private String logTag;
        private String taskTag;

        /**
         * Task() and Task(tag) carry no runnable, so run() does no work unless a subclass
         * overrides doRun.
         */
        public Task() {
        }

        public Task(Runnable runnable) {
            this.runnable = runnable;
        }

        public Task(String tag, Runnable runnable) {
            this.runnable = runnable;
            taskTag = tag;
        }

        public Task(String tag) {
            taskTag = tag;
        }

        private int getId() {
            return taskId;
        }

        private void setId(int anId) {
            taskId = anId;
        }

        private void setLogTag(String aLogTag) {
            logTag = aLogTag;
        }

        private void setTaskListener(TaskExecutionListener aListener) {
            listener = aListener;
        }

        protected String getTaskTag() {
            // Gives "" or "_" plus the tag; for example id 5 with tag sync decorates the thread as
            // #5_sync.
            return taskTag == null ? "" : "_" + taskTag;
        }

        public void run() {
            // Decorates the pool thread's name while the task runs; the returned name is handed to
            // cleanupDecoration in finally.
            String threadName = ThreadUtils.setupDecoration("#" + taskId + getTaskTag());
            // Exceptions from doRun are logged and reported with code 0 but not rethrown, so the
            // pool thread survives. Errors propagate, though finally still reports completion.
            try {
                if (listener != null) {
                    listener.taskStarted(this);
                }
                doRun();
            } catch (Exception ex) {
                Log.error(logTag, "Exception when executing task with ID :" + taskId, ex);
                if (listener != null) {
                    listener.taskError(this, 0);
                }
            } finally {
                // Completion is reported in finally, so the running count drops even when doRun
                // fails. A failing listener is only logged, so cleanupDecoration still runs.
                try {
                    if (listener != null) {
                        listener.taskCompleted(this);
                    }
                } catch (Exception ex) {
                    Log.error(logTag, "Exception when completing task with ID :" + taskId, ex);
                }
                ThreadUtils.cleanupDecoration(getTaskTag(), threadName);
            }
        }

        protected void doRun() {
            if (runnable != null) {
                runnable.run();
            }
        }

        /**
         * shutDown calls this on running tasks; the base version does nothing, so only an override
         * can stop work early.
         */
        public void interrupt() {
        }
    }

    /**
     * Private, so TaskListener is its only implementation.
     */
    private interface TaskExecutionListener {

        public void taskStarted(Task task);

        public void taskCompleted(Task task);

        public void taskError(Task task, int code);

    }
}
