/*
 * Full-screen popup that summarizes a finished live broadcast and sends its button presses back to
 * the hosting LivePublishActivity. The constructor inflates the layout, finds the views, wires the
 * listeners and starts loading the logged-in user's avatar from application.mUserInfo. The figures
 * and record controls stay empty until bindSettleInfo supplies a LiveSettleInfo. refreshCredits
 * rewrites only the gift credit figure from that stored object, so it must come after
 * bindSettleInfo. Share, delete and exit clicks do nothing unless the context is a
 * LivePublishActivity, and only the exit button changes state here, by setting the flag that
 * isExited reports.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.common.DateFormatter;
import com.elvivio.boluobelle.entity.LiveSettleInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.utils.StringUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LivePublishOverPopup extends PopupWindow implements View.OnClickListener {

    private ViewGroup rootView;
    private ImageView blurAvatarView;
    private ImageView avatarView;
    private TextView liveTimeView;//本次直播时长
    private TextView costNumView;//本次参与人数
    private TextView fansView;//本次加粉人数
    private TextView giftCreditView;
    private TextView nameView;
    private IconLinearLayout icoLayout;
    private TextView recordTextView;//录制文字
    private TextView recordHintView;
    private View dividerView;
    private View deleteView;
    private TextView rmbView;//直播收益
    private TextView webUsersView;
    private TextView goldView;

    /**
     * Set by bindSettleInfo and read again by refreshCredits; null until the first bind.
     */
    private LiveSettleInfo settleInfo;
    /**
     * Becomes true only when the exit icon is pressed on a LivePublishActivity host, just before
     * that activity is finished; nothing resets it.
     */
    private boolean exited = false;

    private Context context;
    private BaseApplication application;

    public LivePublishOverPopup(Context context, BaseApplication application) {
        super(context);

        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_live_publish_over, null);
        setContentView(rootView);
        // Matching the parent in both directions makes the summary cover the whole window.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A ColorDrawable of 0 is fully transparent, so the popup has a background object without
        // painting over the layout's own background.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);

        this.context = context;
        this.application = application;

        initViews();
        bindClickListeners();
        loadAvatars();
    }

    private void initViews() {
        liveTimeView = (TextView) rootView.findViewById(R.id.tv_live_time);
        costNumView = (TextView) rootView.findViewById(R.id.tv_cost_num);
        fansView = (TextView) rootView.findViewById(R.id.tv_fans);
        giftCreditView = (TextView) rootView.findViewById(R.id.tv_gift_credit);
        costNumView = (TextView) rootView.findViewById(R.id.tv_cost_num);
        webUsersView = (TextView) rootView.findViewById(R.id.tv_web_users);
        goldView = (TextView) rootView.findViewById(R.id.tv_gold);
        blurAvatarView = (ImageView) rootView.findViewById(R.id.iv_bluravatar);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        rmbView = (TextView) rootView.findViewById(R.id.tv_rmb);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        recordHintView = (TextView) rootView.findViewById(R.id.textView);
        recordTextView = (TextView) rootView.findViewById(R.id.tv_record_text);
        dividerView = (View)rootView.findViewById(R.id.devide_delete);
        deleteView = (View)rootView.findViewById(R.id.tv_delete);
        icoLayout = (IconLinearLayout)rootView.findViewById(R.id.ico_layout);
    }

    public void refreshCredits() {
        // Reads the credits again from the stored settle object rather than taking a value, so it
        // shows whatever that object holds now; it throws if bindSettleInfo has not run yet.
        giftCreditView.setText("" + settleInfo.getCredits());
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.linear_live_share_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.linear_live_share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.linear_live_share_quan).setOnClickListener(this);
        rootView.findViewById(R.id.linear_live_share_qq).setOnClickListener(this);
        rootView.findViewById(R.id.linear_live_share_qzone).setOnClickListener(this);
        rootView.findViewById(R.id.iv_exit).setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    public boolean isExited() {
        return exited;
    }

    private void loadAvatars() {
        // Both loads use the logged-in user's avatar from the application, not the UserInfo later
        // passed to bindSettleInfo. One load makes a blurred copy for the backdrop and the other a
        // circular copy for the portrait. DiskCacheStrategy.ALL keeps both the source and the
        // transformed results on disk.
        Glide.with(context).load(application.mUserInfo.getAvatar()).bitmapTransform(new Transformation[]{new BlurTransformation(context, Glide.get(context).getBitmapPool(), 5)}).diskCacheStrategy(DiskCacheStrategy.ALL).into(blurAvatarView);
        Glide.with(context).load(application.mUserInfo.getAvatar()).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView);
    }

    public void bindSettleInfo(UserInfo userInfo, LiveSettleInfo settleInfo, String liveRecordText) {
        this.settleInfo = settleInfo;

        // Name and grade come from the userInfo argument, while every count comes from settleInfo.
        // Each number is shown through "" + value, so it prints as-is, without grouping or a unit.
        nameView.setText(userInfo.getNickname());
        costNumView.setText("" + settleInfo.getUsers());
        fansView.setText("" + settleInfo.getFollows());
        giftCreditView.setText("" + settleInfo.getCredits());
        liveTimeView.setText(DateFormatter.formatMinute(settleInfo.getMinute()));
        goldView.setText("" + settleInfo.getGold());
        webUsersView.setText("" + settleInfo.getH5());
        icoLayout.setGrade(application,userInfo.getGrade());
        // An empty record text leaves the view's current text in place rather than clearing it.
        if(!StringUtils.isEmpty(settleInfo.getAll_record_text())) {
            recordTextView.setText(settleInfo.getAll_record_text());
        }
        rmbView.setText("" + settleInfo.getRmb());
        // The delete control, its divider and both record texts appear together only when the
        // settle info reports is_del_all_record. Otherwise all four are removed from the layout
        // with GONE.
        if(settleInfo.is_del_all_record()) {
            dividerView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            recordHintView.setVisibility(View.VISIBLE);
            recordTextView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            recordHintView.setVisibility(View.GONE);
            recordTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // Deletion needs a second confirmation: only the positive button calls
                // deleteRecord on the host, and the negative listener does nothing of its own.
                new ConfirmDialog(context).build().setMessage("确认删除?").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context instanceof LivePublishActivity) {
                            ((LivePublishActivity)context).deleteRecord();
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                    }
                })
                .show();
                break;
            case R.id.iv_exit:
                if (context instanceof LivePublishActivity) {
                    // The flag is set before finish is requested, so isExited reports true from
                    // that point on.
                    exited = true;
                    ((LivePublishActivity) context).finish();
                }
                break;

            // Each share item forwards to its own LivePublishActivity method, except the circle
            // item, which goes through the generic shareLive with a fixed code.
            case R.id.linear_live_share_wechat:
                if (context instanceof LivePublishActivity) {
                    ((LivePublishActivity) context).shareLiveToWechatFriends();
                }
                break;
            case R.id.linear_live_share_weibo:
                if (context instanceof LivePublishActivity) {
                    ((LivePublishActivity) context).shareLiveToWeibo();
                }
                break;
            case R.id.linear_live_share_quan:
                if (context instanceof LivePublishActivity) {
                    ((LivePublishActivity) context).shareLive(1002);
                }
                break;
            case R.id.linear_live_share_qzone:
                if (context instanceof LivePublishActivity) {
                    ((LivePublishActivity) context).shareLiveToQzone();
                }
                break;
            case R.id.linear_live_share_qq:
                if (context instanceof LivePublishActivity) {
                    ((LivePublishActivity) context).shareLiveToQq();
                }
                break;
        }
    }
}
