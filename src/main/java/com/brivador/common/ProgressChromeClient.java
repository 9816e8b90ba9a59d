/*
 * Chrome client for DshineWebView: it drives the view's progress bar from load progress, asks the
 * user before granting geolocation, and grants storage quota requests. Both quota callbacks answer
 * with twice the requested amount. The geolocation prompt answers through a dialog whose buttons
 * invoke the callback.
 */
package com.brivador.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.tencent.tmgp.xlxc.R;

public class ProgressChromeClient extends WebChromeClient {
	final DshineWebView webView;

	public ProgressChromeClient(DshineWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long currentQuota, long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the estimated size regardless of the current quota; for example, a 5 MB
		// estimate becomes a 10 MB quota.
		quotaUpdater.updateQuota(estimatedSize * 2L);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button grants and the negative button denies; the final false means
				// the decision is not kept for later requests from this origin.
				callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
			}
		};
		// The dialog is not cancelable, so it closes only through one of its two buttons, and both
		// of them invoke the callback.
		new AlertDialog.Builder(this.webView.getContext()).setTitle(origin)
				.setMessage(R.string.web_location_ask).setCancelable(false)
				.setPositiveButton(android.R.string.ok, answer)
				.setNegativeButton(android.R.string.cancel, answer).show();

		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 the bar is hidden; any lower value shows the bar again if it was hidden and sets
		// it, so a new load reporting 10 makes the bar visible at 10%.
		if (newProgress == 100)
			this.webView.progressBar.setVisibility(View.GONE);
		else {
			if (this.webView.progressBar.getVisibility() == View.GONE) {
				this.webView.progressBar.setVisibility(View.VISIBLE);
			}
			this.webView.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// Uses the same doubling rule for the app cache: a 2 MB requirement yields a 4 MB quota.
		quotaUpdater.updateQuota(requiredStorage * 2L);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}
}
