/*
 * Adapts an OkHttp callback to a Bolts task. A network failure sets the task's error, and any
 * response, including an HTTP error status, becomes its result.
 */
package com.callavex.guitar.utils;

import bolts.TaskCompletionSource;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class TaskResponseCallback implements Callback {
    final TaskCompletionSource source;

    TaskResponseCallback(TaskCompletionSource s) {
        source = s;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // The trySet methods ignore a second completion instead of throwing.
        source.trySetError(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        source.trySetResult(response);
    }
}
