/*
 * Displays a list of image URLs as a RecyclerView grid, where the literal entry "image_add" is
 * drawn as an add icon instead of being loaded. onCreateViewHolder and onBindViewHolder hand off
 * to inflateHolder and bindImage. Tapping the add entry posts ImageAddEvent on the shared
 * EventBus. Tapping any other entry posts LaunchUserImageEvent with the constructor's user id and
 * the image's index, counted without the add entry. The constructor stores the caller's list
 * reference, so later changes to that list are what gets bound.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.ImageAddEvent;
import com.elvivio.boluobelle.event.LaunchUserImageEvent;

import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter {

    protected Context context;
    protected ArrayList<String> images = new ArrayList<>();
    private int userId;


    public ImageGridAdapter(Context context, ArrayList<String> images, int userId) {
        this.context = context;
        this.images = images;
        this.userId = userId;
    }

    public ImageHolder inflateHolder(ViewGroup parent, int viewType) {
        ImageHolder holder;
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_grid_image_detail,
                        parent, false);
        holder = new ImageHolder(view);
        return holder;
    }

    public void bindImage(final ImageHolder holder, final int position) {
        // Out-of-range positions return early, which leaves whatever image and click listener a
        // recycled holder already had.
        if (position < 0 || position >= images.size()) {
            return;
        }
        if ("image_add".equals(images.get(position))) {
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_userinfo_add));
        } else {
            Glide
                    .with(context)
                    .load(images.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.imageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder test runs at click time against the current list, using the
                // position captured at bind time. For example, with ["image_add", "a", "b"],
                // tapping "b" at position 2 posts index 1.
                if ("image_add".equals(images.get(position))) {
                    EventBus.getInstance()
                            .post(new ImageAddEvent());
                } else {
                    // the "add" placeholder is not a real image, so skip it in the index
                    postImageEvent(position - (images.contains("image_add") ? 1 : 0));
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }


    /**
     * Pairs the index with the userId fixed in the constructor.
     */
    private void postImageEvent(int adapterPosition) {
        EventBus.getInstance()
                .post(new LaunchUserImageEvent(userId, adapterPosition));
    }


    /**
     * Caches the iv_image view so binding does not repeat the lookup.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
        }
    }
}
