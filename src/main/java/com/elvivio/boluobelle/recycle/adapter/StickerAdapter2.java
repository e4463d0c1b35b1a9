/*
 * Shows a grid of stickers, drives their download lifecycle and reports the chosen sticker to a
 * LiveStickerDialog.StickerSelectListener. Each sticker carries a status: STATUS_DOWNLOAD shows a
 * download icon, STATUS_DOWNLOADING a progress bar and STATUS_READY neither. A tap moves the
 * selection to the tapped position, then reports a ready sticker, starts downloadSticker for one
 * that needs it, or reports null for the id-0 entry. downloadSticker writes the file on an io
 * thread and, on the main thread, stores the path and status before reporting the sticker.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.dialog.LiveStickerDialog;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.utils.FileUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StickerAdapter2 extends BaseRecyclerAdapter {

    /**
     * Status codes compared against StickerInfo.getStatus(); any other value leaves both
     * indicators as they were on the recycled view.
     */
    public static final int STATUS_READY = 1;
    public static final int STATUS_DOWNLOAD = 2;
    public static final int STATUS_DOWNLOADING = 3;
    /**
     * Receives selections; taps still move the selection while it is null, but nothing is reported
     * and no download starts.
     */
    private LiveStickerDialog.StickerSelectListener stickerSelectListener;
    /**
     * Supplies the count stored on a sticker when it is reported; after a download, a missing
     * dialog means a count of 1.
     */
    private LiveStickerDialog stickerDialog;

    public StickerAdapter2(Context context, List dataList, BaseApplication application) {
        super(context, dataList, application);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerViewHolder) holder, position);
    }

    // ------------------------- RecyclerView.ViewHolder,创建与内容填充 -----------------------------

    public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_live_sticker, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(view);
        return viewHolder;
    }

    public void bindSticker(StickerViewHolder holder, final int position) {
        final StickerInfo sticker = (StickerInfo) getItem(position);

        // Id 0 marks the entry with no sticker: it shows a fixed placeholder drawable and no
        // download indicators.
        if (sticker.getId() == 0) {
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sticker_null));
        } else {
            Glide.with(context).load(sticker.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        }

        // Both branches set the background so a recycled view drops a border left from an earlier
        // selected item.
        if (sticker.is_select()) {
            holder.frameBorder.setBackgroundResource(R.drawable.shape_drawable_sticker_select);
        } else {
            holder.frameBorder.setBackgroundResource(R.color.transparent);
        }

        if (sticker.isFree()) {
            holder.textView.setText("免费");
        } else {
            // The term is divided by 1000 and then by 60 with integer division, so a term of
            // 150000 shows 2 minutes and a term under 60000 shows 0.
            if (sticker.getTerm() > 0) {
                holder.textView.setText("剩" + (sticker.getTerm() / 1000 / 60) + "分钟");
            } else {
                // With no remaining term, the text comes from the sticker's own gold text.
                holder.textView.setText(sticker.getFrom_gold_text());
            }
        }

        if (sticker.getId() != 0) {
            switch (sticker.getStatus()) {
                case STATUS_READY:
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                case STATUS_DOWNLOAD:
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                case STATUS_DOWNLOADING:
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every item is rewritten so only the tapped position stays selected; the
                        // position is the one captured at bind time, which holds because each bind
                        // replaces this listener.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (i == position) {
                                ((StickerInfo) dataList.get(i)).setIs_select(true);
                            } else {
                                ((StickerInfo) dataList.get(i)).setIs_select(false);
                            }
                        }
                        if (stickerSelectListener != null) {
                            if (sticker.getId() == 0) {
                                stickerSelectListener.onStickerSelected(null);
                            } else {
                                // A sticker that is already downloading matches no case, so the
                                // tap only moves the selection.
                                switch (sticker.getStatus()) {
                                    case STATUS_READY:
                                        // A ready sticker gets the dialog's current count before
                                        // it is reported.
                                        sticker.setCount(stickerDialog.getCountValue());
                                        stickerSelectListener.onStickerSelected(sticker);
                                        break;
                                    case STATUS_DOWNLOAD:
                                        // 贴纸下载
                                        downloadSticker(sticker);
                                        break;
                                }
                            }
                        }
                        // Refreshes every row to redraw the borders and, after a download starts,
                        // the progress bar set by downloadSticker.
                        notifyDataChanged();
                    }
                }
        );
    }

    // -------------------------------- 贴纸下载 --------------------------------

    public void downloadSticker(final StickerInfo sticker) {
        // The status changes before the request starts, so the tap handler's refresh already shows
        // the progress bar.
        sticker.setStatus(STATUS_DOWNLOADING);

        // The request runs and the response body is copied to disk on io threads; only the
        // subscriber runs on the main thread, where it changes status and refreshes the views.
        RetrofitNetwork.retrofitAPI.create(API.ServiceApi.class)
                .downLoadSticker(sticker.getPaster_url())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        ResponseBody body = (ResponseBody) o;
                        InputStream is = null;
                        // Copies in 2048-byte chunks until read returns -1 at the end of the
                        // stream.
                        byte[] buf = new byte[2048];
                        int len;
                        FileOutputStream fos = null;
                        // path is null after any failure, which makes onNext skip this sticker.
                        String path = null;
                        try {
                            is = body.byteStream();
                            // The target path is built from the paster URL through FileUtil2.
                            path = FileUtil2.getFilePath(context, FileUtil2.getFileName(sticker.getPaster_url()));
                            File file = new File(path);
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // A file that cannot be opened yields a null path.
                            path = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The partial file is removed, so it isn't taken as downloaded later.
                            new File(path).delete();
                            path = null;
                        } finally {
                            // Errors while closing are ignored, so they cannot turn a completed
                            // write into a failure.
                            try {
                                if (is != null) {
                                    is.close();
                                }
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                        return path;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed request returns the sticker to STATUS_DOWNLOAD, so another tap
                        // retries it.
                        sticker.setStatus(STATUS_DOWNLOAD);
                        notifyDataChanged();
                    }
                    @Override
                    public void onNext(Object o) {
                        String path = (String) o;
                        // Only a non-empty path marks the sticker ready. Otherwise it goes back to
                        // DOWNLOAD so it can be fetched again.
                        if (!TextUtils.isEmpty(path)) {
                            sticker.setStatus(STATUS_READY);
                            sticker.setPath(path);
                            if (stickerDialog != null) {
                                sticker.setCount(stickerDialog.getCountValue());
                            } else {
                                sticker.setCount(1);
                            }
                            notifyDataChanged();
                            // Reporting here means a tap that started the download ends in a
                            // selection once the file is ready, without a second tap.
                            stickerSelectListener.onStickerSelected(sticker);
                        } else {
                            sticker.setStatus(STATUS_DOWNLOAD);
                            notifyDataChanged();
                        }
                    }
                });
    }

    public void setStickerSelectListener(LiveStickerDialog.StickerSelectListener listener) {
        this.stickerSelectListener = listener;
    }

    public void setStickerDialog(LiveStickerDialog dialog) {
        this.stickerDialog = dialog;
    }

    /**
     * With null, the first item is selected, so the list must hold at least one item. Otherwise
     * every item whose id matches is selected, so duplicate ids are all marked and an unknown id
     * leaves nothing selected.
     */
    public void selectSticker(StickerInfo sticker) {
        if (sticker == null) {
            // The double cast views the raw list as List<StickerInfo> without copying; a
            // non-sticker item fails with ClassCastException inside the loop.
            for (StickerInfo info : (List<StickerInfo>) (List) dataList) {
                info.setIs_select(false);
            }
            ((StickerInfo) dataList.get(0)).setIs_select(true);
        } else {
            for (Object obj : dataList) {
                if (((StickerInfo) obj).getId() == sticker.getId()) {
                    ((StickerInfo) obj).setIs_select(true);
                } else {
                    ((StickerInfo) obj).setIs_select(false);
                }
            }
        }
        notifyDataChanged();
    }

    // ------------------------------------  贴纸 ViewHolder ---------------------------------------------------

    class StickerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Its background is the selection border.
         */
        FrameLayout frameBorder;
        ImageView imageView;
        ProgressBar progressBar;
        ImageView downloadIcon;
        TextView textView;

        public StickerViewHolder(View v) {
            super(v);
            frameBorder = (FrameLayout) v.findViewById(R.id.frame_border);
            imageView = (ImageView) v.findViewById(R.id.iv_image);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            downloadIcon = (ImageView) v.findViewById(R.id.iv_download);
            textView = (TextView) v.findViewById(R.id.tv_text);
        }

    }

}
