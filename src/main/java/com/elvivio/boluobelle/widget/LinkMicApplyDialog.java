/*
 * A bottom dialog whose main button toggles between two calls. With no request pending a tap runs
 * apply, which posts the request and, on a correct reply, stores its id and relabels the button to
 * cancel. With a request pending a tap runs cancel, which deletes that id and resets the button.
 * Both calls run on the io scheduler and deliver on the main thread, and BaseActivity.isCorrectRet
 * decides success. setApplyCount fills the queue count into a format string.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.LivePlayerController;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.LinkMicUserApplyModule;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A viewer's link-mic request to the anchor: shows how many are queueing, sends the request
 * (live/link_mic_user_apply) and withdraws it again (live/link_mic_user_apply_del). The
 * anchor's answer arrives as a link-mic message in the room.
 */
public class LinkMicApplyDialog extends Dialog implements View.OnClickListener {

    private final BaseActivity activity;
    private final String anchorUid;
    private final LivePlayerController player;
    private final TextView countText;
    private final TextView applyButton;
    /** Id of the pending request; 0 while none is pending. */
    private int applyId;

    public LinkMicApplyDialog(Activity activity, String uid, String anchorUid, LivePlayerController player) {
        super(activity, R.style.MyDialog);
        // The cast requires the dialog to be opened from a BaseActivity, which supplies
        // isCorrectRet.
        this.activity = (BaseActivity) activity;
        this.anchorUid = anchorUid;
        this.player = player;
        setContentView(R.layout.dialog_link_mic_apply);
        countText = (TextView) findViewById(R.id.tv_link_mic_apply_count);
        applyButton = (TextView) findViewById(R.id.tv_link_mic_apply);
        applyButton.setOnClickListener(this);
        findViewById(R.id.tv_link_mic_apply_close).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    public void setApplyCount(int count) {
        countText.setText(activity.getString(R.string.link_mic_apply_count, count));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_link_mic_apply_close) {
            dismiss();
        } else if (applyId == 0) {
            apply();
        } else {
            cancel(applyId);
        }
    }

    private void apply() {
        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).linkMicUserApply(anchorUid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LinkMicUserApplyModule>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(LinkMicUserApplyModule module) {
                // A reply without info carries no id, so the dialog stays in the not-applied
                // state.
                if (activity.isCorrectRet(module) && module.getInfo() != null) {
                    applyId = module.getInfo().getId();
                    applyButton.setText(R.string.link_mic_apply_cancel);
                    Toast.makeText(activity, R.string.link_mic_apply_sent, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void cancel(int id) {
        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).linkMicUserApplyDel(id, anchorUid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseModule>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseModule module) {
                if (activity.isCorrectRet(module)) {
                    // Back to 0 so the next tap applies again.
                    applyId = 0;
                    applyButton.setText(R.string.link_mic_apply);
                }
            }
        });
    }
}
