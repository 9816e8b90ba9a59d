/*
 * Sends result status 1 to UpdateApi.reportUpdateResult on its own thread, with the manager's
 * check type and the patch URL. UpdateTask starts it before downloading, and any exception is
 * ignored.
 */
package com.brivador.update2;

import com.brivador.update.UpdateApi;

class ReportStartThread extends Thread {
    final UpdateTask task;

    ReportStartThread(UpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            UpdateApi.reportUpdateResult(
                    task.updater.context,
                    task.updater.checkType,
                    task.updater.updateInfo.getPatchUrl(),
                    1);
        } catch (Exception e) {
        }
    }
}
