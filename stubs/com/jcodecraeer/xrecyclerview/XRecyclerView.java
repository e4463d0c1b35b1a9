// Stand-in for the xRecyclerView library com.jcodecraeer.xrecyclerview.XRecyclerView: a RecyclerView with header views and load-more (obfuscated names y() and A() kept).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter given to setAdapter is wrapped so that header views (see addHeader) come first,
 * spanning the whole width. When scrolling stops with the last item in view, load-more is
 * enabled and no load is running, the loading listener's onLoadMore is called once; y() ends
 * that load. There is no pull-to-refresh gesture and no footer spinner here.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    private final List<View> headers = new ArrayList<View>();
    private WrapAdapter wrapAdapter;
    private Runnable loadMore;
    private boolean loadingMoreEnabled = true;
    private boolean pullRefreshEnabled = true;
    private boolean loadingData;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only onLoadMore is wired up, so onRefresh is never called here, whereas XRecyclerView calls
     * it when the user pulls the list down.
     */
    public void setLoadingListener(final LoadingListener listener) {
        setLoadMore(listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.onLoadMore();
            }
        });
    }

    /** The footer spinner's style; there is no footer spinner here. */
    public void setLaodingMoreProgressStyle(int style) {
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingData = false;
        }
    }

    /**
     * The flag is stored but nothing reads it, so it changes nothing here, whereas in
     * XRecyclerView it turns the pull-down refresh header on or off.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** Clears the loading state, e.g. before a list is filled again from its first page. */
    public void setReset() {
        loadingData = false;
    }

    /** loadMoreComplete: the load started by onLoadMore is over. */
    public void y() {
        loadingData = false;
    }

    /** refreshComplete: there is no pull-to-refresh here, so nothing is refreshing. */
    public void A() {
    }

    void setLoadMore(Runnable loadMore) {
        this.loadMore = loadMore;
    }

    void addHeader(View header) {
        headers.add(header);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMore == null || !loadingMoreEnabled || loadingData) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (lm == null || wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0) {
            return;
        }
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        if (last >= lm.getItemCount() - 1) {
            loadingData = true;
            loadMore.run();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + headers.size(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isHeader(int position) {
            return position < headers.size();
        }

        boolean isHeaderType(int viewType) {
            return viewType < HEADER_TYPE + headers.size();
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) ? HEADER_TYPE + position : inner.getItemViewType(position - headers.size());
        }

        @Override
        public long getItemId(int position) {
            return isHeader(position) ? -1 - position : inner.getItemId(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (isHeaderType(viewType)) {
                View header = headers.get(viewType - HEADER_TYPE);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // a header spans the list's width, whatever it was inflated with
                ViewGroup.LayoutParams old = header.getLayoutParams();
                int height = old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT;
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height);
                    lp.setFullSpan(true);
                    header.setLayoutParams(lp);
                } else {
                    header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
                return new ViewHolder(header) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isHeader(position)) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isHeader(position)) {
                inner.onBindViewHolder(holder, position - headers.size(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) lm;
                final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isHeader(position) ? grid.getSpanCount() : old.getSpanSize(position - headers.size());
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!isHeaderType(holder.getItemViewType())) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isHeaderType(holder.getItemViewType())) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isHeaderType(holder.getItemViewType())) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
