package com.ak.torch.core.request;

/**
 * Stand-in for the host SDK's request listener, through which a request adapter answers.
 */
public interface RequestListener<T> {
    void onSuccess(Result<T> result);

    void onFailed(int code, String message);

    class Result<T> {
        public final T data;

        public Result(T data) {
            this.data = data;
        }
    }
}
