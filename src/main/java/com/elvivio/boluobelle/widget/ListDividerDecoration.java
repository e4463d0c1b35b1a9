/*
 * Draws a one-pixel translucent white line after each visible child of a RecyclerView.
 * getItemOffsets reserves that pixel below or right of every item, and onDraw paints into the same
 * gap, so the two must agree on orientation and on the one-pixel size.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line between the rows of a list: under each row for orientation 1 (vertical),
 * right of each item for 0 (horizontal).
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Paint paint = new Paint();

    public ListDividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Alpha 0x33 out of 0xFF makes the line about 20 percent opaque white (51 / 255).
        paint.setColor(0x33FFFFFF);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than 1, not only 0, takes the horizontal branch, here and in
        // onDraw.
        if (orientation == 1) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }
}
