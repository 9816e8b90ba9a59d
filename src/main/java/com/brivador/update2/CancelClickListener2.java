package com.brivador.update2;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener{
    final UpdateManager updater;

    CancelClickListener2(UpdateManager updater){
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        updater.showDownloadDialog();
    }
}
