/*
 * Downloads the update APK on a worker thread, resuming a partial .tmp file where it can, and
 * reports to UpdateManager.downloadHandler with codes: 0 when no path or free-space figure is
 * available, 1 for progress, 2 when the APK is ready, 3 on any exception and 4 when space is low.
 * It reads and writes fields shared with UpdateManager (paths, progress text, the cancelled flag,
 * dialogType) and keeps the byte count in UpdatePrefs so a later run can continue. A file is
 * accepted only if its MD5 matches updater.md5. With dialogType 3, the ready APK's path is saved
 * to UpdatePrefs and the APK is neither installed nor messaged.
 */
package com.brivador.update2;

import android.os.Environment;

import com.brivador.common.FileUtils;
import com.brivador.common.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

class UpdateTask implements Runnable {
    final UpdateManager updater;

    UpdateTask(UpdateManager updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        try {
            UpdatePrefs prefs = UpdatePrefs.getInstance(updater.context);
            // Clears any cancel flag left in UpdatePrefs by an earlier run before this download
            // begins.
            prefs.setCancelled(false);
            // Both names take the form uniqueId_versionName, so id "a1" and version "2.0" give
            // a1_2.0.apk and a1_2.0.tmp; a new version therefore never resumes an older version's
            // temp file.
            String apkFileName = updater.uniqueId
                    + "_"
                    + updater.updateInfo.getVersionName() + ".apk";
            String tmpFileName = updater.uniqueId
                    + "_"
                    + updater.updateInfo.getVersionName() + ".tmp";
            String sdcardState = Environment.getExternalStorageState();
            // Paths are set only when external storage is mounted; otherwise apkPath keeps its
            // earlier value, and an empty one leads to message 0 further down.
            if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                updater.downloadDir = Environment.
                        getExternalStorageDirectory()
                        .getAbsolutePath() + "/.airplane/Update/";
                File path = new File(updater.downloadDir);
                if (!path.exists()) {
                    path.mkdirs();
                }
                updater.apkPath = new StringBuilder(updater.downloadDir)
                        .append(apkFileName).toString();
                updater.tmpPath = new StringBuilder(updater.downloadDir)
                        .append(tmpFileName).toString();
            }
            // A result of -1 sends message 0, a value below 50L*1024 = 51200 sends message 4, and
            // only otherwise does the download go ahead.
            long freeSpace = FileUtils.getExternalFreeSpace();
            if (freeSpace == -1) {
                updater.downloadHandler.sendEmptyMessage(0);
            } else if (FileUtils.getExternalFreeSpace() < 50L * 1024) {
                updater.downloadHandler.sendEmptyMessage(4);
            } else {
                if (!StringUtil.isEmpty(updater.apkPath)) {
                    File apkFile = new File(updater.apkPath);
                    // 检查文件是否存在且正确，正确则直接安装
                    if (apkFile.exists()) {
                        // An APK already on disk with a matching MD5 needs no download; the
                        // download dialog is closed here unless dialogType is 2, 3 or 4.
                        if (updater.md5
                                .equalsIgnoreCase(FileUtils.computeFileMd5(apkFile))
                                && updater.dialogType != 3
                                && updater.dialogType != 4 && updater.dialogType != 2) {
                            updater.downloadDialog.dismiss();
                        }
                        // For a matching APK, dialogType 3 only records its path and any other
                        // type installs it at once; an APK that does not match is deleted and
                        // downloaded again.
                        if (updater.md5
                                .equalsIgnoreCase(FileUtils.computeFileMd5(apkFile))
                                && updater.dialogType != 3) {
                            updater.installApk();
                            return;
                        } else if (updater.md5
                                .equalsIgnoreCase(FileUtils.computeFileMd5(apkFile))
                                && updater.dialogType == 3) {
                            UpdatePrefs.getInstance(updater.context).setApkFile(apkFile.getPath());
                            return;
                        } else {
                            apkFile.delete();
                        }
                    }
                    if (updater.hasCheckId) {
                        new ReportStartThread(this).start();
                    }
                    File tmpFile = new File(updater.tmpPath);
                    long downloadedSize = 0;
                    // The byte count saved in UpdatePrefs is trusted only if it does not exceed
                    // the expected size; a larger count discards the temp file. A full-size temp
                    // file with the right MD5 is renamed to the APK without any request, and if
                    // that rename fails the code falls through and downloads again.
                    if (tmpFile.exists()) {
                        downloadedSize = prefs.getDownSize();
                        if (downloadedSize > updater.updateInfo.getFileSize()) {
                            tmpFile.delete();
                            tmpFile = new File(updater.tmpPath);
                            downloadedSize = 0;
                        } else if (downloadedSize == updater.updateInfo.getFileSize()
                                && updater.md5
                                .equalsIgnoreCase(FileUtils.computeFileMd5(tmpFile))) {
                            if (tmpFile.renameTo(apkFile)) {
                                if (updater.dialogType == 3) {
                                    UpdatePrefs.getInstance(updater.context).setApkFile(apkFile.getPath());
                                } else {
                                    updater.downloadHandler.sendEmptyMessage(2);
                                }
                                return;
                            }
                        }
                    }
                    URL url = new URL(updater.apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(30 * 1000);
                    // Asks only for the missing bytes: with 1000 of 5000 bytes already held, the
                    // header is "bytes=1000-5000".
                    if (downloadedSize > 0) {
                        conn.setRequestProperty("Range", "bytes="
                                + downloadedSize + "-"
                                + updater.updateInfo.getFileSize());
                    }
                    conn.connect();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        downloadedSize = 0; // the whole file came: it is written from the start
                    }
                    conn.getContentLength();
                    // Mode "rwd" writes each change to the file's content straight to storage, and
                    // the seek places new bytes after the part already held, or at 0 for a fresh
                    // download.
                    RandomAccessFile raf = new RandomAccessFile(tmpFile, "rwd");
                    raf.seek(downloadedSize);
                    InputStream is = conn.getInputStream();
                    DecimalFormat percentFormat = new DecimalFormat("0.00");
                    // Size text is in megabytes with two decimals: 5242880 bytes gives
                    // 5242880/1024/1024 = 5.00, shown as "5.00MB".
                    updater.totalSizeText=percentFormat.format(
                            updater.updateInfo.getFileSize() / 1024f
                                    / 1024f)
                            + "MB";
                    int readSize;
                    byte[] buffer = new byte[1024];
                    do {
                        readSize = is.read(buffer);
                        // Progress is a whole percent of the expected size: 2621440 of 5242880
                        // bytes gives 50.
                        downloadedSize += readSize;
                        updater.downloadedText = percentFormat
                                .format(downloadedSize / 1024f
                                        / 1024f) + "MB";
                        updater.downloadProgress=(int) (((float) downloadedSize / updater.updateInfo.getFileSize()) * 100);
                        // Progress messages go out only when dialogType is neither 2 nor 3.
                        if (updater.dialogType != 2
                                && updater.dialogType != 3) {
                            updater.downloadHandler.sendEmptyMessage(1);
                        }
                        // read returns -1 at the end of the stream, which ends the loop here.
                        if (readSize <= 0) {
                            // only an APK that matches its md5 is kept; a short one stays to be resumed
                            if (!updater.md5.equalsIgnoreCase(FileUtils.computeFileMd5(tmpFile))) {
                                raf.close();
                                // A mismatched file at full size or larger can't be fixed by
                                // resuming, so it is deleted, while a shorter one is left for the
                                // next run. The exception then reaches the catch below.
                                if (tmpFile.length() >= updater.updateInfo.getFileSize()) {
                                    tmpFile.delete();
                                }
                                throw new IOException("the download does not match its md5");
                            }
                            if (updater.hasCheckId) {
                                new ReportCompleteThread(this).start();
                            }
                            if (tmpFile.renameTo(apkFile)) {
                                if (updater.dialogType == 3) {
                                    UpdatePrefs.getInstance(updater.context).setApkFile(apkFile.getPath());
                                } else {
                                    updater.downloadHandler.sendEmptyMessage(2);
                                }
                            }
                            break;
                        }
                        // The count is saved before the bytes are written, and it is the value a
                        // later resume sends in the Range header.
                        prefs.setDownSize(downloadedSize);
                        raf.write(buffer, 0, readSize);

                    } while (!updater.cancelled);
                    raf.close();
                    is.close();
                } else {
                    updater.downloadHandler.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            // Any exception, including the MD5 mismatch above, starts an error report only when
            // hasCheckId is set, and then sends message 3.
            if (updater.hasCheckId) {
                new ReportErrorThread(this).start();
            }
            updater.downloadHandler.sendEmptyMessage(3);
        }
    }
}
