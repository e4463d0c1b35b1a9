/*
 * A bottom sheet that lists praise entries, filled by its host through showPraises and
 * setRefreshing. Pulling to refresh asks the host LiveVideoWatchActivity to reload. praises is the
 * list the adapter is built on, so updates clear and refill it in place before notifying the
 * adapter.
 */
package com.elvivio.boluobelle.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.FriendCirclePraiseInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.recycle.adapter.VideoPraiseAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoPraiseDialog extends DialogFragment {


    private VideoPraiseAdapter adapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyTipView;
    /**
     * Shared with the adapter, so it is refilled in place rather than reassigned.
     */
    private ArrayList<FriendCirclePraiseInfo> praises = new ArrayList<>();

    private ImageView exitButton;

    public VideoPraiseDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created around the praises list; the activity's Application must be a BaseApplication or
        // the cast fails.
        adapter = new VideoPraiseAdapter(getContext(), praises, (BaseApplication) getActivity().getApplication());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_praise, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Unlike the comment sheet, this one does not set the list and tip visibility here, so the
        // layout's own defaults apply until showPraises runs.
        emptyTipView = (TextView) view.findViewById(R.id.tv_tip_with_null);

        exitButton = (ImageView) view.findViewById(R.id.iv_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Pulling only asks the host to reload, and the spinner keeps spinning until
        // setRefreshing(false) is called.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((LiveVideoWatchActivity) getContext()).loadPraiseList();
            }
        });

    }

    /**
     * Works only after onViewCreated, since refreshLayout is assigned there.
     */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void handleGpmsg(Gpmsg gpmsg) {

    }

    public void showPraises(List<FriendCirclePraiseInfo> praisesList) {
        // Null and empty lists both show the tip and clear the list; otherwise each item is copied
        // in, so 5 items in give 5 rows.
        if (praisesList == null || praisesList.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        praises.clear();
        if (praisesList != null) {
            for (FriendCirclePraiseInfo praise : praisesList) {
                praises.add(praise);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void handleGpmsgRefresh(Gpmsg gpmsg) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchored to the bottom, undimmed and transparent. The width comes from the stored
        // "display_width" preference (0 is passed as the default) and the height wraps the
        // content.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.0f;
        window.setAttributes(wlp);
        window.setLayout(Prefs.getInt("display_width", 0), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
