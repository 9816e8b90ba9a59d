/*
 * Positive button of the default prompt type: closes the prompt and opens the progress dialog,
 * which starts the download.
 */
package com.brivador.update2;

import android.content.DialogInterface;

class DownloadClickListener
implements DialogInterface.OnClickListener
{
  final UpdateManager manager;

  DownloadClickListener(UpdateManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.manager.showDownloadDialog();
  }
}
