/*
 * Provides process-wide thread pools shared through static fields: a one-thread pool that runs
 * tasks in submission order, a bounded pool sized from the processor count, and an unbounded
 * cached pool. Callers submit tasks through the execute methods or take an executor from the
 * getters. cancelAllTask shuts down and rebuilds the first two pools, so an executor fetched
 * earlier from a getter is shut down afterwards and must be fetched again. The cached pool is not
 * reset by cancelAllTask.
 */
package com.melbetra.forest.biz;

import com.melbetra.forest.utils.LogManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseBiz implements IBaseBiz {

    private static final String TAG = "BaseBiz";
    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();
    /**
     * With 4 processors this gives 5 core threads and at most 9 threads; the pool only grows
     * beyond the core size once its 128-slot queue is full.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    /**
     * Shared by both bounded pools and by their replacements, so thread numbers keep rising across
     * pools and across cancelAllTask calls.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "MdvrTask #" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(
            128);

    /**
     * When all 128 queue slots are taken, DiscardOldestPolicy silently drops the oldest waiting
     * task to admit the new one.
     */
    private static ExecutorService mExecutorServiceSingle = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(128),
            sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    public static ExecutorService mExecutorServiceMulti = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue,
            sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    public static ExecutorService cachedThreadExecutor = Executors.newCachedThreadPool();

    public static void executeCachedThread(Runnable runnable) {
        cachedThreadExecutor.execute(runnable);
    }

    public static void executeSingle(Runnable runnable) {
        mExecutorServiceSingle.execute(runnable);
    }

    public static void executeMulti(Runnable runnable) {
        mExecutorServiceMulti.execute(runnable);
    }

    public static ExecutorService getSingleExe() {
        return mExecutorServiceSingle;
    }

    public static ExecutorService getMultiExe() {
        return mExecutorServiceMulti;
    }

    public static ExecutorService getCachedThreadExecutor() {
        return cachedThreadExecutor;
    }

    /**
     * 获取网络连接的端口
     */
    public static int getWebPort() {
        // The array is never filled, so the method returns 0.
        int[] netPort = new int[1];
        return netPort[0];
    }

    /**
     * Ignores both arguments, leaves result unchanged and returns 0.
     */
    public static int queryEventStatus(int protoType, int[] result) {

        return 0;

    }

    /**
     * cancel all task
     */
    public static void cancelAllTask() {
        LogManager.d(TAG, "cancelAllTask()");
        // shutdownNow drops the queued tasks and interrupts the running ones.
        mExecutorServiceSingle.shutdownNow();
        mExecutorServiceMulti.shutdownNow();
        mExecutorServiceSingle = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(128),
                sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        // The new multi pool gets a queue of its own, apart from the one just shut down.
        mExecutorServiceMulti = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128),
                sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

        LogManager.d(TAG, "cancelAllTask(void)");
    }

}
