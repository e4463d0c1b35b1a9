/*
 * Shows one web page in an H5WebView under the base activity's title bar, with optional sharing
 * and an optional floating live-video card. init reads the page address from the intent extra
 * "url" or, failing that, from the "url" query parameter of the launching link. It then checks and
 * decorates that address, builds the web view and loads it. The title bar's left button and the
 * back key both go through exitPage, which walks back through web history before finishing with a
 * result code. Share actions launch share screens or SessionManager, and their outcomes come back
 * through onActivityResult or through bus events received after the registration in onCreate,
 * which onDestroy undoes.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bus.annotation.Subscribe;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.ApiConfig;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.LiveOverEvent;
import com.elvivio.boluobelle.event.ShareEvent;
import com.elvivio.boluobelle.share.SessionManager;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.H5WebView.H5WebView;
import com.elvivio.boluobelle.widget.LiveWindowCardView;
import com.elvivio.boluobelle.widget.ShareDialog;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout webContainer;
    private H5WebView webView;
    private String url;
    private ProgressBar progressBar;
    private ShareDialog shareDialog;
    private boolean isShare = false;
    /**
     * Address passed to every share method; read from the "shareurl" extra only when "isshare" is
     * true, otherwise it stays null.
     */
    private String shareUrl;
    /**
     * Set from the "pay" extra; when true, exitPage finishes with result 1002.
     */
    private boolean payFlag = false;
    private RelativeLayout rootLayout;

    private LiveWindowCardView liveWindow;
    /**
     * Non-empty only when launched with a "liveRtmp" extra; it both creates the live card and
     * makes exitPage report result 1100.
     */
    private String liveUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Registers for LiveOverEvent and ShareEvent delivery; the matching unregister is in
        // onDestroy.
        EventBus.getInstance().register(this);
        initTitle(new String[]{"", "", ""});// 初始化标题时，初始化的标题内容为空
        initViews();
        initEvents();
        // init runs last because it uses the views found in initViews and the title widgets set up
        // by initTitle.
        init();
    }

    @Override
    protected void initViews() {
        webContainer = (FrameLayout) findViewById(R.id.fl_web_container);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
    }

    @Override
    protected void initEvents() {
        mBtnTitleLeft.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mVdivider.setVisibility(View.GONE);
        url = getIntent().getStringExtra("url");
        boolean fromLink = false;
        if (StringUtils.isEmpty(url)) {
            fromLink = true;
            // Missing intent data or a bad encoding throws and is swallowed here, leaving url as
            // it stood, so the host check below decides.
            try {
                url = getIntent().getData().getQueryParameter("url");
                url = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
            }
            // A link opens only the app's own pages: http or https on the server's host.
            Uri page = Uri.parse(url == null ? "" : url);
            if (!("http".equals(page.getScheme()) || "https".equals(page.getScheme()))
                    || !Uri.parse(ApiConfig.HOST).getHost().equals(page.getHost())) {
                url = null;
            }
        }
        if (StringUtils.isEmpty(url)) {
            ToastUtils.show(this, "url为空!");
            finish();
        }

        // Defaults to true, so callers must pass false to keep the token off the URL.
        boolean hasToken = getIntent().getBooleanExtra("token", true);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTvTitleCenter.setText(title);
        }
        if ((url != null) && (!url.contains("token")) && (hasToken) && (!fromLink)) {
            url = url + (url.contains("?") ? "&" : "?") + "token=" + Prefs.getString("user_token", "");
        }
        if (url != null) {
            String anchorUid = getIntent().getStringExtra("anchor_uid");
            if (!TextUtils.isEmpty(anchorUid)) {
                // Always joined with "&", after any token step above.
                url = url + "&anchorUid=" + anchorUid;
            }
        }
        isShare = getIntent().getBooleanExtra("isshare", false);
        // The right title text becomes a share button only in share mode; its clicks reach
        // onClick's tv_title_right case.
        if (isShare) {
            mTvTitleRight.setText("分享");
            shareUrl = getIntent().getStringExtra("shareurl");
            mTvTitleRight.setOnClickListener(this);
        }
        payFlag = getIntent().getBooleanExtra("pay", false);
        // the user token is masked before logging
        AppLogger.info("url:" + (url == null ? null : url.replaceAll("token=[^&]*", "token=***")));

        liveUrl = getIntent().getStringExtra("liveRtmp");
        // The card is added to rootLayout before the web view exists; "liveend" chooses between
        // showing the ended state with the avatar and playing liveUrl.
        if (!TextUtils.isEmpty(liveUrl)) {
            liveWindow = new LiveWindowCardView(this);
            boolean isLiveEnd = getIntent().getBooleanExtra("liveend", false);
            String liveAvatar = getIntent().getStringExtra("liveavatar");
            if (isLiveEnd) {
                liveWindow.setVideoEnd(liveAvatar);
            } else {
                liveWindow.setUrl(liveUrl);
            }
            liveWindow.setBackgroundColor(getResources().getColor(R.color.transparent));
            liveWindow.setWindowCloseListener(new LiveWindowCardView.WindowCloseListener() {
                @Override
                public void onClose() {
                    liveWindow.releasePlayer();
                    rootLayout.removeView(liveWindow);
                }
            });

            rootLayout.addView(liveWindow);
        }
        webView = new H5WebView(WebActivity.this, new H5WebView.WebPageListener() {

            @Override
            public void onProgressChanged2(WebView view, int newProgress) {
                // Progress accumulates: each call adds newProgress / 4 * 3 with integer division,
                // so a report of 50 adds 36 and a report of 10 adds 6. Reaching 100 resets the bar
                // to 0, hides it and shows the divider.
                if (newProgress == 100) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    mVdivider.setVisibility(View.VISIBLE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.incrementProgressBy(newProgress / 4 * 3);
                }
            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                // The page title replaces the title bar text, including any "title" extra, and
                // that text is what the share methods send as the share title.
                mTvTitleCenter.setText(view.getTitle());
            }
        });
        ViewGroup.LayoutParams Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills the container; the page is loaded only after the view is attached.
        webView.setLayoutParams(Params);
        webContainer.addView(webView);
        webView.loadPage(url);
    }

    /**
     * Starts the WXEntryActivity share screen with request code 57, whose outcome onActivityResult
     * reads from mApplication.mWXErrCode; unlike shareToWechatSession, it passes no "type" extra.
     */
    public void openUserInfo() {
        Intent intent = new Intent(this, WXEntryActivity.class);
        intent.putExtra("isshareweb", true);
        intent.putExtra("title", mTvTitleCenter.getText().toString());
        intent.putExtra("url", shareUrl);
        startActivityForResult(intent, 57);
    }

    /**
     * Starts WeiboActivity with the current title and shareUrl but no request code, so
     * onActivityResult never sees its outcome.
     */
    public void checkApplicationCache() {
        Intent intent = new Intent(this, WeiboActivity.class);
        intent.putExtra("title", mTvTitleCenter.getText().toString());
        intent.putExtra("url", shareUrl);
        this.startActivity(intent);
    }

    /**
     * Same launch as openUserInfo, plus a "type" extra of 0.
     */
    public void shareToWechatSession() {
        Intent intent = new Intent(this, WXEntryActivity.class);
        intent.putExtra("isshareweb", true);
        intent.putExtra("title", mTvTitleCenter.getText().toString());
        intent.putExtra("url", shareUrl);
        intent.putExtra("type", 0);
        startActivityForResult(intent, 57);
    }

    /**
     * Only completion shows a toast; cancel and error are silent. onActivityResult also routes
     * request 10103 results here.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.show(WebActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError e) {

        }
    };
    IUiListener qzoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.show(WebActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError e) {

        }
    };

    /**
     * Both Tencent shares send a fixed logo image and the current title text.
     */
    public void shareToQq() {
        SessionManager manager = new SessionManager(mApplication, this);
        manager.shareToQq(mTvTitleCenter.getText().toString(), "http://img.example/logo.png", shareUrl, qqShareListener);
    }

    public void shareToQzone() {
        SessionManager manager = new SessionManager(mApplication, this);
        ArrayList<String> infoList = new ArrayList<String>();
        infoList.add("http://img.example/logo.png");
        manager.shareToQzone(mTvTitleCenter.getText().toString(), infoList, shareUrl, qzoneShareListener);
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                exitPage();
                break;
            case R.id.tv_title_right:
                // A new ShareDialog is built on each click, pinned to the bottom with the slide
                // animation and stretched to the full display width (factor 1.0).
                shareDialog = new ShareDialog(mApplication, this);
                Window window = shareDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = window.getAttributes();
                p.width = (int) (d.getWidth() * 1.0);
                window.setAttributes(p);
                shareDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The web view sees every result first, before the Tencent and share handling below.
        webView.onActivityResult(requestCode, resultCode, intent);
        // Each Tencent request code is routed to the listener of the share that started it.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, qqShareListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, qzoneShareListener);
        }
        switch (requestCode) {
            case 57:
                // An empty code shows nothing; "success" only logs, and any other value shows a
                // failure toast.
                if (!TextUtils.isEmpty(mApplication.mWXErrCode)) {
                    switch (mApplication.mWXErrCode) {
                        case "success":
                            AppLogger.info("succes");
                            break;
                        default:
                            showCustomToast("分享失败");
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // liveWindow is null unless a live URL was given, hence the checks before releasing.
        if (webView != null) webView.release();
        if (liveWindow != null) liveWindow.releasePlayer();
    }

    @Subscribe
    public void onLiveEndEvent(LiveOverEvent event) {
        // Ignores events when no live card was created or the activity is already finishing.
        if (event == null || isFinishing() || liveWindow == null) {
            return;
        }

        liveWindow.setVideoEnd(event.getAvatar());
    }

    @Subscribe
    public void onResponseEvent(ShareEvent event) {
        if (event != null && event.getResponse() != null) {
            BaseResponse response = event.getResponse();
            // errCode 0, 1 and 2 show success, cancel and failure toasts respectively; any other
            // code is ignored.
            switch (response.errCode) {
                case 0:
                    ToastUtils.show(this, "分享成功", true);
                    break;
                case 1:
                    ToastUtils.show(this, "取消分享", true);
                    break;
                case 2:
                    ToastUtils.show(this, "分享失败" + "Error Message: " + response.errMsg, true);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the same exitPage rules apply as for the title button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void exitPage() {
        // Goes back in web history only when the current URL differs from the original URL of the
        // first history entry; on that first page the activity closes instead.
        if (webView.canNavigateBack()) {
            if (webView.getHistory().getSize() > 0 && !webView.getUrl().equals(webView.getHistory().getItemAtIndex(0).getOriginalUrl())) {
                webView.navigateBack();
                return;
            }
        }

        if (!TextUtils.isEmpty(liveUrl)) {
            setResult(1100);
        }
        // When both conditions apply, the later setResult wins, so a pay page returns 1002 even
        // when a live URL is present.
        if (payFlag) {
            setResult(1002);
        }
        finish();
    }

    /**
     * Uses the same progress arithmetic as the listener passed to H5WebView in init.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                mVdivider.setVisibility(View.VISIBLE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.incrementProgressBy(newProgress / 4 * 3);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean hasChanged = false;

            AppLogger.info("LM_LINKPROPERTIES web url = " + url);
            if (url.startsWith("exampleapp://live")) {//此处可拦截scheme外链接，case唤起本地APP
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                hasChanged = true;
            }

            return hasChanged;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            // Titles are cut to their first 8 characters, so "Hello World Page" shows as "Hello
            // Wo".
            if (title != null && title.length() > 8) {
                title = title.substring(0, 8);
            }
            mTvTitleCenter.setText(title);
        }
    }

}
