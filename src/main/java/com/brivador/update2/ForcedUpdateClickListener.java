/*
 * Closes a forced-update prompt and opens the updater's download dialog, whichever button was
 * pressed.
 */
package com.brivador.update2;

import android.content.DialogInterface;

class ForcedUpdateClickListener implements DialogInterface.OnClickListener{
    final UpdateManager updater;

    ForcedUpdateClickListener(UpdateManager updater){
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        updater.showDownloadDialog();
    }
}
