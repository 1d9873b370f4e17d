/*
 * Supplies one process-wide thread pool for background work. getInstance lazily creates the
 * manager, and getThreadPool lazily sizes a ThreadPoolWrapper from the CPU core count. The wrapper
 * builds its ThreadPoolExecutor on the first execute. All threads come from one static factory
 * that numbers them.
 */
package unnamed;

import com.obraren.sceneadsdk.base.utils.device.Machine;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 工作线程管理器
 */
public class WorkThreadManager {

    public static class ThreadPoolWrapper {

        private volatile ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;

        ThreadPoolWrapper(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * The executor is built on first use with a 128-slot queue. When the queue is full and the
         * maximum number of threads is busy, DiscardOldestPolicy drops the oldest queued task to
         * admit the new one.
         */
        public synchronized void execute(Runnable task) {
            if (executor == null) {
                executor = new ThreadPoolExecutor(
                        corePoolSize,
                        maxPoolSize,
                        keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>(128),
                        THREAD_FACTORY,
                        new ThreadPoolExecutor.DiscardOldestPolicy());
            }
            executor.execute(task);
        }

        public synchronized void remove(Runnable task) {
            // Only tasks still waiting in the queue can be removed. A running task is unaffected,
            // and calls made before the first execute do nothing.
            if (task != null && executor != null && !executor.isShutdown() && !executor.isTerminated()) {
                executor.remove(task);
            }
        }
    }

    private static volatile WorkThreadManager instance;

    public static WorkThreadManager getInstance() {
        if (instance == null) {
            synchronized (WorkThreadManager.class) {
                if (instance == null) {
                    instance = new WorkThreadManager();
                }
            }
        }
        return instance;
    }

    private volatile ThreadPoolWrapper threadPool;
    private final Byte[] lock = new Byte[0];

    private WorkThreadManager() {
    }

    public ThreadPoolWrapper getThreadPool() {
        if (threadPool == null) {
            synchronized (lock) {
                if (threadPool == null) {
                    // For example, 4 cores give 5 core threads and at most 9 threads. Threads
                    // beyond the core count start only when the queue is full, and they end after
                    // 30 idle seconds.
                    int coresCount = Machine.getNumberOfCPUCores();
                    int corePoolSize = coresCount + 1;
                    int maxPoolSize = coresCount * 2 + 1;
                    long keepAliveTime = 30 * 1000L;
                    threadPool = new ThreadPoolWrapper(corePoolSize, maxPoolSize, keepAliveTime);
                }
            }
        }
        return threadPool;
    }

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory(){
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // The counter is shared by every pool using this factory, so thread names run
            // WorkThreadManager :1, :2 and so on.
            return new Thread(runnable, "WorkThreadManager :"+counter.getAndIncrement());
        }
    };
}
