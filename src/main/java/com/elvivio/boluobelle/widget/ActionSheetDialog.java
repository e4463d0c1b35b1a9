/*
 * Bottom choice sheet built on a Dialog whose layout holds a container for the rows and a cancel
 * button. The constructor inflates the layout and sets up the window. Each addSheetItem call
 * appends a 45 dp text row whose click dismisses the dialog and then calls the listener with the
 * row's position counted from 1. show() displays the dialog. The setters return this, so the calls
 * chain.
 */
package com.elvivio.boluobelle.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

/**
 * Choice sheet at the bottom of the screen: new ActionSheetDialog(ctx).builder()
 * .addSheetItem(text, color, listener)...show(). Tapping an item closes the sheet and reports the
 * item's position, counted from 1; "取消" only closes it.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Hex strings passed to Color.parseColor when an item is added.
         */
        Default("#333333"), Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * Screens override either onClick or onItemClick; both receive the item's position.
     */
    public abstract static class OnSheetItemClickListener {
        /**
         * Overriding onClick without calling super means onItemClick never runs; the default
         * onItemClick does nothing.
         */
        public void onClick(int which) {
            onItemClick(which);
        }

        public void onItemClick(int which) {
        }
    }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        itemsLayout = (LinearLayout) view.findViewById(R.id.ll_sheet_items);
        // The click listener reads the dialog field only when tapped, by which time the
        // constructor has assigned it.
        view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity and full width make the dialog sit across the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Returns this without doing anything, so it fits the chained style.
     */
    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // The position is the number of rows already in the container plus one, so the third item
        // added reports 3; this relies on ll_sheet_items starting empty.
        final int which = itemsLayout.getChildCount() + 1;
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // A null colour falls back to Default.
        item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Default : color).getColor()));
        // 45 dp converted to pixels for this screen; at density 2.0 that is 90 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                context.getResources().getDisplayMetrics());
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the listener runs, and it also closes when the listener
                // is null.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        itemsLayout.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
