/*
 * Schedules work on either the main thread, through a Handler bound to the main looper, or on a
 * static fixed-size thread pool. The pool exists from class loading onward, and the handler is
 * created by the single lazily built instance, which is the only way to reach postToMain.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 主线程与后台线程调度
 */
public class ThreadManager {

    private final static String TAG = "ThreadManager";
    private static Handler mainHandler;
    private static volatile ThreadManager instance;

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Clamps the pool to between 2 and 4 threads: 8 cores give min(7, 4) = 4, and 2 cores give
     * min(1, 4) = 1, raised to 2.
     */
    private static final int poolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    private static Executor executor = Executors.newFixedThreadPool(poolSize);

    private ThreadManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            // Double-checked locking; the field is volatile, so a thread that sees it non-null
            // also sees a fully built instance.
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void init(Context context) {
    }

    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
