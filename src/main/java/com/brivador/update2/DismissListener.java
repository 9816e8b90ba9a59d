/*
 * Handles the download dialog being cancelled, for example by back press: flags the manager as
 * cancelled without saving it, and reports only when a patch URL exists.
 */
package com.brivador.update2;

import android.content.DialogInterface;

class DismissListener
implements DialogInterface.OnCancelListener
{
  final UpdateManager manager;

  DismissListener(UpdateManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
    this.manager.cancelled = true;
    if (this.manager.hasCheckId)
      new DismissReportThread(this).start();
  }
}
