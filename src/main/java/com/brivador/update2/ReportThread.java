/*
 * Sends the skipped-prompt report, result code 2 with the patch URL, from a background thread so
 * the click returns at once; failures are ignored.
 */
package com.brivador.update2;

import com.brivador.update.UpdateApi;

class ReportThread extends Thread
{
  final CancelClickListener parent;

  ReportThread(CancelClickListener parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    try
    {
      UpdateApi.reportUpdateResult(this.parent.manager.context, this.parent.manager.checkType, this.parent.manager.updateInfo.getPatchUrl(), 2);
    } catch (Exception e) {
    }
  }
}
