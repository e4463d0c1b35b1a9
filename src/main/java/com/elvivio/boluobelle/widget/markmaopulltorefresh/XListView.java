/*
 * A ListView with a pull-down refresh header and an optional load-more footer. Touch handling
 * grows the header's content height as the finger pulls down at the top of the list. Letting go
 * past refreshHeight refreshes through autoRefresh, and less collapses the header. The footer is
 * added only by setPullLoadEnable(true). Load-more starts from a footer tap, or from the list
 * coming to rest on its last row when auto-load is on. The refreshing and loadingMore flags block
 * overlapping requests until stopRefresh or stopLoadMore clears them.
 */
package com.elvivio.boluobelle.widget.markmaopulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. Pulling the header down
 * past its height and letting go (or autoRefresh) calls onRefresh; scrolling to the end with
 * auto-load on, or tapping the footer, calls onLoadMore. The owner ends each with stopRefresh /
 * stopLoadMore once its data is in.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this before it reaches the header. Example: a 180 px pull grows
     * the header by 100 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private OnLoadListener listener;
    private final View headerView;
    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final View footerView;
    private final TextView footerHint;
    /**
     * 60 dp in pixels (180 px at density 3). The header must be taller than this on release to
     * trigger a refresh.
     */
    private final int refreshHeight;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean autoLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean footerAdded;
    /**
     * -1 means no reference point. onTouchEvent sets one from the current event, which covers
     * gestures whose ACTION_DOWN never reached this view.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = (LinearLayout) headerView.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        // Added as not selectable, so the header cannot be clicked as a list item.
        addHeaderView(headerView, null, false);
        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Registered through super; a caller's own setOnScrollListener would replace it and end
        // auto-load.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // footerAdded keeps the footer from being added twice or removed when absent, whatever
        // order the calls come in.
        if (enable && !footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        } else if (!enable && footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
        footerHint.setText(R.string.xlistview_footer_more);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public View getHeadView() {
        return headerView;
    }

    /**
     * Shows the refreshing header without calling the listener (the owner loads by itself).
     */
    public void startRefresh() {
        refreshing = true;
        headerHint.setText(R.string.xlistview_header_loading);
        setHeaderHeight(refreshHeight);
    }

    /**
     * Shows the refreshing header and asks the listener to refresh.
     */
    public void autoRefresh() {
        startRefresh();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setText(R.string.xlistview_header_pull);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerHint.setText(R.string.xlistview_footer_more);
    }

    private void startLoadMore() {
        // Load-more is refused while a refresh runs, and a second one cannot start before
        // stopLoadMore.
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerHint.setText(R.string.xlistview_footer_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // The header content's parent must be a LinearLayout for this cast. Negative heights from
        // pushing up are clamped to 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        params.height = Math.max(0, height);
        headerContent.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int current = headerContent.getLayoutParams().height;
                // The header only follows the finger at the top of the list, when it is already
                // partly open or the finger moves down. Pushing up while it is open shrinks it.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (current > 0 || deltaY > 0)) {
                    // Example: a header at 0 and a 90 px move down give 90 / 1.8 = 50 px.
                    int height = current + (int) (deltaY / PULL_RATIO);
                    setHeaderHeight(height);
                    headerHint.setText(height > refreshHeight ? R.string.xlistview_header_release
                            : R.string.xlistview_header_pull);
                    // The move is consumed so the list does not also scroll while the header is
                    // being pulled.
                    return true;
                }
                break;
            // Up, cancel and any unmasked pointer action end the pull here and reset lastY.
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0) {
                    // A header taller than refreshHeight on release starts a refresh and stays at
                    // refreshHeight. A shorter one collapses.
                    if (headerContent.getLayoutParams().height > refreshHeight) {
                        autoRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer counts in getCount(), so this fires only when the footer row itself is
        // visible after the list stops scrolling.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnabled && footerAdded
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
