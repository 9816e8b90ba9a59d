/*
 * Left-button click handler: steps the web view back in its history, or, with no history left,
 * clears web data and closes the activity.
 */
package com.brivador.common;

import android.view.View;

class BackButtonListener
  implements View.OnClickListener
{
  final WebActivity activity;

  BackButtonListener(WebActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (this.activity.webView.canGoBack()) {
      this.activity.webView.goBack();
    } else {
      this.activity.clearWebCache();
      this.activity.finish();
    }
  }
}
