/*
 * Sends result status 3 to UpdateApi.reportUpdateResult on its own thread, with the manager's
 * check type and the patch URL. UpdateTask starts it from its catch block, and any exception here
 * is ignored.
 */
package com.brivador.update2;

import com.brivador.update.UpdateApi;

class ReportErrorThread extends Thread {
    final UpdateTask task;

    ReportErrorThread(UpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            UpdateApi.reportUpdateResult(
                    task.updater.context,
                    task.updater.checkType,
                    task.updater.updateInfo.getPatchUrl(),
                    3);
        } catch (Exception e) {
        }
    }
}
