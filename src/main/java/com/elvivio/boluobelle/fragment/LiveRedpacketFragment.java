/*
 * Shows the red-packet form for one range and sends it. newInstance packs the gift and range into
 * arguments, onCreateView labels the range and wires the send button, and send reads those
 * arguments to place the payment. The host must be a BaseLiveActivity, which supplies the live id
 * and receives the updated gold; the optional listener lets the dialog close after success.
 */
package com.elvivio.boluobelle.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One tab of the red-packet dialog: total gold and number of packets for this room, or for every
 * room (broadcast). Sending pays with the red-packet gift (user/add_dealing); the dialog then
 * closes.
 */
public class LiveRedpacketFragment extends Fragment {

    /**
     * Called after a successful send so the owner can close the dialog.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /** Red packets that the room's viewers can grab. */
    private static final int TYPE_GRAB = 2;

    private OnDismissListener onDismissListener;
    private EditText goldEdit;
    private EditText numberEdit;

    /**
     * Everything the send needs travels in the arguments, so it survives the fragment being
     * recreated.
     */
    public static LiveRedpacketFragment newInstance(boolean isPlayer, boolean isBroadcast, int giftId, int giftCount) {
        LiveRedpacketFragment fragment = new LiveRedpacketFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_player", isPlayer);
        bundle.putBoolean("is_broadcast", isBroadcast);
        bundle.putInt("gift_id", giftId);
        bundle.putInt("gift_count", giftCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_redpacket, container, false);
        goldEdit = (EditText) view.findViewById(R.id.et_redpacket_gold);
        numberEdit = (EditText) view.findViewById(R.id.et_redpacket_number);
        ((TextView) view.findViewById(R.id.tv_redpacket_range)).setText(getArguments().getBoolean("is_broadcast")
                ? R.string.redpacket_broadcast : R.string.redpacket_live_room);
        view.findViewById(R.id.tv_redpacket_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return view;
    }

    private void send() {
        // Taken before the request so the callback refers to the same activity; the cast fails if
        // the host is not a BaseLiveActivity.
        final BaseLiveActivity activity = (BaseLiveActivity) getActivity();
        int gold = StringUtils.toInt(goldEdit.getText().toString().trim());
        int number = StringUtils.toInt(numberEdit.getText().toString().trim());
        // Both amounts must be positive; e.g. 100 gold in 0 packets is refused with a toast and
        // nothing is sent.
        if (gold <= 0 || number <= 0) {
            ToastUtils.show(activity, getString(R.string.redpacket_input));
            return;
        }
        // Range is sent as 1 for broadcast and 0 for this room, with TYPE_GRAB as the packet type
        // and the gift id and count given to newInstance.
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDealing(getArguments().getInt("gift_id"),
                getArguments().getInt("gift_count"), activity.getLiveId(), getArguments().getBoolean("is_broadcast") ? 1 : 0,
                TYPE_GRAB, gold, number)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseSelfModule>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseSelfModule module) {
                // On success the returned user replaces the cached one, its gold is stored in
                // Prefs and shown, and only then is the dialog closed; a rejected answer leaves it
                // open.
                if (activity.isCorrectRet(module)) {
                    activity.mApplication.mUserInfo = module.getSelf();
                    Prefs.putLong("user_gold", module.getSelf().getGold());
                    activity.refreshGoldViews();
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss();
                    }
                }
            }
        });
    }
}
