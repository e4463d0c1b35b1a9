/*
 * Pages through its adapter on a timer on the main thread. startAutoScroll sets a flag and
 * schedules the next runnable. The runnable moves one page, wrapping to the first, and schedules
 * itself again. Leaving the window removes the pending runnable but keeps the flag, so attaching
 * again resumes scrolling.
 */
package com.elvivio.boluobelle.widget.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, once started, moves to the next page every few seconds and wraps from the
 * last page to the first. Scrolling stops while the view is detached.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Remembers that scrolling was requested, so onAttachedToWindow can restart it after a detach.
     */
    private boolean autoScroll;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // Wraps with a modulo. Example: 4 pages with page 3 current gives (3 + 1) % 4 = 0.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // The runnable reschedules itself even with fewer than two pages, so scrolling starts
            // once the adapter gains pages.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated calls from running two self-rescheduling chains, which
        // would double the speed.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
