package com.brivador.common;

import android.webkit.JavascriptInterface;

class TitleBridge
{
  final WebActivity activity;

  TitleBridge(WebActivity activity)
  {
    this.activity = activity;
  }

  // called by the page (window.getTitle.onGetTitle) with its title, off the UI thread
  @JavascriptInterface
  public void onGetTitle(final String title)
  {
    this.activity.handler.post(new Runnable() {
      @Override
      public void run() {
        activity.titleView.setText(title);
      }
    });
  }
}
