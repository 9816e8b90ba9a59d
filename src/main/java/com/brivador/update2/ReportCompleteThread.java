/*
 * Sends result status 0 to UpdateApi.reportUpdateResult on its own thread, with the manager's
 * check type and the patch URL. UpdateTask starts it after the MD5 check passes, and any exception
 * is ignored.
 */
package com.brivador.update2;

import com.brivador.update.UpdateApi;

class ReportCompleteThread extends Thread {
    final UpdateTask task;

    ReportCompleteThread(UpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            UpdateApi.reportUpdateResult(
                    task.updater.context,
                    task.updater.checkType,
                    task.updater.updateInfo.getPatchUrl(),
                    0);
        } catch (Exception e) {
        }
    }
}
