/*
 * Passes downloads started in the web view to another app through an ACTION_VIEW intent instead of
 * downloading them in-app.
 */
package com.brivador.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class ExternalDownloadListener
  implements DownloadListener
{
  final WebActivity activity;

  ExternalDownloadListener(WebActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    // Only URLs that begin with "http" (which includes "https") are forwarded; a null URL becomes
    // empty and is ignored.
    if (StringUtil.nullToEmpty(url).indexOf("http") == 0)
      this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }
}
