package com.lidroid.xutils.exception;

/**
 * Replacement for xUtils' HttpException: why a download failed (HTTP status or I/O error).
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
