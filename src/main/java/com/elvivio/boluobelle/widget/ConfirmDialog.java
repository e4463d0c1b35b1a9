/*
 * Wraps a platform Dialog around one inflated layout whose parts (icon, title, message, custom
 * content, divider, two buttons) are hidden until their setters turn them on. Each setter returns
 * this for chaining. show() decides whether the button row and divider appear, sizes the window
 * and starts any countdown, and dismiss() cancels that countdown. builder() clears visibility,
 * button listeners, compact mode and the countdown, but gravity, padding, orientation and
 * cancelability set earlier stay on a reused dialog.
 */
package com.elvivio.boluobelle.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

/**
 * The app's confirm dialog, set up with a chain: new ConfirmDialog(ctx).builder().setTitle(..)
 * .setMsg(..).setPositiveButton(..).setNegativeButton(..).show(). A button press runs its
 * listener and closes the dialog (addPositiveButton can keep it open). Only the parts that were
 * set are shown. builder(), create(), prepare() and the other no-argument entry names only start
 * the chain; a dialog kept in a field can be set up again and shown again.
 */
public class ConfirmDialog {

    /**
     * ARGB badge colours, indexed by the setIconType type minus one.
     */
    private static final int[] ICON_COLORS = {0xFF0AC3FF, 0xFFFFB300, 0xFFEF5B5B};

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout rootLayout;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentLayout;
    private final View lineView;
    private final LinearLayout buttonLayout;
    private final Button negativeButton;
    private final Button positiveButton;
    /**
     * Both are cleared by builder() and read only in show().
     */
    private boolean compact;
    private int countdownSeconds;
    /**
     * Bound to the main looper, so the countdown dismiss runs on the UI thread wherever show was
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ConfirmDialog(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's layout attributes are not applied; show() sets
        // the width itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_confirm_root);
        iconView = (ImageView) view.findViewById(R.id.iv_confirm_icon);
        titleView = (TextView) view.findViewById(R.id.tv_confirm_title);
        messageView = (TextView) view.findViewById(R.id.tv_confirm_msg);
        contentLayout = (FrameLayout) view.findViewById(R.id.fl_confirm_content);
        lineView = view.findViewById(R.id.v_confirm_line);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_confirm_buttons);
        negativeButton = (Button) view.findViewById(R.id.btn_confirm_neg);
        positiveButton = (Button) view.findViewById(R.id.btn_confirm_pos);
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
    }

    public ConfirmDialog builder() {
        // Hides every optional part so a dialog kept in a field starts blank; a part reappears
        // only when its setter runs again.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        contentLayout.removeAllViews();
        contentLayout.setVisibility(View.GONE);
        // Old listeners are dropped so a reused dialog cannot run a previous caller's action.
        positiveButton.setOnClickListener(null);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setOnClickListener(null);
        negativeButton.setVisibility(View.GONE);
        compact = false;
        countdownSeconds = 0;
        return this;
    }

    public ConfirmDialog create() {
        return this;
    }

    public ConfirmDialog prepare() {
        return this;
    }

    public ConfirmDialog build() {
        return this;
    }

    public ConfirmDialog init() {
        return this;
    }

    public ConfirmDialog configure() {
        return this;
    }

    public ConfirmDialog withDefaults() {
        return this;
    }

    public ConfirmDialog setDefaultStyle() {
        return this;
    }

    public ConfirmDialog setDefaults() {
        return this;
    }

    public ConfirmDialog setButtonStyle() {
        return this;
    }

    public ConfirmDialog setup() {
        return this;
    }

    public ConfirmDialog applyLayout() {
        return this;
    }

    /**
     * Changes nothing; two buttons appear only when both button setters run.
     */
    public ConfirmDialog setTwoButtons() {
        return this;
    }

    public ConfirmDialog centerButtons() {
        // The gravity stays until changed again, since builder() does not reset it.
        buttonLayout.setGravity(Gravity.CENTER);
        return this;
    }

    public ConfirmDialog disableCancel() {
        return setCancelable(false);
    }

    public ConfirmDialog setNotCancelable() {
        return setCancelable(false);
    }

    public ConfirmDialog setCancelable() {
        return setCancelable(true);
    }

    /**
     * One flag covers both the back key and a touch outside the window.
     */
    public ConfirmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ConfirmDialog hideTitle() {
        titleView.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog showTitleBar() {
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        // A null title hides the view; an empty string still shows it.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMsg(String message) {
        return setMessage(message);
    }

    /**
     * Takes styled text, such as the result of Html.fromHtml, with the same null rule as
     * setMessage.
     */
    public ConfirmDialog setHtmlMessage(Spanned message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * A long message: left-aligned instead of centred.
     */
    public ConfirmDialog setDetailsEnabled() {
        messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return this;
    }

    /**
     * A round badge above the title: 1 blue, 2 yellow, 3 red.
     */
    public ConfirmDialog setIconType(int type) {
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        // Example: type 2 selects index 1, the yellow; 0, 4 or any other number falls back to
        // gray.
        badge.setColor(type >= 1 && type <= ICON_COLORS.length ? ICON_COLORS[type - 1] : Color.GRAY);
        iconView.setImageDrawable(badge);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The user's avatar above the title (the link-mic invite).
     */
    public ConfirmDialog setAvatar(String url) {
        // Uses the same image view as the badge, so whichever of setIconType and setAvatar runs
        // last wins.
        com.elvivio.boluobelle.common.ImageLoader.load(iconView, url);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setView(View view) {
        contentLayout.removeAllViews();
        // A view can have only one parent, so it is detached from any previous one; adding it
        // otherwise throws.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentLayout.addView(view);
        contentLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setContentPadding(int left, int top, int right, int bottom) {
        contentLayout.setPadding(left, top, right, bottom);
        return this;
    }

    public ConfirmDialog setMessagePadding(int left, int top, int right, int bottom) {
        messageView.setPadding(left, top, right, bottom);
        return this;
    }

    public ConfirmDialog setPadding(int left, int top, int right, int bottom) {
        // Alias of setMessagePadding; setInsets pads the whole root instead.
        return setMessagePadding(left, top, right, bottom);
    }

    public ConfirmDialog setInsets(int left, int top, int right, int bottom) {
        rootLayout.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * Buttons one above the other, each the full width.
     */
    public ConfirmDialog setVertical() {
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        // Both buttons take the positive button's current height, so the two rows match.
        negativeButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                positiveButton.getLayoutParams().height));
        positiveButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                positiveButton.getLayoutParams().height));
        return this;
    }

    /**
     * No buttons; used with setCountdown, which closes the dialog by itself.
     */
    public ConfirmDialog setCompact() {
        // Read only in show(); buttons set while compact keep their listeners but stay hidden.
        compact = true;
        return this;
    }

    /**
     * Closes the dialog the given number of seconds after it is shown.
     */
    public ConfirmDialog setCountdown(int seconds) {
        countdownSeconds = seconds;
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        return addPositiveButton(text, listener, true);
    }

    /**
     * A second button added goes beside the first (MessageNoticeFragment: "确认" then "取消").
     */
    public ConfirmDialog addButton(String text, View.OnClickListener listener) {
        // The first addButton after builder() fills the positive button, since builder() hid it;
        // the next one goes to the negative button, and further calls rebind the negative button.
        if (positiveButton.getVisibility() == View.VISIBLE) {
            return setNegativeButton(text, listener);
        }
        return addPositiveButton(text, listener, true);
    }

    /**
     * dismissOnClick false keeps the dialog open after the listener ran.
     */
    public ConfirmDialog addPositiveButton(String text, View.OnClickListener listener, boolean dismissOnClick) {
        // dismissOnClick travels to bindButton, which decides on each click whether to close.
        bindButton(positiveButton, text, listener, dismissOnClick);
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener, true);
        return this;
    }

    public ConfirmDialog addNegativeButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    private void bindButton(Button button, String text, final View.OnClickListener listener,
                            final boolean dismissOnClick) {
        // A null text keeps whatever the button showed before.
        if (text != null) {
            button.setText(text);
        }
        // Making the button visible is what show() later counts as having buttons.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, so it can still read the dialog's views before dismiss.
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismissOnClick) {
                    dismiss();
                }
            }
        });
    }

    public void show() {
        boolean hasButtons = positiveButton.getVisibility() == View.VISIBLE
                || negativeButton.getVisibility() == View.VISIBLE;
        // Example: compact with two buttons set still hides the row; having no buttons at all also
        // hides it, and the divider follows the row.
        buttonLayout.setVisibility(compact || !hasButtons ? View.GONE : View.VISIBLE);
        lineView.setVisibility(buttonLayout.getVisibility());
        dialog.show();
        // The width is applied after dialog.show(); 80 % of a 1080 px wide screen is 864 px.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        dialog.getWindow().setAttributes(lp);
        // Example: a countdown of 3 posts a dismiss after 3000 ms; the long multiply keeps large
        // values from overflowing int.
        if (countdownSeconds > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, countdownSeconds * 1000L);
        }
    }

    /**
     * Same as show(); close() and isOpen() below are likewise aliases.
     */
    public void showDialog() {
        show();
    }

    public void dismiss() {
        // Removing every pending callback stops the countdown when the dialog closes early, so it
        // cannot close a later show.
        handler.removeCallbacksAndMessages(null);
        // Checked first, so a second call does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void close() {
        dismiss();
    }

    /**
     * True from dialog.show() until the dialog is dismissed or cancelled by the user.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public boolean isOpen() {
        return isShowing();
    }
}
