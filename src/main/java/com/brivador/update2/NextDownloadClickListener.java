/*
 * Dialog button handler that closes the dialog, shows the "next" download toast and then starts
 * the download through UpdateManager.startDownload, just like the automatic one.
 */
package com.brivador.update2;

import android.content.DialogInterface;

import com.brivador.common.ToastUtils;
import com.tencent.tmgp.xlxc.R;

class NextDownloadClickListener implements DialogInterface.OnClickListener{

    final UpdateManager updater;

    NextDownloadClickListener(UpdateManager updater){
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ToastUtils.showToast(updater.context, R.string.update_download_next);
        updater.startDownload();
    }
}
