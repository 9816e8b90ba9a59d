/*
 * Holds the WebActivity; it is registered with the web view as the JavaScript object "dshine".
 */
package com.brivador.common;

class DshineBridge
{
  final WebActivity activity;

  DshineBridge(WebActivity activity)
  {
    this.activity = activity;
  }
}
