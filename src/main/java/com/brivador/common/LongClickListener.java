/*
 * Long-click listener that returns true, consuming every long press on the web view so the view's
 * own long-press behavior does not run.
 */
package com.brivador.common;

import android.view.View;

class LongClickListener
  implements View.OnLongClickListener
{
  final WebActivity activity;

  LongClickListener(WebActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    return true;
  }
}
