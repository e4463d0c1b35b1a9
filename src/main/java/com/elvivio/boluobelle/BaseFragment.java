/*
 * Gives the app's fragments shared state and plumbing. onAttach links the application, the cache
 * and the signed-in user, and onCreateView fires the empty set-up hooks in a fixed order before
 * returning the rootView the subclass inflated. sendRequest posts through the fragment's own
 * HttpRequester and routes parsed replies or failures back only while the fragment is added.
 * Further empty hooks let hosting pages ask whether the fragment is empty and trigger reloads.
 */
package com.elvivio.boluobelle;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvivio.boluobelle.common.AppCache;
import com.elvivio.boluobelle.common.HttpRequester;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.ParamUtils;

import org.json.JSONObject;

/**
 * Base of the app's fragments. A subclass inflates rootView in onCreateView and then calls
 * super.onCreateView, which runs its set-up hooks against rootView in this order: initViews /
 * initView, initRecyclerView, bindListeners / initEvents / initListeners, initData, loadData.
 * Requests sent with sendRequest come back to onResponse (default: handleData, handleJson,
 * onDataLoaded and onLoadResult) or onFailure.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    /**
     * app and application hold the same object and are set together in onAttach.
     */
    protected BaseApplication app;
    protected BaseApplication application;
    /**
     * selfInfo and currentUser point to one UserInfo, refreshed by initBaseData.
     */
    protected UserInfo selfInfo;
    protected UserInfo currentUser;
    protected TextView rightTitle;
    protected AppCache cache;
    protected Gson gson = new Gson();

    /**
     * Each fragment creates its own requester along with itself.
     */
    private final HttpRequester requester = new HttpRequester();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = (BaseApplication) activity.getApplication();
        application = app;
        cache = AppCache.get(activity);
        // Runs here so the user is known before the view exists.
        initBaseData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs again on each view creation, so a sign-in that happened since onAttach is picked
        // up.
        initBaseData();
        initViews();
        initView();
        initRecyclerView();
        bindListeners();
        initEvents();
        initListeners();
        initData();
        loadData();
        // rootView must be set before this runs; otherwise the hooks get null from findView and
        // the fragment has no view.
        return rootView;
    }

    /**
     * The signed-in user, as the application holds it now.
     */
    protected void initBaseData() {
        if (app != null) {
            // A null application user is replaced by a new empty UserInfo that is not stored back,
            // so each such call gives a fresh object.
            selfInfo = app.mUserInfo != null ? app.mUserInfo : new UserInfo();
            currentUser = selfInfo;
        }
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initRecyclerView() {
    }

    protected void bindListeners() {
    }

    protected void initEvents() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    public View getContentView() {
        return rootView;
    }

    public View findView(int id) {
        // Returns null instead of throwing while rootView is not set.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return findView(id);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showToast(String msg) {
        // Skipped when the fragment is detached, since there is then no context for the toast.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A reply that arrived and carries ret 0.
     */
    protected boolean isSuccess(BaseModule module) {
        // A null module counts as a failure.
        return module != null && module.getRet() == 0;
    }

    protected boolean isValidModule(BaseModule module) {
        return isSuccess(module);
    }

    /**
     * The screen's shared ret handling (message, re-login ...); false when the reply is not to be
     * used.
     */
    protected boolean checkResponse(BaseModule module) {
        if (module == null) {
            return false;
        }
        if (getActivity() instanceof BaseActivity) {
            // Inside a BaseActivity the activity's isCorrectRet decides; anywhere else only ret 0
            // is accepted.
            return ((BaseActivity) getActivity()).isCorrectRet(module);
        }
        return module.getRet() == 0;
    }

    /**
     * Appends "&key=value" with the value encoded as BaseActivity.addSome does.
     */
    protected void appendParam(StringBuilder sb, String key, String value) {
        // The value is encoded twice, first with Uri.encode and then with ParamUtils.encode.
        sb.append("&").append(key).append("=").append(ParamUtils.encode(Uri.encode(value)));
    }

    /**
     * Sends path?params to the API server; the answer goes to onResponse, or onFailure when the
     * request fails. Answers that arrive after the fragment left its activity are dropped.
     */
    protected void sendRequest(String path, String params, int requestCode) {
        // requestCode comes back as mode, so one fragment can tell several requests apart.
        requester.postJson(path, params, new HttpRequester.ResponseCallback() {
            @Override
            public void onSuccess2(String response, int mode) {
                // isAdded is checked when the answer arrives, not when the request is sent.
                if (isAdded()) {
                    onResponse(JsonHelper.parseJson(response), mode);
                }
            }

            @Override
            public void onFailure2(int error, int mode) {
                if (isAdded()) {
                    onFailure(error, mode);
                }
            }
        }, requestCode);
    }

    protected void onResponse(JSONObject response, int requestCode) {
        // All four hooks get the same response in this order; a subclass that overrides onResponse
        // skips them all.
        handleData(response, requestCode);
        handleJson(response, requestCode);
        onDataLoaded(response, requestCode);
        onLoadResult(response, requestCode);
    }

    protected void onFailure(int errorNo, int requestCode) {
        // The error code is ignored, and every failure shows the same network toast.
        showToast("请连接网络");
    }

    protected void handleData(JSONObject response, int requestCode) {
    }

    protected void handleJson(JSONObject response, int requestCode) {
    }

    protected void onDataLoaded(JSONObject response, int requestCode) {
    }

    protected void onLoadResult(JSONObject response, int requestCode) {
    }

    /**
     * Hooks for the pages that host this fragment (tabs, pagers): whether it holds no data, and
     * how to load it again.
     */
    public boolean isEmpty() {
        // The defaults report that data is present and that no refresh is needed.
        return false;
    }

    public void reload() {
    }

    public boolean needRefresh() {
        return false;
    }

    public void refresh() {
    }

    public boolean isDataEmpty() {
        return false;
    }

    public void autoRefresh() {
    }
}
