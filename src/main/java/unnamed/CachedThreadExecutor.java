/*
 * Process-wide wrapper over a cached thread pool. The Holder class builds the single instance on
 * the first getInstance call, and execute hands each task to that pool, which reuses idle threads
 * or starts new ones as needed.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CachedThreadExecutor {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        CachedThreadExecutor.getInstance().runTask(task);
    }

    /**
     * 获取单例实例
     */
    public static CachedThreadExecutor getInstance() {
        return CachedThreadExecutor.Holder.INSTANCE;
    }

    public void runTask(Runnable task) {
        executor.execute(task);
    }

    private static class Holder {
        private static final CachedThreadExecutor
                INSTANCE = new CachedThreadExecutor();
    }
}
