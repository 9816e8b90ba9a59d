/*
 * Handles the download dialog's cancel button by flagging the manager as cancelled and saving that
 * flag with the serialized UpdateInfo, so a later checkUpdate replays the same offer instead of
 * fetching again.
 */
package com.brivador.update2;

import android.content.DialogInterface;

import com.brivador.common.SerializationUtils;
import com.brivador.inf.PayInf;

class CancelDownloadListener
implements DialogInterface.OnClickListener
{
  final UpdateManager manager;

  CancelDownloadListener(UpdateManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.manager.cancelled = true;
    try {
      UpdatePrefs prefs = UpdatePrefs.getInstance(this.manager.context);
      prefs.setCancelled(true);
      prefs.setUpdateData(SerializationUtils.serialize(this.manager.updateInfo));
      // Dialog type 1, whose prompt has no negative button, exits the process here, so the report
      // below is not reached.
      if (this.manager.dialogType == 1) {
        PayInf.exit();
        System.exit(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (this.manager.hasCheckId)
      new CancelReportThread(this).start();
  }
}
