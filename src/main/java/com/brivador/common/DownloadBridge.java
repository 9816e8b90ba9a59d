/*
 * Holds the WebActivity; it is registered with the web view as the JavaScript object "Download".
 */
package com.brivador.common;

final class DownloadBridge
{
  final WebActivity activity;

  DownloadBridge(WebActivity activity)
  {
    this.activity = activity;
  }
}
