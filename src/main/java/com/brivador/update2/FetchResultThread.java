package com.brivador.update2;

import android.os.Message;

import com.brivador.update.HttpUploader;
import com.brivador.update.UpdateApi;

class FetchResultThread extends Thread {
    final UpdateManager updater;
    private final int typeCode;
    private final int subType;

    FetchResultThread(UpdateManager updater, int typeCode, int subType) {
        this.updater = updater;
        this.typeCode = typeCode;
        this.subType = subType;
    }

    @Override
    public void run() {
        if (HttpUploader.isNetworkAvailable(updater.context)) {
            try {
                UpdateInfo result = UpdateApi.checkUpdate(updater.context, typeCode, subType);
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
