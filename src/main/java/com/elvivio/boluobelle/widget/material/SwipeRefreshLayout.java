/*
 * Gives the pull-to-refresh spinner a fixed three-colour scheme, set once in the constructor; all
 * refresh behaviour comes from the parent class.
 */
package com.elvivio.boluobelle.widget.material;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh container, on the support library's SwipeRefreshLayout (spinner,
 * OnRefreshListener, setRefreshing/isRefreshing), in the app's own colours.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner cycles through these ARGB values in the order given.
        setColorSchemeColors(0xFF0AC3FF, 0xFFEF5B5B, 0xFFFFB300);
    }
}
