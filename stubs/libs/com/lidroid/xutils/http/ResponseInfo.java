package com.lidroid.xutils.http;

/**
 * Replacement for xUtils' ResponseInfo: what a finished request hands to onSuccess.
 */
public class ResponseInfo<T> {
    /** The downloaded file. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
