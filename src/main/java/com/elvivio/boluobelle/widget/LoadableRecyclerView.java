/*
 * Refresh layout with a tap-to-load footer. Tapping the footer fires onLoadMore once, and further
 * taps do nothing until the caller reports the load done with finishLoading.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.widget.material.SwipeRefreshLayout;

public class LoadableRecyclerView extends SwipeRefreshLayout{
    private RecyclerView recyclerView;
    private View footerViewHolder;
    private boolean hasMore = false;
    private boolean loading = false;
    private LoadListener loadListener;

    public LoadableRecyclerView(Context context){
        this(context, null);
    }

    public LoadableRecyclerView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflated without a parent, so it can be attached later in onLayout.
        footerViewHolder = LayoutInflater.from(context).inflate(R.layout.swipe_refresh_footer,null,false);

        footerViewHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerLoad();
            }
        });

    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The footer is added on the first layout pass, and the parent check keeps later passes
        // from adding it twice.
        if(footerViewHolder != null && footerViewHolder.getParent() == null){
            addView(footerViewHolder);
        }
    }

    public void onScrolledBy(int dx,int dy){

    }

    public void finishLoading(){
        loading = false;
    }

    private void triggerLoad(){
        // The flag is set even when no listener is registered, so finishLoading is still needed
        // before another tap can load.
        if(!loading){
            loading = true;
            if(loadListener != null){
                loadListener.onLoadMore();
            }
        }
    }

    public void setOnLoadListener(LoadListener loadListener){
        this.loadListener = loadListener;
    }

    public interface LoadListener{
        void onLoadMore();
    }
}
