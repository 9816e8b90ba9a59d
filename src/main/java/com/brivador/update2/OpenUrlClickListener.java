/*
 * Dialog button handler that closes the dialog and opens updater.apkUrl through an ACTION_VIEW
 * intent, letting the system pick an app for that URI; startActivity throws if no app can handle
 * it.
 */
package com.brivador.update2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
    final UpdateManager updater;

    OpenUrlClickListener(UpdateManager updater){
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Uri uri = Uri.parse(updater.apkUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        updater.context.startActivity(intent);
    }
}
