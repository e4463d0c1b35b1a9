// Stand-in for the app's xRecyclerView variant com.jcodecraeer.xrecyclerview.XHeadRecyclerView: an XRecyclerView with header views (obfuscated l(View) = addHeaderView).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class XHeadRecyclerView extends XRecyclerView {

    public XHeadRecyclerView(Context context) {
        super(context);
    }

    public XHeadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XHeadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** addHeaderView */
    public void l(View header) {
        addHeader(header);
    }
}
