/*
 * A bottom sheet that shows stickers in a six-column grid. loadStickers rebuilds the shared list
 * as a selected placeholder entry followed by each given sticker, tagged by whether its file
 * already exists locally. A selection listener can be set before or after the view exists and
 * reaches the adapter either way.
 */
package com.elvivio.boluobelle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.recycle.adapter.StickerAdapter;
import com.elvivio.boluobelle.utils.FileUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoStickerDialog extends DialogFragment {

    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    /**
     * Shared with the adapter; loadStickers clears and refills it in place.
     */
    private ArrayList<StickerInfo> stickers = new ArrayList<>();

    private OnStickerSelectedListener selectListener;

    public VideoStickerDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new StickerAdapter(getContext(),stickers, (BaseApplication)getActivity().getApplication());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Applies a listener that was set before the view existed; setOnStickerSelectedListener
        // handles the case where it is set later.
        if (selectListener != null) {
            adapter.setOnStickerSelectedListener(selectListener);
        }
    }

    /**
     * list must be non-null. This may run before onCreate, while adapter is still null: the list
     * is filled anyway, and the adapter picks it up when it is created.
     */
    public void loadStickers(Context context, List<StickerInfo> list) {
        stickers.clear();
        // A blank StickerInfo with is_select true always sits at index 0, so real stickers start
        // at index 1; for example, 3 stickers give 4 entries.
        StickerInfo info = new StickerInfo();
        info.setIs_select(true);
        stickers.add(info);
        for (StickerInfo sticker : list) {
            // The local path is built from the file name of the sticker's paster URL. If that file
            // exists, the sticker gets status 1 and its path is set; otherwise it gets status 2.
            String fileName = FileUtil2.getFilePath(context, FileUtil2.getFileName(sticker.getPaster_url()));
            File stickerFile = new File(fileName);
            if (stickerFile.exists()) {
                sticker.setStatus(1);
                sticker.setPath(fileName);
            } else {
                sticker.setStatus(2);
            }
            stickers.add(sticker);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchored to the bottom, undimmed and transparent, with the width from "display_width" (0
        // is passed as the default) and a height that wraps the content.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.0f;
        window.setAttributes(wlp);
        window.setLayout(Prefs.getInt("display_width", 0), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
        selectListener = listener;
        if (adapter != null) {
            adapter.setOnStickerSelectedListener(selectListener);
        }
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(StickerInfo sticker);
    }
}
