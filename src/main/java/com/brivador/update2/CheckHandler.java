/*
 * Turns the outcome of an update check into UI on UpdateManager, on the handler's looper. A
 * message with what 1 carries an UpdateInfo. When it is valid, the network is up and its version
 * is newer, its fields are copied into the manager and the prompt is shown if the update mode
 * allows the current network type.
 */
package com.brivador.update2;

import android.os.Handler;
import android.os.Message;

import com.brivador.update.HttpUploader;

class CheckHandler extends Handler
{
  final UpdateManager manager;

  CheckHandler(UpdateManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // The checking spinner is closed on every outcome and the reference cleared, so checkUpdate
    // can create a new one next time.
    if ((this.manager.showChecking) && (this.manager.checkingDialog != null) && (this.manager.checkingDialog.isShowing())) {
      this.manager.checkingDialog.dismiss();
      this.manager.checkingDialog = null;
    }

    if (msg.what == 1) {
      this.manager.updateInfo = ((UpdateInfo)msg.obj);
      // A missing or invalid result is dropped without any dialog, even when showChecking asked
      // for feedback.
      if ((this.manager.updateInfo == null) || (!this.manager.updateInfo.isValid()) || (!HttpUploader.isNetworkAvailable(this.manager.context))) {
        return;
      }
      // Equal codes count as up to date: installed 12 and offered 12 shows the already-newest
      // dialog.
      if (this.manager.currentVersionCode < this.manager.updateInfo.getVersionCode()) {
        this.manager.apkUrl = this.manager.updateInfo.getApkUrl();
        this.manager.message = this.manager.updateInfo.getDescription();
        this.manager.uniqueId = this.manager.updateInfo.getUniqueId();
        this.manager.title = this.manager.updateInfo.getTitle();
        this.manager.dialogType = this.manager.updateInfo.getDialogType();
        this.manager.updateMode = this.manager.updateInfo.getUpdateMode();
        this.manager.md5 = this.manager.updateInfo.getNotice();
        this.manager.hasCheckId = this.manager.updateInfo.hasPatchUrl();
        int networkType = HttpUploader.getNetworkType(this.manager.context);
        // Modes 0 and 3 prompt on any network type, mode 2 needs network type 3 or 4, and mode 1
        // needs type 4.
        if ((this.manager.updateInfo.getUpdateMode() == 0) || (this.manager.updateInfo.getUpdateMode() == 3))
          this.manager.showUpdateDialog();
        else if (this.manager.updateInfo.getUpdateMode() == 3) {
          if ((networkType == 1) || (networkType == 2) || (networkType == 3) || (networkType == 4))
            this.manager.showUpdateDialog();
        }
        else if (this.manager.updateInfo.getUpdateMode() == 2) {
          if ((networkType == 3) || (networkType == 4))
            this.manager.showUpdateDialog();
        }
        else if ((this.manager.updateInfo.getUpdateMode() == 1) && (networkType == 4))
          this.manager.showUpdateDialog();
      }
      else if (this.manager.showChecking)
        this.manager.showCheckResult(0);
    }
    else if (this.manager.showChecking)
      this.manager.showCheckResult(1);
  }
}
