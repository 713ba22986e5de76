/*
 * Keeps one process-wide holder of lazily created thread pools and named repeating tasks. Each
 * execute method builds its pool on first use, or again after shutdownAll has shut it and cleared
 * the field, then hands the runnable to it; null runnables are ignored. Each named repeating task
 * gets its own single-thread scheduled executor, recorded in a Hashtable keyed by name that
 * scheduleTask, cancelTask and the private task helpers share. shutdownAll stops only the five
 * general pools; scheduled tasks keep running until cancelTask is called for their name.
 */
package app.thread;

import app.util3.EbLog;
import app.util3.EmptyUtils;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 系统线程池管理器
 */
public class ExecutorManager {
    private static volatile ExecutorManager instance;
    private ExecutorService singleThreadPool;
    private ExecutorService ioPool;
    private ExecutorService cpuPool;
    private ExecutorService fixedPool;
    private ExecutorService cachedPool;
    /**
     * Maps each task name to its scheduled executor and parameters; created on the first putTask,
     * so every lookup must tolerate null.
     */
    private Hashtable<String, ScheduledTask> tasks;

    /**
     * Sized from the processor count in the constructor: with 4 cores, corePoolSize is 5 and
     * maxPoolSize is 9.
     */
    private int corePoolSize;
    private int maxPoolSize;

    /**
     * 保存定时任务及其参数
     */
    public static class ScheduledTask {
        private ScheduledExecutorService executor;
        private long initialDelay;
        private long period;
        private TimeUnit unit;
        private Runnable runnable;

        private ScheduledTask() {
        }

        /**
         * Accessors are static and take the instance explicitly; each setter returns the value it
         * stored.
         */
        public static ScheduledExecutorService getExecutor(ScheduledTask instance) {
            return instance.executor;
        }

        public static ScheduledExecutorService setExecutor(ScheduledTask instance, ScheduledExecutorService executor) {
            instance.executor = executor;
            return executor;
        }

        public static long getInitialDelay(ScheduledTask instance) {
            return instance.initialDelay;
        }

        public static long setInitialDelay(ScheduledTask instance, long initialDelay) {
            instance.initialDelay = initialDelay;
            return initialDelay;
        }

        public static long getPeriod(ScheduledTask instance) {
            return instance.period;
        }

        public static long setPeriod(ScheduledTask instance, long period) {
            instance.period = period;
            return period;
        }

        public static TimeUnit getUnit(ScheduledTask instance) {
            return instance.unit;
        }

        public static TimeUnit setUnit(ScheduledTask instance, TimeUnit unit) {
            instance.unit = unit;
            return unit;
        }

        public static Runnable getRunnable(ScheduledTask instance) {
            return instance.runnable;
        }

        public static Runnable setRunnable(ScheduledTask instance, Runnable runnable) {
            instance.runnable = runnable;
            return runnable;
        }
    }


    /**
     * Two schedules count as the same only if all timing fields match and the runnable is the very
     * same object, compared by reference, so an equal but newly created runnable forces a
     * reschedule.
     */
    private boolean isSameTask(ScheduledTask task, long initialDelay, long period, TimeUnit unit, Runnable runnable) {
        return task != null
                && ScheduledTask.getInitialDelay(task) == initialDelay
                && ScheduledTask.getPeriod(task) == period
                && ScheduledTask.getUnit(task) == unit
                && ScheduledTask.getRunnable(task) == runnable;
    }

    /**
     * 构造函数
     */
    private ExecutorManager() {
        int numberOfCores = Runtime.getRuntime().availableProcessors();
        corePoolSize = numberOfCores + 1;
        maxPoolSize = numberOfCores * 2 + 1;
    }

    public static ExecutorManager getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the synchronized block.
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取定时任务
     */
    private ScheduledTask getTask(String taskName) {
        return !EmptyUtils.isEmptyMap(tasks) ? tasks.get(taskName) : null;
    }

    /**
     * 判断定时任务是否在执行中
     */
    private boolean isTaskRunning(ScheduledTask task) {
        // An executor that has been shut down still counts as running until its threads have
        // actually terminated.
        return task != null && ScheduledTask.getExecutor(task) != null && !ScheduledTask.getExecutor(task).isTerminated();
    }

    /**
     * 添加运行中的任务
     */
    private void putTask(String taskName, ScheduledTask task) {
        if (!EmptyUtils.isEmptyString(taskName) && task != null) {
            if (tasks == null) {
                tasks = new Hashtable<>();
            }
            tasks.put(taskName, task);
        }
    }

    /**
     * 移出定时任务并返回
     */
    private ScheduledTask removeTask(String taskName) {
        return !EmptyUtils.isEmptyMap(tasks) ? tasks.remove(taskName) : null;
    }

    private void shutdownService(ExecutorService pool) {
        // shutdown lets queued tasks finish; pools that are already shut are skipped.
        if (pool != null && !pool.isShutdown()) {
            pool.shutdown();
        }
    }

    /**
     * 固定核心线程数的线程池执行
     */
    public void executeFixed(Runnable task) {
        if (task != null) {
            if (fixedPool == null || fixedPool.isShutdown()) {
                // Core and maximum sizes are equal and keep-alive is zero, so the pool holds
                // exactly corePoolSize threads and queues any further tasks without limit.
                fixedPool = new ThreadPoolExecutor(corePoolSize, corePoolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            }
            fixedPool.execute(task);
        }
    }

    /**
     * 线程池线程数不限制,空闲线程60秒会被回收
     */
    public void executeCached(Runnable task) {
        if (task != null) {
            // Only a null field triggers creation here; shutdownAll clears the field, and that is
            // what lets a later call build a new pool.
            if (cachedPool == null) {
                cachedPool = Executors.newCachedThreadPool();
            }
            cachedPool.execute(task);
        }
    }

    /**
     * 在IO线程池中执行
     */
    public void executeIo(Runnable task) {
        if (task != null) {
            if (ioPool == null || ioPool.isShutdown()) {
                // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor queues extra work
                // instead of starting threads beyond corePoolSize, so maxPoolSize is not reached
                // in this pool or in the CPU pool below.
                ioPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            }
            ioPool.execute(task);
        }
    }


    /**
     * 在CPU密集型线程执行
     */
    public void executeCpu(Runnable task) {
        if (task != null) {
            if (cpuPool == null || cpuPool.isShutdown()) {
                cpuPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            }
            cpuPool.execute(task);
        }
    }

    /**
     * 任务调度
     */
    public void scheduleTask(String taskName, long initialDelay, long period, TimeUnit unit, Runnable task) {
        if (task != null && !EmptyUtils.isEmptyString(taskName)) {
            ScheduledTask scheduletask = getTask(taskName);
            // A name whose executor is still alive with identical parameters is left untouched, so
            // repeated calls with the same runnable neither restart the schedule nor reset its
            // initial delay.
            if (isTaskRunning(scheduletask) && isSameTask(scheduletask, initialDelay, period, unit, task)) {
                EbLog.logInfo("该taskName在运行且跟新创建一致,不必处理");
            } else {
                // Any earlier task under this name is removed and its executor shut down first, so
                // one name never drives two schedules.
                cancelTask(taskName);
                ScheduledTask tasklet = new ScheduledTask();
                ScheduledTask.setInitialDelay(tasklet, initialDelay);
                ScheduledTask.setPeriod(tasklet, period);
                ScheduledTask.setUnit(tasklet, unit);
                ScheduledTask.setExecutor(tasklet, Executors.newSingleThreadScheduledExecutor());
                ScheduledTask.setRunnable(tasklet, task);
                putTask(taskName, tasklet);
                // Runs first after initialDelay, then every period in unit, on the task's own
                // single thread; at fixed rate, runs never overlap, and a late run is followed at
                // once by the next one that is due.
                ScheduledTask.getExecutor(tasklet).scheduleAtFixedRate(task, initialDelay, period, unit);
            }

        }
    }

    /**
     * 串行执行任务
     */
    public void executeSingle(Runnable task) {
        if (task != null) {
            if (singleThreadPool == null || singleThreadPool.isShutdown()) {
                // One thread with a 60-second keep-alive that does not apply to core threads by
                // default, so the thread stays and tasks run one after another in submission
                // order.
                singleThreadPool = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            }
            singleThreadPool.execute(task);
        }
    }

    /**
     * 关闭所有
     */
    public void shutdownAll() {
        // Each field is nulled after shutdown so the next execute call for that pool creates a
        // fresh one; tasks already queued still run to completion.
        shutdownService(singleThreadPool);
        singleThreadPool = null;
        shutdownService(ioPool);
        ioPool = null;
        shutdownService(cpuPool);
        cpuPool = null;
        shutdownService(fixedPool);
        fixedPool = null;
        shutdownService(cachedPool);
        cachedPool = null;
    }

    /**
     * 取消调度任务
     */
    public void cancelTask(String taskName) {
        if (!EmptyUtils.isEmptyString(taskName)) {
            // Removing the entry before shutting down means a later scheduleTask with the same
            // name always starts a new executor.
            ScheduledTask task = removeTask(taskName);
            if (task != null) {
                shutdownService(ScheduledTask.getExecutor(task));
            }
        }
    }

}
