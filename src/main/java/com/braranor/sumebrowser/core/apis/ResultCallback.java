package com.braranor.sumebrowser.core.apis;

/**
 * Receives the result of an asynchronous browser call on the main thread.
 */
public interface ResultCallback<T> {
    void onResult(T value);
}
