/*
 * Mirrors android.util.Log: while the static flag equals 1, each message goes to logcat and is
 * also appended, with a timestamp and level marker, to a fixed file on external storage; any other
 * flag value silences both. MainEntry sets the flag from SERVER meta-data, then renames and
 * uploads a log file of the same name from its storage directory.
 */
package com.brivador.entry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log
{
  /**
   * Starts at 1 so logging works before MainEntry.onCreate reads the meta-data; only the exact
   * value 1 enables output.
   */
  private static int isDebug = 1;

  public static void d(String tag, String msg)
  {
    if (isDebug == 1)
    {
      android.util.Log.d(tag, msg);
      writetoLog(msg, android.util.Log.DEBUG);
    }
  }

  public static void e(String tag, String msg)
  {
    if (isDebug == 1)
    {
      android.util.Log.e(tag, msg);
      writetoLog(msg, android.util.Log.ERROR);
    }
  }

  public static int getDebug()
  {
    return isDebug;
  }

  public static void i(String tag, String msg)
  {
    if (isDebug == 1)
    {
      android.util.Log.i(tag, msg);
      writetoLog(msg, android.util.Log.INFO);
    }
  }

  public static void setDebug(int debug)
  {
    isDebug = debug;
  }

  public static void v(String tag, String msg)
  {
    if (isDebug == 1)
    {
      android.util.Log.v(tag, msg);
      writetoLog(msg, android.util.Log.VERBOSE);
    }
  }

  public static void w(String tag, String msg)
  {
    if (isDebug == 1)
    {
      android.util.Log.w(tag, msg);
      writetoLog(msg, android.util.Log.WARN);
    }
  }

  /**
   * Synchronized so lines from different threads are appended whole and one at a time. The tag is
   * not written, only the time, the level marker and the message.
   */
  private static synchronized void writetoLog(String msg, int type)
  {
    StringBuilder sb = new StringBuilder();
    
    // The prefix is year/month/day hour:minute:second and a bar, followed by the level marker.
    sb.append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss |").format(new Date(System.currentTimeMillis())));
    
    switch (type)
    {
    case android.util.Log.VERBOSE:
      sb.append("[Andr](ver)  ");
      break;
    case android.util.Log.DEBUG:
      sb.append("[Andr](dbg)  ");
      break;
    case android.util.Log.INFO:
      sb.append("[Andr](info) ");
      break;
    case android.util.Log.WARN:
      sb.append("[Andr](warn) ");
      break;
    case android.util.Log.ERROR:
      sb.append("[Andr](err)  ");
      break;
    default:
      break;
    }

    RandomAccessFile raf = null;
    try
    {
        File file = new File("/sdcard/EliminateCandy.log");
        if(!file.exists())
            file.createNewFile();
        
      raf = new RandomAccessFile("/sdcard/EliminateCandy.log", "rw");
      
      // Seeks to the end so each call appends rather than overwrites; lines end with CR LF, and
      // writeBytes writes the low byte of each char.
      raf.seek(raf.length());
      raf.writeBytes(sb.toString() + msg + "\r\n");
    }catch(IOException ex)
    {
  	 ex.printStackTrace();
    }finally
    {
        // The file is reopened and closed for every message; close errors are ignored.
        if(raf!= null)
        {
            try
            {
                raf.close();
            } catch (IOException ex)
            {
            }
        }
    }
  }
}
