package com.sysaren.linkme.lib.net;

/**
 * How a request ended: successful, or failed with its throwable.
 */
public class BaseStatus {
    private final Throwable throwable;

    /** A null throwable means success. */
    public BaseStatus(Throwable throwable) {
        this.throwable = throwable;
    }

    public boolean isSuccessful() {
        return throwable == null;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
