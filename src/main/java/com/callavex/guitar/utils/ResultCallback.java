package com.callavex.guitar.utils;

import android.os.Handler;
import android.os.Looper;

public interface ResultCallback<T> {

  void done(T t, Throwable e);

  class UiThread {

    public static <T> void execute(ResultCallback<T> resultCallback, T t, Throwable e) {
      android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
      // Always posts, so done runs later on the main thread even when called from it.
      handler.post(new CallbackResultRunnable(resultCallback, t, e));
    }

  }
}
