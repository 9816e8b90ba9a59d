/*
 * Activity that shows a web page: it reads url, title and screenType from its intent, loads the
 * url with report parameters appended, and wires helper listeners and JavaScript bridges onto the
 * DshineWebView. The helper classes reach back into the package-private webView, title, titleView
 * and handler fields, so these are set in onCreate before any callback can use them. clearWebCache
 * is shared by the back-button and back-key paths that close the activity.
 */
package com.brivador.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivador.util.log.Logger;
import com.tencent.tmgp.xlxc.R;

@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale", "CommitPrefEdits" })
public class WebActivity extends Activity {
	private static Logger log = Logger.getInstance(WebActivity.class);
	// Created while the activity is constructed on the main thread, so TitleBridge can post here
	// to update views from JavaScript callbacks.
	final Handler handler = new Handler();

	DshineWebView webView;
	// Title taken from the intent; when it is empty, TitleWebViewClient reads the page's own title
	// after the load.
	String title;
	private String url;
	private String screenType;
	TextView titleView;
	private ImageView leftButton;
	private ImageView rightButton;

	public void bindKeyListener() {
		this.webView.setOnKeyListener(new BackKeyListener(this));
	}

	public void bindLongClickListener() {
		this.webView.setOnLongClickListener(new LongClickListener(this));
	}

	public void bindLeftButton() {
		this.leftButton.setOnClickListener(new BackButtonListener(this));
	}

	public void bindRightButton() {
		this.rightButton.setOnClickListener(new ReloadClickListener(this));
	}

	public void bindWebViewClient() {
		this.webView.setWebViewClient(new TitleWebViewClient(this));
	}

	public void bindDownloadListener() {
		this.webView.setDownloadListener(new ExternalDownloadListener(this));
	}

	public void clearWebCache() {
		this.webView.clearCache(true);
		this.webView.clearHistory();
		this.webView.clearFormData();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web);
		this.url = getIntent().getStringExtra("url");
		this.title = getIntent().getStringExtra("title");
		this.screenType = getIntent().getStringExtra("screenType");
		// Only the exact value "sensorLandscape" selects sensor landscape; any other value,
		// including a missing extra, locks the screen to portrait.
		if ("sensorLandscape".equals(this.screenType))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Any failure during view lookup or setup is logged, and the activity keeps whatever had
		// been set up before the failure.
		try {
			log.debug("WebView load url:" + this.url);
			this.webView = findViewById(R.id.webview);
			this.leftButton = findViewById(R.id.left_button);
			this.rightButton = findViewById(R.id.right_button);
			this.titleView = findViewById(R.id.title);
			if (!StringUtil.isEmpty(this.title))
				this.titleView.setText(this.title);
			// A non-null result is joined directly onto the url string, with no separator added
			// here.
			String params = NetworkUtils.buildReportParams(this);
			if (params != null)
				this.webView.loadUrl(this.url + params);
			else {
				this.webView.loadUrl(this.url);
			}
			this.webView.requestFocus();
			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.addJavascriptInterface(new DownloadBridge(this),
					"Download");
			bindKeyListener();
			bindWebViewClient();
			bindDownloadListener();
			// The name "getTitle" must match the window.getTitle object used in
			// TitleWebViewClient's injected script.
			this.webView
					.addJavascriptInterface(new TitleBridge(this), "getTitle");
			this.webView
					.addJavascriptInterface(new DshineBridge(this), "dshine");
			bindLeftButton();
			bindRightButton();
			bindLongClickListener();
		} catch (Exception e) {
			log.error(e);
		}
	}

}
