/*
 * Holds one update offer as plain fields, read by CheckHandler and UpdateManager. It is
 * Serializable because CancelDownloadListener stores it in UpdatePrefs and checkUpdate restores
 * it. No serialVersionUID is declared, so changing the fields can make stored data fail to
 * restore; checkUpdate catches and prints that failure.
 */
package com.brivador.update2;

import com.brivador.common.StringUtil;

import java.io.Serializable;
import java.util.UUID;

public class UpdateInfo implements Serializable {
    private int versionCode;
    private String versionName;
    private String title;
    private String description;
    private String apkUrl;
    private String patchUrl;
    private String checksum;
    private String notice;
    private int updateMode;
    private int dialogType;
    private String remark;
    private long fileSize;
    private String uniqueId;

    /**
     * Compared with the installed version code; only a strictly larger value leads to a prompt.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileSize(long size) {
        this.fileSize = size;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setUpdateMode(int mode) {
        this.updateMode = mode;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public String getDescription() {
        return description;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * 是否有效：标题和下载地址都不能为空
     */
    public boolean isValid() {
        return !StringUtil.isEmpty(title) && !StringUtil.isEmpty(apkUrl);
    }

    /**
     * CheckHandler copies this value into UpdateManager.md5.
     */
    public String getNotice() {
        return notice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setPatchUrl(String url) {
        this.patchUrl = url;
    }

    public String getUniqueId() {
        // When the stored id is empty, each call returns a new random UUID, so two calls can
        // return different ids.
        return StringUtil.defaultIfEmpty(this.uniqueId, UUID.randomUUID().toString());
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public String getPatchUrl() {
        return this.patchUrl;
    }

    /**
     * Sets UpdateManager.hasCheckId, which decides whether the cancel and dismiss paths send a
     * report.
     */
    public boolean hasPatchUrl() {
        return !StringUtil.isEmpty(this.patchUrl);
    }

    /**
     * UpdateManager uses this as the positive button label of the prompt.
     */
    public String getRemark() {
        return remark;
    }

    /**
     * UpdateManager uses this as the negative button label of the prompt.
     */
    public String getChecksum() {
        return checksum;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
