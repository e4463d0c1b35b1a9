/*
 * A WebView configured once in its constructor and driven through thin wrappers for loading, going
 * back and reading history. PageClient keeps http and https pages inside the view and sends every
 * other scheme to the system as an ACTION_VIEW intent. ChromeClient forwards progress and
 * page-finished events to the listener and opens a system file picker for file inputs. The page's
 * request is held in fileCallback until the owning activity passes its result to onActivityResult
 * here. release must be the last call made on the view.
 */
package com.elvivio.boluobelle.widget.H5WebView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvivio.boluobelle.storage.AppLogger;

/**
 * The app's web page view (web screen, task and game dialogs): JavaScript and DOM storage on,
 * progress and page-finished reported to the owner, links with an app scheme (exampleapp://live
 * ...) handed to the system so the app's own screens open them, and file inputs answered with a
 * picked file through onActivityResult.
 */
public class H5WebView extends WebView {

    /**
     * Request code of the file picker; onActivityResult ignores results carrying any other code,
     * so the owning activity must forward this one.
     */
    public static final int REQUEST_FILE_CHOOSER = 10010;

    public interface WebPageListener {
        void onProgressChanged2(WebView view, int newProgress);

        void onPageFinished2(WebView view, String url);
    }

    private final WebPageListener listener;
    /**
     * The page's pending file request. There is at most one, and it is null when no picker is
     * open.
     */
    private ValueCallback<Uri[]> fileCallback;

    public H5WebView(Context context, WebPageListener listener) {
        super(context);
        this.listener = listener;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
    }

    public void loadPage(String url) {
        // A null url is ignored rather than handed to loadUrl.
        if (url != null) {
            loadUrl(url);
        }
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void navigateBack() {
        goBack();
    }

    public WebBackForwardList getHistory() {
        return copyBackForwardList();
    }

    /**
     * Hands the picked file (or nothing, when the pick was cancelled) to the page's file input.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving after the request was already answered,
        // leave the page untouched.
        if (requestCode != REQUEST_FILE_CHOOSER || fileCallback == null) {
            return;
        }
        // A cancelled pick or an empty result yields null, which the page reads as no file chosen.
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that a repeated result cannot answer the same request twice.
        fileCallback = null;
    }

    /**
     * Stops the page and frees the view; it cannot be used afterwards.
     */
    public void release() {
        stopLoading();
        // The view is detached from its parent before destroy, so no destroyed view stays in the
        // hierarchy.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load web addresses itself.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppLogger.info("no handler for " + url);
            }
            // Returns true even when no app took the link, so the view never tries to load the
            // custom scheme as a page.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.onPageFinished2(view, url);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (listener != null) {
                listener.onProgressChanged2(view, newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                         FileChooserParams params) {
            // startActivityForResult needs an Activity; returning false tells the web view that no
            // chooser was shown.
            if (!(getContext() instanceof Activity)) {
                return false;
            }
            // An older request still open is answered with null before being replaced, so that
            // request does not stay pending.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            try {
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_FILE_CHOOSER);
                return true;
            } catch (ActivityNotFoundException e) {
                // When no app can pick files, the callback is dropped and false is returned, which
                // leaves the request to the web view's default handling.
                fileCallback = null;
                return false;
            }
        }
    }
}
