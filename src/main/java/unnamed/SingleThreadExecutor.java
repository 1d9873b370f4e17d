/*
 * Process-wide single-worker executor. The Holder class creates the instance on the first
 * getInstance call, and tasks given to execute or runTask run one at a time, in submission order,
 * on one background thread.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        SingleThreadExecutor.getInstance().runTask(task);
    }

    /**
     * 获取单例实例
     */
    public static SingleThreadExecutor getInstance() {
        return SingleThreadExecutor.Holder.INSTANCE;
    }

    public void runTask(Runnable task) {
        executor.execute(task);
    }

    private static class Holder {
        private static final SingleThreadExecutor
                INSTANCE = new SingleThreadExecutor();
    }
}
