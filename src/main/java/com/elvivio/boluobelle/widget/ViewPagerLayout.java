/*
 * Settles which of two nested pagers takes a horizontal drag. On touch down it stops the parent
 * from intercepting. On each move it compares the drag direction with the inner pager's position
 * and lets the parent intercept only when the inner pager has no page in that direction. Nothing
 * happens until setChild_viewpager supplies the inner pager.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a ViewPager that sits inside another one (a gift tag's pages inside the tag pager). A
 * horizontal drag goes to the inner pager while it has a page in that direction, and to the outer
 * pager once the inner one is at its first or last page.
 */
public class ViewPagerLayout extends FrameLayout {

    private ViewPager childViewPager;
    /**
     * The x of the touch down. Every later move is compared with it, not with the previous move.
     */
    private float downX;

    public ViewPagerLayout(Context context) {
        super(context);
    }

    public ViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChild_viewpager(ViewPager viewPager) {
        childViewPager = viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (childViewPager != null && getParent() != null) {
            // getAction() is not masked, so multi-touch pointer events fall into the default
            // branch and leave the current choice unchanged.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    // Claims the gesture for the inner pager from the start, so the outer pager
                    // cannot take it before the first move is judged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Without an adapter, last is 0 and the current item is 0, so both directions
                    // count as the edge and the parent takes over.
                    int last = childViewPager.getAdapter() == null ? 0 : childViewPager.getAdapter().getCount() - 1;
                    int current = childViewPager.getCurrentItem();
                    boolean towardsPrevious = ev.getX() > downX;
                    // Example: three pages, on page 2 (the last), and dragging left so x drops
                    // below downX. The drag is not toward the previous page, 2 >= 2 holds, so
                    // atEdge is true and the outer pager may take the gesture.
                    boolean atEdge = towardsPrevious ? current <= 0 : current >= last;
                    getParent().requestDisallowInterceptTouchEvent(!atEdge);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
