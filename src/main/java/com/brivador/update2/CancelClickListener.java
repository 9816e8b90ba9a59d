/*
 * Handles the negative button of the update prompt: closes it, reports in the background when the
 * offer has a patch URL, and stores the current channel through setUpdateTime.
 */
package com.brivador.update2;

import android.content.DialogInterface;

import com.brivador.common.ChannelInfo;

class CancelClickListener
implements DialogInterface.OnClickListener
{
  final UpdateManager manager;
  private final UpdatePrefs prefs;

  CancelClickListener(UpdateManager manager, UpdatePrefs prefs)
  {
    this.manager = manager;
    this.prefs = prefs;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if (this.manager.hasCheckId) {
      new ReportThread(this).start();
    }
    this.prefs.setUpdateTime(ChannelInfo.getChannel());
  }
}
