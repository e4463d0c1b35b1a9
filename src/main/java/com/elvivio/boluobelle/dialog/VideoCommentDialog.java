/*
 * A full-height comment sheet driven by its host LiveVideoWatchActivity. The host pushes a fetched
 * list through showComments, adds or removes single entries, and toggles the pull-to-refresh
 * spinner. Pulling to refresh and tapping the input bar call back into the host, while the exit
 * button and the root frame close the sheet. comments is the one list the adapter is built on, so
 * every update changes it in place and then notifies the adapter. Each update also sets the shown
 * count and the VideoInfo comment count to the list size.
 */
package com.elvivio.boluobelle.dialog;

import android.graphics.Color;
import android.graphics.Rect;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.FriendCircleCommentInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.VideoInfo;
import com.elvivio.boluobelle.recycle.adapter.VideoCommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentDialog extends DialogFragment {

    private VideoCommentAdapter adapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyTipView;
    /**
     * The adapter holds this same list, so it must be changed in place rather than reassigned.
     */
    private ArrayList<FriendCircleCommentInfo> comments = new ArrayList<>();

    private TextView commentCountView;
    private TextView playCountView;
    private TextView uploadDateView;
    private FrameLayout inputFrame;

    private FrameLayout rootFrame;
    private ImageView exitButton;

    public VideoCommentDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance around the shared list, so the RecyclerView attached
        // in onViewCreated sees later in-place changes.
        adapter = new VideoCommentAdapter(getContext(), comments, (BaseApplication) getActivity().getApplication());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_comment, container, false);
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
        emptyTipView = (TextView) view.findViewById(R.id.tv_tip_with_null);
        commentCountView = (TextView) view.findViewById(R.id.tv_comment);
        playCountView = (TextView) view.findViewById(R.id.tv_play_count);
        uploadDateView = (TextView) view.findViewById(R.id.tv_upload_date);
        inputFrame = (FrameLayout) view.findViewById(R.id.frame_input);

        rootFrame = (FrameLayout) view.findViewById(R.id.frame_root);
        exitButton = (ImageView) view.findViewById(R.id.iv_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps on the input bar and pulls to refresh are passed to the host, which must be a
        // LiveVideoWatchActivity or the cast throws.
        inputFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveVideoWatchActivity) getContext()).showCommentAddDialog();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((LiveVideoWatchActivity) getContext()).loadCommentList();
            }
        });

        // A tap on the root frame itself closes the sheet, the same as the exit button.
        rootFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both the list and the empty tip start hidden, so neither appears until showComments or
        // addComment picks one.
        emptyTipView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public void handleGpmsg(Gpmsg gpmsg) {

    }

    public void addComment(FriendCircleCommentInfo comment, VideoInfo videoInfo) {
        emptyTipView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // New comments go to the top, and index 0 shifts older ones down; for example, 3 comments
        // become 4 and the count text reads "4".
        comments.add(0, comment);
        videoInfo.setComments(comments.size());
        commentCountView.setText(comments.size() + "");
        adapter.notifyDataSetChanged();
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Null or empty input shows the tip instead of the list and sets the count to 0. Items are
     * copied into the shared list rather than replacing it, so the adapter's reference stays
     * valid.
     */
    public void showComments(List<FriendCircleCommentInfo> commentInfos, VideoInfo videoInfo) {
        if (commentInfos == null || commentInfos.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyTipView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // videoInfo must be non-null even when there are no comments, because the date and play
        // count are always read.
        uploadDateView.setText(videoInfo.getCreate_time() + "上传");
        playCountView.setText(videoInfo.getViews() + "");
        commentCountView.setText((commentInfos == null ? 0 : commentInfos.size()) + "");
        comments.clear();
        if (commentInfos != null) {
            for (FriendCircleCommentInfo comment : commentInfos) {
                comments.add(comment);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void removeComment(int position, VideoInfo videoInfo) {
        // position must be a valid index into the current list, or remove throws; the count text
        // and VideoInfo then follow the new size.
        comments.remove(position);
        commentCountView.setText(comments.size() + "");
        videoInfo.setComments(comments.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The height is the activity's visible display frame, which leaves out the system bars and
        // any area covered by the keyboard. The width is the stored "display_width" preference,
        // with 0 passed as the default.
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.NO_GRAVITY);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.0f;
        window.setAttributes(wlp);
        window.setLayout(Prefs.getInt("display_width", 0), rect.height());
    }
}
