/*
 * Lists chat phrases and turns touches on a row into listener calls. On ACTION_DOWN a touch
 * listener stores the press point in the holder, and the long-click handler later reads that point
 * back. The handler also passes the phrase and whether the application's preload lists it. Clicks
 * and long clicks report the holder's current adapter position rather than the bound position, so
 * they still match after the list changes.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat panel's common phrases. A tap picks a phrase (the row's tag is its TextView); a long
 * press reports the phrase, where in the row it was pressed, and whether it is one of the
 * preload's default phrases (which cannot be deleted).
 */
public class CommonWordAdapter extends BaseRecyclerAdapter<CommonWordAdapter.WordHolder> {

    /**
     * Implemented by the screen that owns the panel. onItemLongClick's return value becomes the
     * long-click result, so returning true consumes the press.
     */
    public interface CommonWordItemListener {
        void onItemClick(View view, int pos);

        boolean onItemLongClick(View view, int pos, String value, int offsetX, int offsetY, boolean isDefault);
    }

    /**
     * Null until setItemListener is called. While it is null, taps do nothing and long presses
     * return false, leaving the press unconsumed.
     */
    private CommonWordItemListener itemListener;

    public CommonWordAdapter(BaseLiveActivity activity, ArrayList<String> words) {
        // The activity serves both as the context and as the source of the application object that
        // the base adapter keeps.
        super(activity, words, activity.getmApplication());
    }

    public void setItemListener(CommonWordItemListener listener) {
        itemListener = listener;
    }

    @Override
    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordHolder(LayoutInflater.from(context).inflate(R.layout.item_common_word, parent, false));
    }

    @Override
    public void onBindViewHolder(final WordHolder holder, int position) {
        final String word = (String) getItem(position);
        holder.wordText.setText(word);
        // The tag lets a listener that receives only the row view reach the row's TextView.
        holder.itemView.setTag(holder.wordText);
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.touchX = (int) event.getX();
                    holder.touchY = (int) event.getY();
                }
                // Returning false leaves the event to the normal click and long-click handling,
                // which also needs to see the down event.
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When there is no preload or no default list, every phrase counts as user-added
                // and isDefault is false.
                List<String> defaults = application.mPreload == null ? null : application.mPreload.getChat_language();
                return itemListener != null && itemListener.onItemLongClick(v, holder.getAdapterPosition(), word,
                        holder.touchX, holder.touchY, defaults != null && defaults.contains(word));
            }
        });
    }

    /**
     * touchX and touchY hold the last down point in row coordinates, from MotionEvent.getX and
     * getY. They are overwritten on every press and read by the long-click handler.
     */
    static class WordHolder extends RecyclerView.ViewHolder {
        final TextView wordText;
        int touchX;
        int touchY;

        WordHolder(View itemView) {
            super(itemView);
            wordText = (TextView) itemView.findViewById(R.id.tv_common_word);
        }
    }
}
