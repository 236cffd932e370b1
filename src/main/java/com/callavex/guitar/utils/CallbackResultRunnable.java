/*
 * Holds a result and an error captured at construction and hands both to the callback when run, so
 * delivery happens on whichever thread runs it.
 */
package com.callavex.guitar.utils;

final class CallbackResultRunnable implements Runnable {
    final ResultCallback callback;
    final Object result;
    final Throwable error;

    CallbackResultRunnable(ResultCallback c, Object o, Throwable e) {
        callback = c;
        result = o;
        error = e;
    }

    @Override
    public void run() {
        callback.done(result, error);
    }
}
