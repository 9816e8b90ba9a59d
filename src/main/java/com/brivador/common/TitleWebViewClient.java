/*
 * Web view client that, when the activity was opened without a title, asks the loaded page for its
 * title element through the "getTitle" JavaScript bridge. It also keeps link navigation inside the
 * same view.
 */
package com.brivador.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TitleWebViewClient extends WebViewClient
{
  final WebActivity activity;

  TitleWebViewClient(WebActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    if (StringUtil.isEmpty(this.activity.title)) {
      // Relies on the page having a title element; with none, [0] is undefined and the script
      // fails without calling the bridge.
      String js = "javascript:window.getTitle.onGetTitle(document.getElementsByTagName('title')[0].innerHTML);";
      view.loadUrl(js);
    }
    super.onPageFinished(view, url);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  // tel: links are ignored; everything else loads in this view
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (!url.startsWith("tel:")) {
      view.loadUrl(url);
    }
    // Returning true for every URL tells the WebView the app has handled the navigation, so the
    // default handling never runs.
    return true;
  }
}
