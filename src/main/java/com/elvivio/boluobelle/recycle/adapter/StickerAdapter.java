/*
 * Shows sticker choices with a selection border and a per-item status, and starts downloads from
 * taps. A tap marks only the tapped item as selected and redraws the grid. It then either reports
 * the sticker to the OnStickerSelectedListener or starts a download. The download writes the
 * response body to a file on an io thread, then sets the item's status and path on the main thread
 * and redraws. The status is stored on the StickerInfo itself, so it survives rebinding.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.dialog.VideoStickerDialog;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.utils.FileUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Sticker grid of the short-video recorder. The id-0 item is "no sticker" (reported as null). A
 * sticker whose file is on disk (status 1) is reported on a tap; one still to fetch (status 2) is
 * downloaded first (status 3 meanwhile) and reported once its file is written.
 */
public class StickerAdapter extends BaseRecyclerAdapter<StickerAdapter.StickerHolder> {
    /**
     * Status values kept in StickerInfo: ready to use, needs download, and download in progress.
     * Any other value shows neither the download icon nor the progress bar, and a tap on such an
     * item only changes the selection.
     */
    private static final int STATUS_READY = 1;
    private static final int STATUS_DOWNLOAD = 2;
    private static final int STATUS_DOWNLOADING = 3;

    /**
     * When this is null, taps still change the selection but report nothing and start no download.
     */
    private VideoStickerDialog.OnStickerSelectedListener listener;

    public StickerAdapter(Context context, List<StickerInfo> list, BaseApplication application) {
        super(context, list, application);
    }

    public void setOnStickerSelectedListener(VideoStickerDialog.OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_adapter_live_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        final StickerInfo sticker = (StickerInfo) dataList.get(position);
        if (sticker.getId() == 0) {
            holder.imageView.setImageResource(R.drawable.ic_sticker_null);
        } else {
            Glide.with(context).load(sticker.getImage()).into(holder.imageView);
        }
        holder.frameBorder.setBackgroundResource(sticker.is_select()
                ? R.drawable.shape_drawable_sticker_select : R.color.transparent);
        holder.textView.setText(sticker.getName());
        // The id-0 item is drawn as ready whatever its stored status, so it never shows the
        // download icon or the progress bar.
        int status = sticker.getId() == 0 ? STATUS_READY : sticker.getStatus();
        holder.downloadIcon.setVisibility(status == STATUS_DOWNLOAD ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility(status == STATUS_DOWNLOADING ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is by identity, so exactly one item, the tapped one, ends up
                // selected, even if another StickerInfo is equal to it.
                for (Object item : dataList) {
                    ((StickerInfo) item).setIs_select(item == sticker);
                }
                // A full redraw is needed because the previous selection can be in any row.
                notifyDataSetChanged();
                if (listener == null) {
                    return;
                }
                if (sticker.getId() == 0) {
                    listener.onStickerSelected(null);
                } else if (sticker.getStatus() == STATUS_READY) {
                    listener.onStickerSelected(sticker);
                } else if (sticker.getStatus() == STATUS_DOWNLOAD) {
                    download(sticker);
                }
            }
        });
    }

    private void download(final StickerInfo sticker) {
        // Status 3 is set before the request, so another tap on this sticker does not start a
        // second download. The redraw requested by the tap runs after this returns, so it already
        // shows the progress bar.
        sticker.setStatus(STATUS_DOWNLOADING);
        RetrofitNetwork.retrofitAPI.create(API.ServiceApi.class)
                .downLoadSticker(sticker.getPaster_url())
                .subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // The local file name comes from the paster url, so two stickers whose
                        // urls end in the same file name share one local path.
                        String path = FileUtil2.getFilePath(context, FileUtil2.getFileName(sticker.getPaster_url()));
                        try {
                            InputStream in = ((ResponseBody) o).byteStream();
                            FileOutputStream out = new FileOutputStream(path);
                            // Copies in 2048-byte chunks. read returns -1 at the end of the
                            // stream, which ends the loop.
                            byte[] buffer = new byte[2048];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                            out.close();
                            in.close();
                            return path;
                        } catch (Exception e) {
                            // On any failure the partial file is deleted and an empty path is
                            // returned, which onNext treats as a failed download.
                            new File(path).delete();
                            return "";
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the request itself fails, the sticker goes back to status 2, so the
                        // download icon returns and a later tap tries again.
                        sticker.setStatus(STATUS_DOWNLOAD);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(Object o) {
                        String path = (String) o;
                        // An empty path puts the sticker back to status 2 so it can be tapped
                        // again. A written file makes it status 1 with that path.
                        sticker.setStatus(TextUtils.isEmpty(path) ? STATUS_DOWNLOAD : STATUS_READY);
                        sticker.setPath(path);
                        notifyDataSetChanged();
                        // The sticker is reported as soon as its file is written, whichever
                        // sticker is selected by then.
                        if (!TextUtils.isEmpty(path) && listener != null) {
                            listener.onStickerSelected(sticker);
                        }
                    }
                });
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        FrameLayout frameBorder;
        ImageView imageView;
        ProgressBar progressBar;
        ImageView downloadIcon;
        TextView textView;

        StickerHolder(View v) {
            super(v);
            frameBorder = (FrameLayout) v.findViewById(R.id.frame_border);
            imageView = (ImageView) v.findViewById(R.id.iv_image);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            downloadIcon = (ImageView) v.findViewById(R.id.iv_download);
            textView = (TextView) v.findViewById(R.id.tv_text);
        }
    }
}
