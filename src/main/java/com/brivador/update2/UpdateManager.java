/*
 * Runs the in-app update flow. checkUpdate throttles and starts a fetch, CheckHandler decides
 * whether to prompt, showUpdateDialog picks the positive action by dialog type, and
 * showDownloadDialog runs UpdateTask on a new thread. Its package-private fields are the state
 * shared with those helper classes, which read and write them directly. Both handlers use the
 * no-argument Handler constructor, so the manager must be built on a thread with a Looper,
 * normally the UI thread.
 */
package com.brivador.update2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivador.common.SerializationUtils;
import com.brivador.entry.AppConstant;
import com.brivador.inf.PayInf;
import com.brivador.update.HttpUploader;
import com.tencent.tmgp.xlxc.R;

import java.io.File;

@SuppressLint("HandlerLeak")
public class UpdateManager {
    String message = "";
    String uniqueId = "";
    String apkUrl = "";
    String downloadDir = "";
    String apkPath = "";
    String title = "";
    String tmpPath = "";

    String md5 = "";

    /**
     * Chooses the prompt's positive action. Type 1 also makes the prompt and download dialog
     * uncancellable and exits the app when the download is cancelled.
     */
    int dialogType;
    int updateMode;

    String totalSizeText;
    String downloadedText;
    int downloadProgress;

    private String currentVersionName = "";
    int currentVersionCode;
    UpdateInfo updateInfo;
    Context context;
    Dialog downloadDialog;
    private Dialog resultDialog;
    private Dialog promptDialog;
    private Thread downloadThread;
    boolean cancelled;
    ProgressBar progressBar;
    TextView progressText;
    int checkType;
    boolean showChecking;
    ProgressDialog checkingDialog;
    /**
     * True only when the offer has a patch URL; it gates the background reports.
     */
    boolean hasCheckId = false;

    Handler downloadHandler = new DownloadHandler(this);

    final Handler checkHandler = new CheckHandler(this);

    private Runnable downloadRunnable = new UpdateTask(this);

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * On lookup failure the fields keep their old values, so a fresh manager compares against
     * version code 0.
     */
    private void loadCurrentVersion() {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.currentVersionName = pi.versionName;
            this.currentVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    final void showCheckResult(int result) {
        // Any earlier result dialog is dismissed first, so at most one stays on screen.
        if (this.resultDialog != null) {
            this.resultDialog.dismiss();
            this.resultDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.update_tip_title);
        // Result 0 means already newest and 1 a failed check; any other value leaves the dialog
        // without a message.
        if (result == 0) {
            builder.setMessage(R.string.update_tip_alread_newest);
        }
        else if (result == 1) {
            builder.setMessage(R.string.update_check_error);
        }
        builder.setPositiveButton(R.string.update_confirm, null);
        this.resultDialog = builder.create();
        this.resultDialog.show();
    }

    final void showUpdateDialog() {
        UpdatePrefs prefs = UpdatePrefs.getInstance(this.context);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        // Each listed dialog type maps to one positive listener; unlisted types fall back to the
        // plain download flow.
        if (this.dialogType == 2)
        {
            builder.setPositiveButton(this.updateInfo.getRemark(), new AutoDownloadClickListener(this));
        }
        else if (this.dialogType == 3)
        {
            builder.setPositiveButton(this.updateInfo.getRemark(), new NextDownloadClickListener(this));
        }
        else if (this.dialogType == 4)
        {
            builder.setPositiveButton(this.updateInfo.getRemark(), new OpenUrlClickListener(this));
        }
        else if (this.dialogType == 1)
        {
            builder.setCancelable(false);
            builder.setPositiveButton(this.updateInfo.getRemark(), new ForcedUpdateClickListener(this));
        }
        else if (this.dialogType == 5)
        {
            builder.setCancelable(false);
            builder.setPositiveButton(this.updateInfo.getRemark(), new WebPageClickListener(this));
        }
        else
        {
            builder.setPositiveButton(this.updateInfo.getRemark(), new DownloadClickListener(this));
        }
        // Type 1 gets no negative button and cannot be cancelled, so it can only be accepted. Type
        // 5 cannot be cancelled but keeps the negative button.
        if (this.dialogType != 1) {
            builder.setNegativeButton(this.updateInfo.getChecksum(), new CancelClickListener(this, prefs));
        }

        this.promptDialog = builder.create();
        this.promptDialog.show();
    }

    final void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.update_downloading);
        View view = LayoutInflater.from(this.context).inflate(R.layout.update_progress, null);
        this.progressBar = view.findViewById(R.id.update_progress);
        this.progressText = view.findViewById(R.id.update_progress_text);
        if (this.dialogType == 1) {
            builder.setCancelable(false);
        }

        builder.setView(view);
        // The cancel button saves the cancellation, while back press only flags it.
        builder.setNegativeButton(R.string.cancel, new CancelDownloadListener(this));
        builder.setOnCancelListener(new DismissListener(this));
        this.downloadDialog = builder.create();
        this.downloadDialog.setCanceledOnTouchOutside(false);
        this.downloadDialog.show();
        // The download starts after the dialog is shown, so progressBar and progressText exist
        // before progress messages arrive.
        startDownload();
    }

    final void startDownload() {
        // Each call starts a new thread on the same runnable and replaces the previous thread
        // reference.
        this.downloadThread = new Thread(this.downloadRunnable);
        this.downloadThread.start();
    }

    final void installApk() {
        File file = new File(this.apkPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Launches the system installer on a file URI, then ends the process.
        intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        this.context.startActivity(intent);
        PayInf.exit();
        System.exit(0);
    }

    public void checkUpdate(int userId, boolean showChecking, int checkType)
    {
        this.checkType = checkType;
        this.showChecking = showChecking;
        if (!HttpUploader.isNetworkAvailable(this.context)) {
            return;
        }
        UpdatePrefs prefs = UpdatePrefs.getInstance(this.context);
        // A saved cancellation skips the throttle and version lookup and replays the stored offer
        // through CheckHandler. currentVersionCode then holds whatever was loaded before, which is
        // 0 on a fresh manager.
        if (prefs.isCancelled()) {
            try {
                this.updateInfo = SerializationUtils.deserialize(prefs.getUpdateData());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = this.updateInfo;
                this.checkHandler.sendMessage(msg);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            long now = System.currentTimeMillis();
            long elapsed = now - prefs.getCheckTime();
            // check at most every six hours unless forced
            if (elapsed <= 21600000L && checkType == AppConstant.CHECK_TYPE_AUTO) {
                return;
            }
            // The time is saved before fetching, so a failed fetch still delays the next automatic
            // check.
            prefs.setCheckTime(now);
            loadCurrentVersion();
            if (showChecking) {
                // A check is not repeated while its spinner or result dialog is showing. A spinner
                // that exists but is hidden lets the check go on without a new one.
                if (this.checkingDialog == null) {
                    this.checkingDialog = ProgressDialog.show(this.context, null, this.context.getString(R.string.update_checking), true, false);
                } else if (this.checkingDialog.isShowing() || (this.resultDialog != null && this.resultDialog.isShowing())) {
                    return;
                }
            }

            new FetchResultThread(this, checkType, userId).start();
        }
    }
}
