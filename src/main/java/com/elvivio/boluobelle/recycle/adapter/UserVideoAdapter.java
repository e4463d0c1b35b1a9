/*
 * Shows a user's posts as cards, where quan_type 1 is a recorded live and quan_type 2 is a short
 * video. bindVideo sizes the cover from the stored display width, loads the cover and wires two
 * click targets, the cover and the whole item. Short-video taps first call saveVideoList, which
 * puts every short video in the list and the tapped one's index on the application, then open
 * LiveVideoWatchActivity. Recorded-live taps open LiveRecordActivity from the cover and
 * FriendCircleInfoActivity from the item.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.FriendCircleInfoActivity;
import com.elvivio.boluobelle.activity.LiveRecordActivity;
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.entity.FriendCircleInfo;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class UserVideoAdapter extends BaseRecyclerAdapter {

    /**
     * Read once when the adapter is created, and 0 when nothing has been stored under
     * "display_width".
     */
    private int displayWidth = Prefs.getInt("display_width", 0);

    public UserVideoAdapter(Context context, List list, BaseApplication application) {
        super(context, list, application);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    public void bindVideo(VideoHolder holder, final int position) {
        final FriendCircleInfo info = (FriendCircleInfo) items.get(position);
        // Stays 0 for any quan_type other than 1 or 2, which gives the cover zero height.
        int height = 0;
        if (info.getQuan_type() == 1) {
            // This is half the width left after a 4dp gap. For example, a 1080 px width with 4dp
            // converting to 12 px gives (1080 - 12) / 2 = 534.
            height = (displayWidth - DensityUtils.dpToPx(context, 4)) / 2;
            // The pic_message_null drawable shows while loading and on failure. The memory cache
            // is skipped, but all disk caching stays on.
            Glide.with(context)
                    .load(info.getLive_record_all()
                            .getCover())
                    .placeholder(R.drawable.pic_message_null)
                    .error(R.drawable.pic_message_null)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.coverImage);
            holder.fromTypeIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.ic_live_video_record));
        } else if (info.getQuan_type() == 2) {
            // Integer steps run left to right, so with the numbers above the height is 534 * 6 / 5
            // = 3204 / 5 = 640 px after truncation.
            height = (displayWidth - DensityUtils.dpToPx(context, 4)) / 2 * 6 / 5;
            // Without a short video no load is started, so the cover keeps whatever image the
            // recycled holder last showed.
            if (info.getShort_video() != null) {
                Glide.with(context)
                        .load(info.getShort_video()
                                .getCover())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.coverImage);
            }
            holder.fromTypeIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.ic_video_icon));
        }
        ViewGroup.LayoutParams params = holder.coverImage.getLayoutParams();
        params.height = height;
        holder.coverImage.setLayoutParams(params);
        holder.contentText.setText(info.getText());
        // Adding "" turns the count into a String, so setText shows it as text instead of using
        // the overload that takes a resource id.
        holder.praiseText.setText(info.getPraises() + "");
        holder.commentText.setText(info.getComments());

        // A cover tap plays the content: a recording opens LiveRecordActivity with the whole post,
        // and a short video opens the watch screen.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getQuan_type() == 1) {
                    application.destroyActivity("");
                    Intent intent = new Intent(context, LiveRecordActivity.class);
                    intent.putExtra("quan", info);
                    context.startActivity(intent);
                }
                else if (info.getQuan_type() == 2) {
                    application.destroyActivity("");

                    saveVideoList(position);
                    Intent intent = new Intent(context, LiveVideoWatchActivity.class);
                    intent.putExtra("video", info.getShort_video());
                    context.startActivity(intent);
                }
            }
        });
        // An item tap opens the post's detail page for a recording, but for a short video it
        // starts the same playback as a cover tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getQuan_type() == 1) {
                    Intent intent = new Intent(context, FriendCircleInfoActivity.class);
                    intent.putExtra("id", info.getId());
                    context.startActivity(intent);
                }
                else if (info.getQuan_type() == 2) {
                    application.destroyActivity("");

                    saveVideoList(position);
                    Intent intent = new Intent(context, LiveVideoWatchActivity.class);
                    intent.putExtra("video", info.getShort_video());
                    context.startActivity(intent);
                }
            }
        });



    }

    // collects the short videos and stores the index of the clicked one among them
    public void saveVideoList(int position){
        // count is the number of short videos seen up to and including index i, so at i ==
        // position the value count - 1 is the tapped video's index within the collected list. For
        // example, with types [2, 1, 2] and position 2, two videos are collected and the index is
        // 1. For a tapped post that is not type 2, the index is that of the last earlier video, or
        // -1.
        int count = 0;
        ArrayList videoArrayList = new ArrayList<>();
        for(int i = 0; i< items.size(); i++){
            FriendCircleInfo info = (FriendCircleInfo)items.get(i);
            if (info.getQuan_type() == 2) {
                videoArrayList.add(info.getShort_video());
                count ++;
            }
            if(i == position)
                application.mPositionForVideo = count-1;
        }
        // The list is saved on the application together with mPositionForVideo, which was set in
        // the loop above.
        application.saveVideos(videoArrayList);
    }

    public VideoHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_adapter_user_info_video, parent, false);
        VideoHolder holder = new VideoHolder(v);
        return holder;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter that created it.
     */
    class VideoHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView contentText;
        private TextView commentText;
        private TextView praiseText;
        private ImageView fromTypeIcon;

        public VideoHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.iv_image);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            commentText = (TextView) view.findViewById(R.id.tv_video_comment);
            praiseText = (TextView) view.findViewById(R.id.tv_video_praise);
            fromTypeIcon = (ImageView) view.findViewById(R.id.iv_video_from_type);
        }
    }

}
