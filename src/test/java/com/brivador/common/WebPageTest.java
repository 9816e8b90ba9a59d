/*
 * Robolectric tests of WebActivity as the engine opens it. Each test launches MainEntry, asks for
 * a page through CppCallJava and builds the WebActivity from the intent that MainEntry started.
 * The tests check the parameters added to the loaded URL, the progress bar, the reload and back
 * controls, the geolocation prompt, how the title is chosen, and how downloads and tel links are
 * handled.
 */
package com.brivador.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivador.AppTestBase;
import com.brivador.entry.CppCallJava;
import com.brivador.entry.MainEntry;
import com.tencent.tmgp.xlxc.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebPageTest extends AppTestBase {
    private MainEntry main;

    /**
     * A null title means the intent gives none. The main looper is run so that anything
     * StartWebActivity posts has happened before the started intent is read.
     */
    private WebActivity open(String title) {
        main = launch().get();
        CppCallJava.StartWebActivity("http://api.example:9070/page?x=1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent.putExtra("title", title)).setup().get();
    }

    @Test
    public void theEnginesPageLoadsWithTheReportParamsAndTheBarWorks() throws Exception {
        WebActivity web = open(null);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, web.getRequestedOrientation());
        ShadowWebView view = shadowOf(web.webView);
        String url = view.getLastLoadedUrl();
        // The engine's own query stays first, and the vendor parameters are appended with &
        // because the URL already has a ?. The app and device values follow, and connectivity
        // comes last.
        assertTrue(url, url.startsWith("http://api.example:9070/page?x=1&company_name=VT_XC_NEED_PREV&vendor_id=9508&pacth_id=1&"));
        assertTrue(url, url.contains("&versionCode=1&") && url.contains("&versionName=1.0"));
        assertTrue(url, url.endsWith("&connectivity=2"));

        // Progress below 100 shows on the bar; at 100 the bar is hidden.
        view.getWebChromeClient().onProgressChanged(web.webView, 40);
        assertEquals(40, web.webView.progressBar.getProgress());
        view.getWebChromeClient().onProgressChanged(web.webView, 100);
        assertEquals(View.GONE, web.webView.progressBar.getVisibility());

        web.findViewById(R.id.right_button).performClick();
        assertEquals(1, view.getReloadInvocations());

        // setCanGoBack makes the shadow report history, so the left button goes back a page
        // instead of closing the activity.
        view.setCanGoBack(true);
        web.findViewById(R.id.left_button).performClick();
        assertEquals(1, view.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // The key listener can only be reached through View's private listener info, so it is read
        // by reflection, which ties the test to those internal field names.
        Field listenerInfo = View.class.getDeclaredField("mListenerInfo");
        listenerInfo.setAccessible(true);
        Object listeners = listenerInfo.get(web.webView);
        Field keyListener = listeners.getClass().getDeclaredField("mOnKeyListener");
        keyListener.setAccessible(true);
        View.OnKeyListener back = (View.OnKeyListener) keyListener.get(listeners);
        // A down and an up event for one press add only one goBack to the button's one, so the
        // listener acts on one edge of the press.
        back.onKey(web.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.onKey(web.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("one press, one page back", 2, view.getGoBackInvocations());
        // With no history left, back clears the WebView cache and finishes the activity.
        view.setCanGoBack(false);
        back.onKey(web.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(view.wasClearCacheCalled());
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() throws Exception {
        WebActivity web = open(null);
        List<Boolean> answers = new ArrayList<Boolean>();
        // The callback records only the allow flag; the list stays empty until the user answers
        // the dialog.
        shadowOf(web.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example",
                (origin, allow, retain) -> answers.add(allow));
        assertTrue("not before the user answers", answers.isEmpty());
        // Pressing the negative button answers false for the asking origin.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), answers);
    }

    @Test
    public void thePagesTitleShowsUnlessTheIntentGivesOne() throws Exception {
        WebActivity web = open(null);
        TextView title = web.findViewById(R.id.title);
        // Without an intent title the bar starts empty and takes the page's title through the
        // getTitle JavaScript bridge, which the activity asks for again on each finished page by
        // loading a javascript: URL.
        assertEquals("", title.getText().toString());
        ((TitleBridge) shadowOf(web.webView).getJavascriptInterface("getTitle")).onGetTitle("Events");
        // The bridge's update reaches the TextView only after the main looper runs, so the check
        // follows an idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Events", title.getText().toString());
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, "http://api.example:9070/page");
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().contains("window.getTitle.onGetTitle("));

        // With an intent title the page is never asked: onPageFinished leaves the last loaded URL
        // unchanged.
        web = open("Notice");
        assertEquals("Notice", ((TextView) web.findViewById(R.id.title)).getText().toString());
        String loaded = shadowOf(web.webView).getLastLoadedUrl();
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, "http://api.example:9070/page");
        assertEquals("the page is not asked", loaded, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void httpDownloadsOpenInAViewerAndTelLinksAreIgnored() throws Exception {
        WebActivity web = open(null);
        // An http download opens as an ACTION_VIEW intent for its URL; the ftp one that follows
        // starts nothing.
        shadowOf(web.webView).getDownloadListener().onDownloadStart("http://api.example:9070/a.apk", "", "", "", 1);
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://api.example:9070/a.apk", view.getDataString());
        shadowOf(web.webView).getDownloadListener().onDownloadStart("ftp://host/a.apk", "", "", "", 1);
        assertNull(shadowOf(web).getNextStartedActivity());

        String loaded = shadowOf(web.webView).getLastLoadedUrl();
        // Returning true means the WebView does not load the tel: link itself, and the unchanged
        // last URL shows that nothing else was loaded either.
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "tel:123"));
        assertEquals(loaded, shadowOf(web.webView).getLastLoadedUrl());
    }
}
