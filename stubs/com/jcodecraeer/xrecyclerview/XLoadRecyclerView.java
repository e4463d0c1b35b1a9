// Stand-in for the app's xRecyclerView variant com.jcodecraeer.xrecyclerview.XLoadRecyclerView: an XRecyclerView with load-more (obfuscated a_2.a() = onLoadMore, a(ItemDecoration) = addItemDecoration).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class XLoadRecyclerView extends XRecyclerView {

    /** The load-more listener: a() = onLoadMore. */
    public interface a_2 {
        void a();
    }

    public XLoadRecyclerView(Context context) {
        super(context);
    }

    public XLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(final a_2 listener) {
        setLoadMore(listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        });
    }

    /** addItemDecoration */
    public void a(ItemDecoration decoration) {
        addItemDecoration(decoration);
    }
}
