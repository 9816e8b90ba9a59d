/*
 * WebView subclass that overlays a thin horizontal progress bar and installs a
 * ProgressChromeClient. That client shows, updates and hides the bar as the page loads. The bar is
 * a child view placed with AbsoluteLayout parameters and moved on every scroll.
 */
package com.brivador.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

@SuppressLint("Instantiatable")
public class DshineWebView extends WebView {
	ProgressBar progressBar;
	private Context context;

	public DshineWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		System.out.println(3333);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 4, 0, 0);
		progressBar.setLayoutParams(lp);
		this.addView(progressBar);
		setWebChromeClient(new ProgressChromeClient(this));
	}

	// keeps the progress bar pinned to the top of the visible area
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// WebView extends AbsoluteLayout, so LayoutParams here is AbsoluteLayout.LayoutParams,
		// matching what the constructor set, and the cast holds.
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
