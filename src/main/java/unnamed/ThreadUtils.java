/*
 * Gives callers two places to run code: the main thread, through one lazily made Handler on the
 * main looper, and a single background HandlerThread made on first use. Both handlers are static
 * and shared by every caller, so tasks posted to the work thread run one after another in posting
 * order. The post methods create the handlers on demand; the remove methods only cancel runnables
 * still queued on a handler that already exists.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Static helpers that post to the main looper or to one lazily started HandlerThread shared by all
 * callers.
 */
public class ThreadUtils {

    /**
     * Created on first use by either UI method; it stays null if only the work methods are called.
     */
    private static Handler mainHandler;
    private static Handler workHandler;
    private static HandlerThread workThread;

    /**
     * 在UI线程运行代码,即使是UI线程由于不是Handler调用，代码并没有执行完成，所以可能会在确切的知道代码是同步的情况下
     * 避免Handler调用
     *
     * @param runnable
     * @param safeForMainThread
     */
    public static void runOnUiThread(Runnable runnable, boolean safeForMainThread) {
        if (runnable == null) {
            return;
        }

        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        // Runs inline only when already on the main thread and safeForMainThread is false; true
        // always posts, so the call returns before the runnable runs.
        if (Looper.myLooper() == Looper.getMainLooper() && !safeForMainThread) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 在UI线程执行代码
     *
     * @param runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even from the main thread.
        runOnUiThread(runnable, true);
    }

    /**
     * 在UI线程中延时执行代码
     *
     * @param runnable
     * @param delay
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }

        ensureMainHandler();
        // Delay is in milliseconds, as Handler.postDelayed takes it.
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * A static synchronized method locks ThreadUtils.class, the same monitor the check-then-create
     * blocks lock.
     */
    private static synchronized void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void runOnWorkThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        ensureWorkHandler();
        // On the work thread itself the runnable runs at once, so a nested call finishes before
        // returning instead of waiting behind the current task.
        if (Looper.myLooper() == workHandler.getLooper()) {
            runnable.run();
        } else {
            workHandler.post(runnable);
        }
    }

    /**
     * Unlike runOnWorkThread, this posts even when called on the work thread, so the runnable
     * waits at least delay ms and runs behind tasks already queued.
     */
    public static void runOnWorkThreadDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }

        ensureWorkHandler();
        workHandler.postDelayed(runnable, delay);
    }

    private static void ensureWorkHandler() {
        if (workHandler == null) {
            synchronized (ThreadUtils.class) {
                if (workHandler == null) {
                    // The thread is started once and never quit in this class, so it lives as long
                    // as the process.
                    workThread = new HandlerThread("com.fafa.sceneadsdk.thread.ThreadUtils");
                    workThread.start();
                    workHandler = new Handler(workThread.getLooper());
                }
            }
        }
    }


    /**
     * Does nothing until a handler exists, since nothing can have been posted before that.
     */
    public static void removeWorkCallbacks(Runnable runnable) {
        if (runnable != null && workHandler != null) {
            workHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Only queued runnables are cancelled; one that runOnUiThread ran inline, with
     * safeForMainThread false, was never posted and cannot be removed.
     */
    public static void removeUiCallbacks(Runnable runnable) {
        if (runnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

}
