/*
 * Runs on the thread whose looper the handler was bound to, and turns each message code posted
 * through CppCallJava into a call on the owning MainEntry. The four codes open a web page, check
 * for updates, finish the activity, or start PushServer with the full-notification action. Codes
 * it does not match are ignored.
 */
package com.brivador.entry;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ActivityHandler extends Handler
{
  final MainEntry mainEntry;

  ActivityHandler(MainEntry mEntry)
  {
    mainEntry = mEntry;
  }

  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case MainEntry.MT_MAINACTIVITY_OPENWEB:
        String strUrl = message.getData().getString("netUrl");
        Log.i("MainEntry",
              "MainEntry:handleMessage -> msg:MT_MAINACTIVITY_OPENWEB -> OPENWEB webUrl:" + strUrl);
        this.mainEntry.StartWebActivity(strUrl);
      break;
    case MainEntry.MT_MAINACTIVITY_CHECKUPDATEINFO:
      Bundle checkData = message.getData();
      // Missing keys read as 0 because of the explicit defaults.
      int selectType = checkData.getInt("selecttype",0);
      int userId = checkData.getInt("userid",0);
      this.mainEntry.checkUpdate(selectType, userId);
      break;
    case MainEntry.MT_MAINACTIVITY_THIRDPART_EXIT:
        this.mainEntry.exitGame();
      break;
    case MainEntry.MT_MAINACTIVITY_NOTIFICATION_FULL:
        Bundle remindData = message.getData();
        Log.i("MainEntry",
              "MainEntry:handleMessage -> MT_MAINACTIVITY_NOTIFICATION_FULL");
        // The whole bundle, including remindtime, is forwarded to the service as intent extras.
        this.mainEntry.startRunningService(AppConstant.OPEN_NOTIFICATION_FULL_ENGRY,
                                            remindData);
      break;
    }
  }
	  
}
