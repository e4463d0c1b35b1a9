/*
 * A head-to-head score bar for two participants. The layout inflates itself, finds the two
 * nickname/value text pairs and the two clickable rows, then waits for setData. Each setData call
 * fills the slots from a LiveActivePkInfo and keeps that object. A tap on either row reads the
 * kept object and asks the hosting BaseLiveActivity to show that participant's user card.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveActivePkInfo;

public class LiveAnchorPkLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Kept so onClick can cast it to BaseLiveActivity, which means this view only works when
     * hosted directly by such an activity.
     */
    private Context context;

    /**
     * The last non-null info given to setData. It stays null until then, so taps before the first
     * setData do nothing.
     */
    private LiveActivePkInfo pkInfo;

    private TextView nicknameP1View;
    private TextView valueP1View;
    private TextView nicknameP2View;
    private TextView valueP2View;

    private LinearLayout linearP1;
    private LinearLayout linearP2;

    public LiveAnchorPkLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveAnchorPkLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating into this must come before initViews, because the findViewById lookups only
     * succeed once the layout's children exist.
     */
    public LiveAnchorPkLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_live_anchor_pk, this);
        initViews();
        initListeners();
        initData();
    }

    public void initViews() {
        nicknameP1View = (TextView) findViewById(R.id.tv_nickname_p1);
        nicknameP2View = (TextView) findViewById(R.id.tv_nickname_p2);
        valueP1View = (TextView) findViewById(R.id.tv_value_p1);
        valueP2View = (TextView) findViewById(R.id.tv_value_p2);

        linearP1 = (LinearLayout) findViewById(R.id.linear_p1);
        linearP2 = (LinearLayout) findViewById(R.id.linear_p2);
    }

    public void initListeners() {
        linearP1.setOnClickListener(this);
        linearP2.setOnClickListener(this);
    }

    public void initData() {
    }

    /**
     * A null argument is ignored and the previous info and text stay on screen. Each user slot is
     * updated on its own, so a missing user_2 leaves slot two showing whatever it held before.
     */
    public void setData(LiveActivePkInfo pkInfo) {
        if (pkInfo != null) {
            this.pkInfo = pkInfo;
            if (pkInfo.getUser_1() != null) {
                nicknameP1View.setText(pkInfo.getUser_1().getNickname());
                // Appending "" turns the value into a String. If the value is an int, this stops
                // setText(int) from treating the number as a string resource id.
                valueP1View.setText(pkInfo.getUser_1().getValue() + "");
            }
            if (pkInfo.getUser_2() != null) {
                nicknameP2View.setText(pkInfo.getUser_2().getNickname());
                valueP2View.setText(pkInfo.getUser_2().getValue() + "");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both rows share this listener, so the view id picks the slot. The uid is read from
        // pkInfo at tap time, so it always reflects the latest setData.
        switch (view.getId()) {
            case R.id.linear_p1:
                if (pkInfo != null && pkInfo.getUser_1() != null) {
                    ((BaseLiveActivity)context).showUserCardWithOptions(pkInfo.getUser_1().getUid(), false);
                }
                break;

            case R.id.linear_p2:
                if (pkInfo != null && pkInfo.getUser_2() != null) {
                    ((BaseLiveActivity)context).showUserCardWithOptions(pkInfo.getUser_2().getUid(), false);
                }
                break;
        }
    }
}
