/*
 * Centred dialog holding one WebView from its layout. setContent loads the given url into that
 * view, after the layout has been set in the constructor.
 */
package com.elvivio.boluobelle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.elvivio.boluobelle.R;

/**
 * Centred dialog showing a room activity's page (the active banner the anchor tapped).
 */
public class LiveBroadcastDialog extends Dialog {

    private final WebView webView;

    public LiveBroadcastDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        setContentView(R.layout.dialog_live_broadcast);
        webView = (WebView) findViewById(R.id.web_broadcast);
    }

    /**
     * Each call loads the new url into the same WebView.
     */
    public void setContent(String url) {
        webView.loadUrl(url);
    }
}
