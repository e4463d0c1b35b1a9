/*
 * A bottom panel in a live room that shows either a three-column grid of games or one game page in
 * an embedded web view; switchContent toggles between the two. The panel starts at zero height and
 * grows only once setGames supplies games. loadUrl switches to the web view. dismiss blanks and
 * pauses the page so it stops running while hidden. Once the host calls releaseWebView, the web
 * view is gone and loadUrl no longer loads anything.
 */
package com.elvivio.boluobelle.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveGameInfo;
import com.elvivio.boluobelle.recycle.adapter.LiveGameAdapter;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.widget.H5WebView.H5WebView;

import java.util.ArrayList;
import java.util.List;

public class LiveGameDialog extends Dialog {

    /**
     * Collects every list passed to setGames and is never cleared; the adapter is built from it.
     */
    private List<LiveGameInfo> games = new ArrayList<>();

    private Window window;
    private FrameLayout webContainer;
    private H5WebView webView;
    private TextView actionText;
    private RecyclerView recyclerView;

    private LiveGameAdapter gameAdapter;

    private BaseApplication app;

    private Context context;

    private String currentUrl;

    public LiveGameDialog(@NonNull Context context, BaseApplication app) {
        super(context, R.style.transparent_dialog);
        this.context = context;
        this.app = app;
        setContentView(R.layout.dialog_live_game);
        initViews();
        initListeners();

        showInitialState();
    }

    public void loadUrl(String url) {
        switchContent(true);
        if (webView != null) {
            // append the user token unless the url already carries one
            if (url != null && !url.contains("token")) {
                url = url + (url.contains("?") ? "&token=" : "?token=") + Prefs.getString("user_token", "");
            }
            // Resumes the view that the last dismiss paused, before loading.
            webView.onResume();
            webView.loadUrl(url);
        }
    }

    public void initViews() {
        webContainer = (FrameLayout) findViewById(R.id.frame_root);
        webView = new H5WebView(getContext(), new H5WebView.WebPageListener() {
            @Override
            public void onPageFinished2(WebView view, String url) {

            }

            @Override
            public void onProgressChanged2(WebView view, int newProgress) {

            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);


        actionText = (TextView) findViewById(R.id.tv_action);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        gameAdapter = new LiveGameAdapter(context, games, app);
        recyclerView.setAdapter(gameAdapter);
    }

    public void initListeners() {

    }

    public void showInitialState() {
        switchContent(false);
        // A height of 0 keeps the window empty until setGames sizes it.
        setWindowHeight(0);
    }

    public void setWindowHeight(int height) {
        // Window styling is applied once, on the first call; later calls only change the size. The
        // width comes from the stored display width and is 0 if none was stored.
        if (window == null) {
            window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0f;
            window.setAttributes(lp);
        }
        window.setLayout(Prefs.getInt("display_width", 0), height);
    }

    public void setGames(List<LiveGameInfo> gameList) {
        // Null or empty input leaves both the list and the height unchanged.
        if (gameList == null || gameList.size() == 0) {
            return;
        }
        games.addAll(gameList);
        // More than three games need a second grid row, so the panel grows from 230 dp to 320 dp.
        if (games.size() > 3) {
            setWindowHeight(DensityUtils.dpToPx(context, 320));
        } else {
            setWindowHeight(DensityUtils.dpToPx(context, 230));
        }
    }

    public void releaseWebView() {
        // Dismissing first lets its blank load and pause reach the view before it is destroyed.
        if (isShowing()) {
            dismiss();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (webView != null) {
            // Loading a blank page and pausing stops the game page's scripts and media once the
            // panel is hidden.
            webView.loadUrl("about:blank");
            webView.onPause();
        }
    }

    public void switchContent(boolean isH5Url) {
        if (isH5Url) {
            actionText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
        } else {
            actionText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Works only after the constructor, which creates the adapter.
     */
    public void setOnGameClickListener(LiveGameAdapter.OnGameClickListener listener) {
        gameAdapter.setOnGameClickListener(listener);
    }

}
