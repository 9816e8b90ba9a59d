/*
 * Runnable that ToastUtils starts on a background thread; it only posts a ToastShowRunnable to the
 * main-thread handler, where the toast is built and shown.
 */
package com.brivador.common;

import android.content.Context;

class ToastRunnable
  implements Runnable
{
  private final int resId;
  private final int duration;
  private final Context context;

  ToastRunnable(int resId, int duration, Context context)
  {
    this.resId = resId;
    this.duration = duration;
    this.context = context;
  }

  @Override
  public void run()
  {
    ToastUtils.mainHandler.post(new ToastShowRunnable(this, this.resId, 
      this.duration, this.context));
  }
}
