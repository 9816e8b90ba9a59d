/*
 * Runs on the main looper and shows a resource-string toast through the shared ToastUtils.toast,
 * creating that toast on first use. The poster field keeps the ToastRunnable that queued it.
 */
package com.brivador.common;

import android.content.Context;
import android.widget.Toast;

class ToastShowRunnable
  implements Runnable
{
  final ToastRunnable poster;
  private final int resId;
  private final int duration;
  private final Context context;

  ToastShowRunnable(final ToastRunnable poster, int resId, int duration, Context context)
  {
    this.poster = poster;
    this.resId = resId;
    this.duration = duration;
    this.context = context;
  }

  // reuses a single toast so consecutive messages replace each other
  @Override
  public void run()
  {
    // toastLock guards the check-then-create of the shared toast, so only one instance is ever
    // stored.
    synchronized (ToastUtils.toastLock)
    {
      if (ToastUtils.toast != null) {
        ToastUtils.toast.setText(this.resId);
        ToastUtils.toast.setDuration(this.duration);
      } else {
        // Built with the application context, so the cached static toast does not hold on to an
        // activity.
        ToastUtils.toast = Toast.makeText(context.getApplicationContext(), this.resId, this.duration);
      }

      ToastUtils.toast.show();
    }
  }
}
