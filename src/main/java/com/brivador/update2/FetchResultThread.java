/*
 * Runs the update check off the calling thread. When the network is available it calls
 * UpdateApi.checkUpdate and sends the UpdateInfo to updater.checkHandler as message 1; any
 * exception sends message 3 to downloadHandler instead. With no network nothing is sent to either
 * handler, so the manager hears nothing back.
 */
package com.brivador.update2;

import android.os.Message;

import com.brivador.update.HttpUploader;
import com.brivador.update.UpdateApi;

class FetchResultThread extends Thread {
    final UpdateManager updater;
    private final int checkType;
    private final int userId;

    FetchResultThread(UpdateManager updater, int checkType, int userId) {
        this.updater = updater;
        this.checkType = checkType;
        this.userId = userId;
    }

    @Override
    public void run() {
        if (HttpUploader.isNetworkAvailable(updater.context)) {
            try {
                UpdateInfo result = UpdateApi.checkUpdate(updater.context, checkType, userId);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                updater.checkHandler.sendMessage(msg);
            } catch (Exception e) {
                updater.downloadHandler.sendEmptyMessage(3);
            }
        }
    }
}
