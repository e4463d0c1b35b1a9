/*
 * Full-width dialog with two tabs. Each tab is backed by a LiveRedpacketFragment built from the
 * same player flag, gift id and gift count, differing only in the second flag passed to
 * newInstance. Arguments go in through a Bundle in newInstance and are read in initArgs after the
 * views are bound; then both child fragments are placed into their own page containers at once.
 * Switching tabs only flips the visibility of the two containers and restyles the headers, while
 * both fragments stay attached. Either fragment's dismiss callback closes the whole dialog.
 */
package com.elvivio.boluobelle.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.fragment.LiveRedpacketFragment;
import com.elvivio.boluobelle.utils.DensityUtils;

public class LiveRedPacketDialog extends DialogFragment implements View.OnClickListener{
    private ImageView closeIcon;
    private LinearLayout tabLiveRoom;
    private LinearLayout tabBroadcast;
    private TextView textLiveRoom;
    private TextView textBroadcast;
    private View lineLiveRoom;
    private View lineBroadcast;
    private FrameLayout pageLiveRoom;
    private FrameLayout pageBroadcast;
    private String[] tabTitles = {"live_room","broadcast"};
    private boolean isPlayer;
    private boolean liveRoomSelected;
    private int giftCount;
    private int giftId;

    private LiveRedpacketFragment liveRoomFragment;
    private LiveRedpacketFragment broadcastFragment;

    /**
     * Values travel in the arguments Bundle rather than in fields, so they are restored when the
     * framework recreates the fragment. initArgs reads them back under the same keys.
     */
    public static LiveRedPacketDialog newInstance(boolean isPlayer,int giftId,int giftCount){
        LiveRedPacketDialog dialog = new LiveRedPacketDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_player",isPlayer);
        bundle.putInt("gift_id",giftId);
        bundle.putInt("gift_count",giftCount);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popwindow_live_redpacket_layout,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestNoTitle();
        bindViews(view);
        bindClicks();
        initArgs();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics); // 为 DialogFragment 设置扩展宽度
        getDialog().getWindow().setLayout(
                metrics.widthPixels,
                getDialog().getWindow().getAttributes().height
        );
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    private void requestNoTitle() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void bindViews(View view){
        closeIcon = (ImageView)view.findViewById(R.id.iv_close);
        tabLiveRoom = (LinearLayout) view.findViewById(R.id.ll_liveroom);
        tabBroadcast = (LinearLayout) view.findViewById(R.id.ll_broadcast);
        textLiveRoom = (TextView)view.findViewById(R.id.tv_liveroom);
        textBroadcast = (TextView)view.findViewById(R.id.tv_broadcast);
        lineLiveRoom = view.findViewById(R.id.line_liveroom);
        lineBroadcast = view.findViewById(R.id.line_broadcast);
        pageLiveRoom = (FrameLayout) view.findViewById(R.id.fl_page_liveroom);
        pageBroadcast = (FrameLayout) view.findViewById(R.id.fl_page_broadcast);
    }

    private void bindClicks(){
        closeIcon.setOnClickListener(this);
        tabLiveRoom.setOnClickListener(this);
        tabBroadcast.setOnClickListener(this);
    }

    private void initArgs(){
        isPlayer = getArguments().getBoolean("is_player");
        giftCount = getArguments().getInt("gift_count");
        giftId = getArguments().getInt("gift_id");
        // Starts with the flag true, which by updateTabStyle and updatePages means the broadcast
        // tab is highlighted and its page shown.
        liveRoomSelected = true;
        showFragments();
        updatePages();
    }

    @Override
    public void onClick(View v) {
        // The flag is true while the broadcast side is active. Tapping the live-room tab clears
        // it, tapping the broadcast tab sets it, and tapping the tab that is already active does
        // nothing.
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.ll_liveroom:
                if (liveRoomSelected) {
                    liveRoomSelected = false;
                    updateTabStyle();
                    updatePages();
                }
               break;
            case R.id.ll_broadcast:
                if (!liveRoomSelected) {
                    liveRoomSelected = true;
                    updateTabStyle();
                    updatePages();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The null checks make repeated calls reuse the existing fragments instead of building new
     * ones. The second flag is false for the live-room page and true for the broadcast page.
     */
    public void showFragments(){
        try {
            if(liveRoomFragment == null){
                liveRoomFragment = LiveRedpacketFragment.newInstance(isPlayer,false,giftId,giftCount);
                liveRoomFragment.setOnDismissListener(new LiveRedpacketFragment.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dismiss();
                    }
                });
            }
            if(broadcastFragment == null){
                broadcastFragment = LiveRedpacketFragment.newInstance(isPlayer,true,giftId,giftCount);
                broadcastFragment.setOnDismissListener(new LiveRedpacketFragment.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dismiss();
                    }
                });
            }

            // Both replaces go in one transaction, so the pages are filled together.
            // commitAllowingStateLoss lets the commit proceed even after the host's state was
            // saved, and in that case the change can be lost on restore.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_page_liveroom, liveRoomFragment);
            fragmentTransaction.replace(R.id.fl_page_broadcast, broadcastFragment);
            fragmentTransaction.commitAllowingStateLoss();
            updateTabStyle();
        }catch (Exception e){}
    }

    /**
     * The active tab gets red text, bold type and a 2 dp red underline; the other gets grey normal
     * text and a 1 dp grey line. The heights are written straight into the existing layout params.
     */
    private void updateTabStyle() {
        if (liveRoomSelected) {
            textBroadcast.setTextColor(getResources().getColor(R.color.red_pocket_textcolor_first));
            textBroadcast.setTypeface(null, Typeface.BOLD);
            lineBroadcast.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 2);
            lineBroadcast.setBackgroundColor(getResources().getColor(R.color.red_pocket_textcolor_first));

            textLiveRoom.setTextColor(getResources().getColor(R.color.text_color_graya6));
            textLiveRoom.setTypeface(null, Typeface.NORMAL);
            lineLiveRoom.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 1);
            lineLiveRoom.setBackgroundColor(getResources().getColor(R.color.text_color_grayf6));
        } else {
            textLiveRoom.setTextColor(getResources().getColor(R.color.red_pocket_textcolor_first));
            textLiveRoom.setTypeface(null, Typeface.BOLD);
            lineLiveRoom.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 2);
            lineLiveRoom.setBackgroundColor(getResources().getColor(R.color.red_pocket_textcolor_first));

            textBroadcast.setTextColor(getResources().getColor(R.color.text_color_graya6));
            textBroadcast.setTypeface(null, Typeface.NORMAL);
            lineBroadcast.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 1);
            lineBroadcast.setBackgroundColor(getResources().getColor(R.color.text_color_grayf6));
        }
    }

    /**
     * Shows exactly one of the two page containers, matching the header that updateTabStyle
     * highlights for the same flag value.
     */
    private void updatePages() {
        try {
            if (liveRoomSelected) {
                pageLiveRoom.setVisibility(View.GONE);
                pageBroadcast.setVisibility(View.VISIBLE);
            } else {
                pageLiveRoom.setVisibility(View.VISIBLE);
                pageBroadcast.setVisibility(View.GONE);
            }
        }catch (Exception e){}
    }
}
