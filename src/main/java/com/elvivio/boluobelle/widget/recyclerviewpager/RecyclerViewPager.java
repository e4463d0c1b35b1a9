/*
 * Page changes reach changePage by two paths: the scroll listener, after each settle, reads the
 * page the snap helper centres on, and scrollToPage sets one directly. changePage always updates
 * currentPage but tells the listeners only when the page really changed and the move was not
 * flagged with setAutoScroll. The loading flag is checked in both touch methods, and
 * bindTouchParent feeds the overlay's touches into the pager's own dispatch.
 */
package com.elvivio.boluobelle.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvivio.boluobelle.widget.KeyboardLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView of full-size pages that settles on one page after each swipe and reports page
 * changes. While loading, swipes are ignored. A page set with setAutoScroll(true) before
 * scrollToPage is the app's own move and is not reported. The touch parent (the room's overlay
 * above the pager) hands its touches on to the pager.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> pageListeners = new ArrayList<OnPageChangedListener>();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int currentPage;
    /**
     * One-shot flag: the next changePage clears it, whichever path calls it.
     */
    private boolean autoScroll;
    private boolean loading;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View snapped = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
                    if (snapped != null) {
                        // The position can be NO_POSITION for a view that is being removed;
                        // changePage does not report that value.
                        changePage(getChildAdapterPosition(snapped));
                    }
                }
            }
        });
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.add(listener);
    }

    public void scrollToPage(int page) {
        // scrollToPosition does not animate, so the page is recorded here directly; if an idle
        // callback later sees the same page, old equals new and nothing is reported.
        scrollToPosition(page);
        changePage(page);
    }

    /** Back to the current page after a swipe that did not change it. */
    public void scrollBack() {
        // When the smooth scroll settles, the idle callback sees the unchanged page, so no change
        // is reported.
        smoothScrollToPosition(currentPage);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isScrolling() {
        return getScrollState() != SCROLL_STATE_IDLE;
    }

    public void bindTouchParent(KeyboardLayout parent) {
        parent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return dispatchTouchEvent(event);
            }
        });
    }

    public void attachKeyboardLayout(KeyboardLayout keyboardLayout) {
        bindTouchParent(keyboardLayout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true while loading consumes the touch without passing it to the scroll logic,
        // and intercepting keeps it from the pages' children as well.
        return loading || super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return loading || super.onInterceptTouchEvent(e);
    }

    private void changePage(int page) {
        int old = currentPage;
        currentPage = page;
        boolean report = !autoScroll;
        autoScroll = false;
        if (report && old != page && page != NO_POSITION) {
            // Iterates a copy so a listener may add listeners during the callback without a
            // ConcurrentModificationException.
            for (OnPageChangedListener listener : new ArrayList<OnPageChangedListener>(pageListeners)) {
                listener.onPageChanged(old, page);
            }
        }
    }
}
