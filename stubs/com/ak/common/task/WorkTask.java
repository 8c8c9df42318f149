package com.ak.common.task;

import com.ak.base.log.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the host SDK's background tasks: each call runs on a pool of daemon threads, and a
 * continuation runs there once the task before it has ended.
 */
public class WorkTask<T> {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "WorkTask");
        thread.setDaemon(true);
        return thread;
    });
    private final CompletableFuture<T> future;

    private WorkTask(CompletableFuture<T> future) {
        this.future = future;
    }

    public static <T> WorkTask<T> callAsync(Callable<T> callable) {
        return new WorkTask<>(CompletableFuture.supplyAsync(() -> run(callable), POOL));
    }

    public static <T> WorkTask<T> callInBackground(Callable<T> callable) {
        return callAsync(callable);
    }

    public <R> WorkTask<R> continueWith(TaskCallback<T, R> callback) {
        return new WorkTask<>(future.thenApplyAsync(result -> run(() -> callback.then(this)), POOL));
    }

    private static <V> V run(Callable<V> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            Logger.error("WorkTask failed: " + e);
            return null;
        }
    }
}
