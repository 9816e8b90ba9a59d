/*
 * Right-button click handler that reloads the current page in the activity's web view.
 */
package com.brivador.common;

import android.view.View;

class ReloadClickListener
  implements View.OnClickListener
{
  final WebActivity activity;

  ReloadClickListener(WebActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.webView.reload();
  }
}
