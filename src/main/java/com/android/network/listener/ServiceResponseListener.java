package com.android.network.listener;

/**
 * Receives the outcome of one server call on the main thread: the parsed reply, or the transport
 * failure with whatever text came back.
 */
public interface ServiceResponseListener<T> {
    void onSuccess(T response);

    void onFailure(Throwable e, String errorResponse);
}
