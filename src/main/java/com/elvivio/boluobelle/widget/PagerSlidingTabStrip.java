/*
 * Horizontally scrolling tab row bound to a ViewPager. setViewPager adds its own page listener,
 * which recolours the tabs on selection and forwards every callback to the listener given to
 * setOnPageChangeListener, then builds one TextView tab per adapter page. Tab widths are either
 * wrap content or the strip's width divided by tabsPerWidth, recomputed when the width changes;
 * colours follow the current item and the highlight flag. setViewPager must come before
 * notifyDataSetChanged, which reads the pager.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs over a ViewPager, titled by the adapter's page titles; the current page's
 * tab is highlighted. Tabs either wrap their titles or share the strip's width (setWidthPeer,
 * setTabCountPerScreen). hideHighlight() clears the highlight while another panel is shown,
 * showHighlight() restores it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Told when a tab is tapped. */
    public interface OnTabClickListener {
        void onTabClick();
    }

    /**
     * Text colour of the highlighted tab; every other tab is Color.GRAY.
     */
    private static final int COLOR_SELECTED = 0xFFFFD200;

    private final LinearLayout tabsLayout;
    private ViewPager pager;
    /**
     * Callbacks read this field when they fire, so it may be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener delegateListener;
    private OnTabClickListener tabClickListener;
    /**
     * 0 means unset and tabs wrap their titles; a fraction such as 3.5 leaves half a tab showing
     * at the edge.
     */
    private float tabsPerWidth;
    /**
     * Starts true so the current tab is highlighted from the first build.
     */
    private boolean highlightShown = true;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the strip's width when the tabs together are narrower.
        setFillViewport(true);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Tabs are recoloured before forwarding, so the delegate already sees the new page
                // highlighted.
                updateTabs();
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives zero tabs rather than failing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // 12 dp of side padding scaled by screen density, e.g. 36 px at density 3.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a final copy of i, so each tab opens its own page.
                    pager.setCurrentItem(position);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick();
                    }
                }
            });
            // Width is computed at build time; before the strip is laid out getWidth is 0, so tabs
            // start wrapped and onSizeChanged sizes them later.
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(tabWidth(), LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    public void setOnClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /** count tabs share the strip's width. */
    public void setWidthPeer(int count) {
        setTabCountPerScreen(count);
    }

    /** As many tabs fit the strip's width, a fraction showing that more can be scrolled to. */
    public void setTabCountPerScreen(float count) {
        // Existing tabs are resized now; tabs built later read tabsPerWidth in
        // notifyDataSetChanged.
        tabsPerWidth = count;
        applyTabWidths();
    }

    /** No tab highlighted. */
    public void hideHighlight() {
        highlightShown = false;
        updateTabs();
    }

    /** The current page's tab highlighted again. */
    public void showHighlight() {
        highlightShown = true;
        updateTabs();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes matter, since tab widths depend on width alone; post defers the
        // layout param changes until the current layout pass is over.
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    applyTabWidths();
                }
            });
        }
    }

    private int tabWidth() {
        // E.g. width 1080 with 4 tabs per width gives 270 px each, 3.5 gives 308 px (1080 / 3.5
        // truncated); a count of 0 or an unmeasured width gives WRAP_CONTENT.
        return tabsPerWidth > 0 && getWidth() > 0 ? (int) (getWidth() / tabsPerWidth) : LayoutParams.WRAP_CONTENT;
    }

    private void applyTabWidths() {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            View tab = tabsLayout.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.width = tabWidth();
            // Setting the params again is what requests a new layout with the changed width.
            tab.setLayoutParams(params);
        }
    }

    private void updateTabs() {
        // Without a pager current is -1, which matches no tab, so all tabs are grey.
        int current = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            // A tab gets the selected colour only if it is the current page and highlightShown is
            // true.
            tab.setTextColor(highlightShown && i == current ? COLOR_SELECTED : Color.GRAY);
        }
    }
}
