// Stand-in for the app's xRecyclerView variant com.jcodecraeer.xrecyclerview.XHeadLoadRecyclerView: headers and load-more (obfuscated l(View) = addHeaderView, a(OnScrollListener) = addOnScrollListener, b(int) = scrollToPosition).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class XHeadLoadRecyclerView extends XRecyclerView {

    /** A load-more listener: a() = onLoadMore. */
    public interface a {
        void a();
    }

    /** A load-more listener: a() = onLoadMore. */
    public interface a_2 {
        void a();
    }

    public XHeadLoadRecyclerView(Context context) {
        super(context);
    }

    public XHeadLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XHeadLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(final a listener) {
        setLoadMore(listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        });
    }

    public void setLoadingListener(final a_2 listener) {
        setLoadMore(listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        });
    }

    /** addHeaderView */
    public void l(View header) {
        addHeader(header);
    }

    /** addOnScrollListener */
    public void a(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    /** scrollToPosition */
    public void b(int position) {
        scrollToPosition(position);
    }
}
