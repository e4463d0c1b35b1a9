/*
 * Shows a web page in a bottom-anchored dialog that is half the stored display height tall. setUrl
 * must be called before the view is created, because onViewCreated builds an H5WebView, adds it to
 * the frame_root container and loads the url held at that moment. A later setUrl only changes the
 * field and loads nothing. onDestroy releases the web view.
 */
package com.elvivio.boluobelle.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.widget.H5WebView.H5WebView;

public class LiveTaskDialog extends DialogFragment {
    private H5WebView webView;
    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_task, container, false);
        return view;
    }

    /**
     * Container that receives the web view, which is added in code rather than declared in the
     * layout.
     */
    private FrameLayout root;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root = (FrameLayout) view.findViewById(R.id.frame_root);
        // Both page callbacks are empty, so load progress and completion do not change the dialog.
        webView = new H5WebView(getContext(), new H5WebView.WebPageListener() {
            @Override
            public void onPageFinished2(WebView view, String url) {

            }

            @Override
            public void onProgressChanged2(WebView view, int progress) {

            }
        });
        // Makes the web view fill the container in both directions.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(webView, params);
        webView.loadPage(url);
    }

    public void setUrl(String url) {
        this.url = url;
        // The token is appended only if the url contains no "token" substring anywhere. The
        // separator is "&" if the url already holds a "?", else "?". Example: ".../task" becomes
        // ".../task?token=" followed by the stored user_token.
        if (this.url != null && !this.url.contains("token")) {
            this.url = this.url + (this.url.contains("?") ? "&" : "?") + "token=" + Prefs.getString("user_token", "");
        }
    }

    public static LiveTaskDialog newInstance() {
        Bundle args = new Bundle();
        LiveTaskDialog fragment = new LiveTaskDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the dialog is destroyed before its view was created.
        if (webView != null) {
            webView.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        // The width is the stored display width and the height is half the stored display height,
        // so 1920 gives 960. Both fall back to 0 when the preferences are missing.
        window.setLayout(Prefs.getInt("display_width", 0), Prefs.getInt("display_height", 0) / 2);
    }
}
