/*
 * Keeps update state in the private "update" SharedPreferences behind a lazily created
 * process-wide instance. getInstance reads every key once into fields. Getters return those cached
 * fields, and each setter updates its field and commits synchronously, so later changes made to
 * the file by other means are not seen.
 */
package com.brivador.update2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("NewApi")
public class UpdatePrefs
{
  private static UpdatePrefs instance;
  private Context context;
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private String apkFile;
  private String updateTime;
  private long checkTime;
  private long downSize;
  private String updateData;
  private boolean cancelled;

  public static UpdatePrefs getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new UpdatePrefs();
      // Keeps the application context so the instance does not hold on to the caller's Activity.
      instance.context = context.getApplicationContext();
      instance.prefs = instance.context.getSharedPreferences("update", Context.MODE_PRIVATE);
      instance.editor = instance.prefs.edit();
      // Missing keys default to empty strings, 0 and false.
      instance.apkFile = instance.prefs.getString("ApkFile", "");
      instance.updateTime = instance.prefs.getString("UpdateTime", "");
      instance.checkTime = instance.prefs.getLong("CheckTime", 0L);
      instance.downSize = instance.prefs.getLong("DownSize", 0L);
      instance.updateData = instance.prefs.getString("Update", "");
      instance.cancelled = instance.prefs.getBoolean("Cancel", false);
    }
    return instance;
  }

  public long getCheckTime()
  {
    return this.checkTime;
  }

  public void setCheckTime(long checkTime)
  {
    this.checkTime = checkTime;
    this.editor.putLong("CheckTime", this.checkTime);
    this.editor.commit();
  }

  public void setApkFile(String apkFile)
  {
    this.apkFile = apkFile;
    this.editor.putString("ApkFile", this.apkFile);
    this.editor.commit();
  }

  /**
   * checkUpdate reads this flag to choose between replaying the saved offer and fetching a new
   * one.
   */
  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
    this.editor.putBoolean("Cancel", cancelled);
    this.editor.commit();
  }

  public String getUpdateData() {
    return this.updateData;
  }

  /**
   * Stores whatever string it is given; CancelClickListener passes the channel.
   */
  public void setUpdateTime(String time) {
    this.updateTime = time;
    this.editor.putString("UpdateTime", this.updateTime);
    this.editor.commit();
  }

  public void setDownSize(long size) {
    this.downSize = size;
    this.editor.putLong("DownSize", this.downSize);
    this.editor.commit();
  }

  public long getDownSize() {
    return this.downSize;
  }

  public void setUpdateData(String data) {
    this.updateData = data;
    this.editor.putString("Update", this.updateData);
    this.editor.commit();
  }

  public boolean isCancelled() {
    return this.cancelled;
  }
}
