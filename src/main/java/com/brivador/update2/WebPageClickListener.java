/*
 * Dialog button handler that closes the dialog and opens WebActivity, passing updater.apkUrl under
 * the extra "url" and "landscape" under "screenType"; these extra names have to match the ones
 * WebActivity reads.
 */
package com.brivador.update2;

import android.content.DialogInterface;
import android.content.Intent;

import com.brivador.common.WebActivity;

class WebPageClickListener implements DialogInterface.OnClickListener {
    final UpdateManager updater;

    WebPageClickListener(UpdateManager updater){
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(updater.context, WebActivity.class);
        intent.putExtra("url", updater.apkUrl);
        intent.putExtra("screenType", "landscape");
        updater.context.startActivity(intent);
    }
}
