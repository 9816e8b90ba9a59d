/*
 * Shows resource-string toasts when called from any thread. Each call starts a thread whose
 * ToastRunnable posts to mainHandler, and ToastShowRunnable then reuses the static toast under
 * toastLock.
 */
package com.brivador.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils
{
  static Toast toast = null;
  static Object toastLock = new Object();
  static Handler mainHandler = new Handler(Looper.getMainLooper());

  public static void showToast(Context context, int messageResourceId)
  {
    // A duration of 0 is the value of Toast.LENGTH_SHORT.
    showToastOnThread(context.getApplicationContext(), messageResourceId, 0);
  }

  public static void showToastOnThread(Context context, int messageResourceId, int duration)
  {
    new Thread(new ToastRunnable(messageResourceId, duration, context))
      .start();
  }
}
