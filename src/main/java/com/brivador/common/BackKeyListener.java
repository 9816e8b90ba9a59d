/*
 * Key listener on the web view that turns the back key into history navigation, clearing web data
 * and finishing the activity once no page is left to return to.
 */
package com.brivador.common;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener
  implements View.OnKeyListener
{
  final WebActivity activity;

  BackKeyListener(WebActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    // Both the down and up back-key events report as consumed; any other key returns false so the
    // view handles it as usual.
    boolean rc = true;
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
      // one press is a down and an up: only the down goes back
      if (event.getAction() != KeyEvent.ACTION_DOWN) {
        break;
      }
      if (this.activity.webView.canGoBack()) {
        this.activity.webView.goBack();
      } else {
        this.activity.clearWebCache();
        this.activity.finish();
      }
      break;
    default:
      rc = false;
    }
    return rc;
  }
}
