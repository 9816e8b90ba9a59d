/*
 * Applies download messages to the manager's dialogs on the handler's looper. what 1 refreshes the
 * progress bar and size text, and 2 installs the finished file. 0, 3 and 4 close the dialogs and
 * show a toast for missing storage, a network error or lack of space. For dialog types 2, 3 and 4
 * the progress views and download dialog are never touched.
 */
package com.brivador.update2;

import android.os.Handler;
import android.os.Message;

import com.brivador.common.ToastUtils;
import com.tencent.tmgp.xlxc.R;

class DownloadHandler extends Handler
{
    final UpdateManager manager;

    DownloadHandler(UpdateManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if ((this.manager.dialogType != 3) && (this.manager.dialogType != 4) && (this.manager.dialogType != 2)) {
                    // progressBar and progressText are set only by showDownloadDialog, so this
                    // case depends on that dialog having been built. The text reads
                    // downloaded/total from two strings held on the manager.
                    this.manager.progressBar.setProgress(this.manager.downloadProgress);
                    this.manager.progressText.setText(this.manager.downloadedText + "/" + this.manager.totalSizeText);
                }
                break;
            case 2:
                if ((this.manager.dialogType != 3) && (this.manager.dialogType != 4) && (this.manager.dialogType != 2) && (this.manager.downloadDialog != null) && (this.manager.downloadDialog.isShowing()))
                    this.manager.downloadDialog.dismiss();
                // Install runs for every dialog type; installApk ends the process when the file
                // exists.
                this.manager.installApk();
                break;
            case 0:
                if ((this.manager.dialogType != 3) && (this.manager.dialogType != 4) && (this.manager.dialogType != 2) && (this.manager.downloadDialog != null) && (this.manager.downloadDialog.isShowing()))
                    this.manager.downloadDialog.dismiss();
                ToastUtils.showToast(this.manager.context, R.string.update_download_no_sdcard);
                break;
            case 3:
                if ((this.manager.dialogType != 3) && (this.manager.dialogType != 4) && (this.manager.dialogType != 2) && (this.manager.downloadDialog != null) && (this.manager.downloadDialog.isShowing()))
                    this.manager.downloadDialog.dismiss();
                // Network and space errors can arrive while the check spinner is still up, so it
                // is closed here as well; case 0 leaves it alone.
                if ((this.manager.checkingDialog != null) && (this.manager.checkingDialog.isShowing())) {
                    this.manager.checkingDialog.dismiss();
                    this.manager.checkingDialog = null;
                }
                ToastUtils.showToast(this.manager.context, R.string.update_download_net_error);
                break;
            case 4:
                if ((this.manager.dialogType != 3) && (this.manager.dialogType != 4) && (this.manager.dialogType != 2) && (this.manager.downloadDialog != null) && (this.manager.downloadDialog.isShowing()))
                    this.manager.downloadDialog.dismiss();
                if ((this.manager.checkingDialog != null) && (this.manager.checkingDialog.isShowing())) {
                    this.manager.checkingDialog.dismiss();
                    this.manager.checkingDialog = null;
                }
                ToastUtils.showToast(this.manager.context, R.string.update_download_no_space);
        }
    }
}
