/*
 * Stacks a ViewPager under a bottom-centred row of dots. setBannarList builds a fresh
 * MainTopBarAdapter and one dot per entity, and the pager's page-change callback relights the dot
 * for the new page. Clicks travel from the adapter's own listener to whatever
 * OnBannarClickListener is held at click time. The dots start hidden until setDotEnable(true).
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.MainTopBarAdapter;
import com.elvivio.boluobelle.entity.BannarPagerViewEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner pager: one page per BannarPagerViewEntity (MainTopBarAdapter loads its image), with a
 * row of dots at the bottom that marks the page shown. A tap on a page reports its entity.
 */
public class BannarPagerViewLayout extends FrameLayout {

    public interface OnBannarClickListener {
        void onBannarClick(BannarPagerViewEntity bannarPagerViewEntity);
    }

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    /**
     * Never null: setBannarList swaps a null argument for an empty list, and isBannarSet reads its
     * size.
     */
    private List<BannarPagerViewEntity> bannars = new ArrayList<>();
    private OnBannarClickListener bannarClickListener;

    public BannarPagerViewLayout(Context context) {
        this(context, null);
    }

    public BannarPagerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setVisibility(GONE);
        addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setBannarList(List<BannarPagerViewEntity> list) {
        bannars = list == null ? new ArrayList<BannarPagerViewEntity>() : list;
        MainTopBarAdapter adapter = new MainTopBarAdapter(getContext(), bannars);
        // The bridge reads bannarClickListener when a tap happens, not when the adapter is built,
        // so the listener can be set before or after the list.
        adapter.setBannerClickListener(new MainTopBarAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(BannarPagerViewEntity banner) {
                if (bannarClickListener != null) {
                    bannarClickListener.onBannarClick(banner);
                }
            }
        });
        viewPager.setAdapter(adapter);
        // Old dots go first, so the dot count always equals the current list size.
        dotLayout.removeAllViews();
        // Three density-independent pixels: on a density-2.0 screen, (int)(3 * 2.0) = 6 px of
        // padding on each side.
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < bannars.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, padding, padding, padding);
            dotLayout.addView(dot);
        }
        // Lights the first dot at once rather than waiting for a page change; with an empty list
        // there are no dots and this does nothing.
        selectDot(0);
    }

    /**
     * Position i gets the light drawable and every other dot the dark one; a position beyond the
     * dot count leaves all dots dark.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_light : R.drawable.dot_dark);
        }
    }

    public void setDotEnable(boolean enable) {
        dotLayout.setVisibility(enable ? VISIBLE : GONE);
    }

    public boolean isBannarSet() {
        return !bannars.isEmpty();
    }

    /**
     * An overload taking OnBannarClickListener, not View's own setOnClickListener, so it does not
     * make the layout itself clickable.
     */
    public void setOnClickListener(OnBannarClickListener listener) {
        bannarClickListener = listener;
    }
}
