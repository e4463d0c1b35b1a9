/*
 * Shows one user's profile fields in a detail tab. newInstance stores the UserInfo in the argument
 * bundle, initData reads it back, and showUserInfo writes it into the text views that initView
 * looks up. showUserInfo and the listeners use fields that initView fills, so initView has to run
 * before initEvents and initData. When the uid check in showUserInfo passes, the editable rows
 * also get this fragment as click listener, but onClick acts only on the family row and the
 * copy-uid label. Empty optional fields fall back to fixed placeholder texts.
 */
package com.elvivio.boluobelle.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.FamilyInfoActivity;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.entity.UserInfo;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick serves every view that registers this
 * fragment; ids without a matching case fall to the default branch and do nothing.
 */
public class UserInfoDetailFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout linearUid;
    private LinearLayout linearProvinceCity;
    private LinearLayout linearIncome;
    private LinearLayout linearInfoDetail;
    private LinearLayout linearEvaluation;
    private LinearLayout linearCollapse;

    private LinearLayout linearGirl;
    private LinearLayout linearFamily;
    private LinearLayout linearInfo;
    private TextView tvUid;
    private TextView tvNickname;
    private TextView tvProvinceCity;
    private TextView tvAge;
    private TextView tvIncome;
    private TextView tvEvaluation;
    private TextView tvFamily;
    private TextView tvUidCopy;
    private TextView tvEvaluationExpand;
    private TextView tvGirl;
    /**
     * Shown and hidden together with linearFamily in showUserInfo.
     */
    private View viewFamily;

    /**
     * Set in initData before showUserInfo runs; updateGender and onClick read this field rather
     * than a parameter.
     */
    private UserInfo userInfo;
    private LinearLayout linearAge;
    private LinearLayout linearNickname;
    private TextView tvFamilyItemName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView is reused when it already exists, so inflation and the base setup happen only
        // the first time, and later calls return the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_userinfo_detail, container, false);
            // Base setup is called after inflation, when rootView is already set.
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    /**
     * Puts the profile in the argument bundle under "userinfo", the key initData reads back;
     * putSerializable only accepts UserInfo because it is Serializable.
     */
    public static UserInfoDetailFragment newInstance(UserInfo userInfo) {

        UserInfoDetailFragment fragment = new UserInfoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Each cast assumes the layout's view type; a missing id leaves the field null, and the
        // failure then shows up in initEvents or showUserInfo.
        linearUid = (LinearLayout) findViewById(R.id.linear_uid);
        linearProvinceCity = (LinearLayout) findViewById(R.id.linear_province_city);
        linearIncome = (LinearLayout) findViewById(R.id.linear_income);
        linearFamily = (LinearLayout) findViewById(R.id.linear_family);
        linearInfo = (LinearLayout) findViewById(R.id.linear_info);
        linearInfoDetail = (LinearLayout) findViewById(R.id.linear_info_detail);
        linearAge = (LinearLayout) findViewById(R.id.linear_age);
        linearGirl = (LinearLayout) findViewById(R.id.linear_gender);
        linearEvaluation = (LinearLayout) findViewById(R.id.linear_evaluation);
        linearCollapse = (LinearLayout) findViewById(R.id.linear_collapse);
        linearNickname = (LinearLayout) findViewById(R.id.linear_nickname);

        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvUid = (TextView) findViewById(R.id.tv_uid);
        tvUidCopy = (TextView) findViewById(R.id.tv_uid_copy);
        tvIncome = (TextView) findViewById(R.id.tv_income);
        tvEvaluation = (TextView) findViewById(R.id.tv_evaluation);
        tvEvaluationExpand = (TextView) findViewById(R.id.tv_evaluation_expand);
        tvFamily = (TextView) findViewById(R.id.tv_family);
        tvProvinceCity = (TextView) findViewById(R.id.tv_province_city);
        tvAge = (TextView) findViewById(R.id.tv_age_item);
        tvGirl = (TextView) findViewById(R.id.tv_gender);
        //家族
        viewFamily = findViewById(R.id.view_family);
        tvFamilyItemName = (TextView) findViewById(R.id.tv_family_item_name);
    }

    @Override
    protected void initEvents() {
        // Only these two views get listeners unconditionally; the editable rows are wired in
        // showUserInfo, depending on the uid check.
        tvUidCopy.setOnClickListener(this);
        linearFamily.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads the key newInstance wrote; getArguments returns null if the fragment was built
        // without setArguments.
        userInfo = (UserInfo) getArguments().getSerializable("userinfo");
        showUserInfo(userInfo);
    }

    public void showUserInfo(UserInfo userInfo) {

        // When the two uids match, the five editable rows get this fragment as listener; otherwise
        // the family item label is set to a fixed text instead.
        if (selfInfo.getUid() == app.mUserInfo.getUid()) {
            linearAge.setOnClickListener(this);
            linearIncome.setOnClickListener(this);
            linearNickname.setOnClickListener(this);
            linearEvaluation.setOnClickListener(this);
            linearGirl.setOnClickListener(this);
        } else {
            tvFamilyItemName.setText("家族");
        }
        updateGender();
        // The empty-string prefix turns the value into text for setText.
        tvAge.setText("" + userInfo.getAge());
        tvUid.setText("" + userInfo.getUidOrX());
        // The "province - city" form needs both parts non-empty; with a province but an empty
        // city, the placeholder is shown instead.
        if (!TextUtils.isEmpty(userInfo.getProvince())
                && !TextUtils.isEmpty(userInfo.getCity())) {
            tvProvinceCity.setText(userInfo.getProvince() + " - "
                    + userInfo.getCity());
        } else {
            tvProvinceCity.setText("貌似在火星?");
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either one gives the placeholder.
        if (TextUtils.isEmpty(userInfo.getSign())) {
            tvEvaluation.setText("等我想好了再写吧");
        } else {
            tvEvaluation.setText(userInfo.getSign());
        }
        if (TextUtils.isEmpty(userInfo.getIncome())) {
            tvIncome.setText("未填");
        } else {
            tvIncome.setText(userInfo.getIncome());
        }
        tvNickname.setText(userInfo.getNickname());
        // The family row and its view show only when a family exists and the user is its owner or
        // a member; a non-null family with neither flag still hides both.
        if (userInfo.getFamily() != null
                && (userInfo.getFamily().isOwner() || userInfo.getFamily().isMember())) {

            linearFamily.setVisibility(View.VISIBLE);
            viewFamily.setVisibility(View.VISIBLE);
            tvFamily.setText(userInfo.getFamily().getName());
        } else {
            linearFamily.setVisibility(View.GONE);
            viewFamily.setVisibility(View.GONE);
        }
    }

    /**
     * Gender codes 1 and 2 map to two fixed labels; any other code leaves tvGirl with its current
     * text.
     */
    private void updateGender() {
        AppLogger.info("gender:user:" + userInfo.getGender());
        switch (userInfo.getGender()) {
            case 1:
                tvGirl.setText("男");
                break;
            case 2:
                tvGirl.setText("女");
                break;
        }
    }

    /**
     * Required by BaseFragment; the body is empty.
     */
    @Override
    protected void onResponse(JSONObject response, int returnCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // linear_family is visible only when getFamily() is non-null with the owner or member
            // flag set, so a tap here always has a family to read.
            case R.id.linear_family:
                MobclickAgent.c(getActivity(), "user_info_family");
                Intent intent = new Intent(getActivity(), FamilyInfoActivity.class);
                // Passes the family's uid and name as the "uid" and "title" extras.
                intent.putExtra("uid", userInfo.getFamily().getUid());
                intent.putExtra("title", userInfo.getFamily().getName());
                startActivity(intent);
                break;
            case R.id.tv_uid_copy:
                MobclickAgent.a(getActivity(), "user_info", "复制啵啵号");
                ClipboardManager clipboardManager = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies getUid(), not the getUidOrX() value that tvUid displays.
                clipboardManager.setText(userInfo.getUid() + "");
                showToast("已复制到剪贴板");
                break;
            default:
                break;
        }
    }
}
