package com.ak.common.task;

/**
 * Stand-in for the host SDK's task continuation.
 */
public interface TaskCallback<T, R> {
    R then(WorkTask<T> task) throws Exception;
}
