package com.quavafen.base.network;

/**
 * The answer to a request to the app's server, delivered on the main thread.
 */
public interface NetworkResultHelper<T> {

    void onSuccess(T data);

    void onFail(CommonServerError error);
}
