/*
 * Builds dialogs on the shared dialog_base layout, which the first setter inflates lazily before
 * filling the title, content area or buttons. Each button wraps the caller's listener, passing
 * BUTTON_POSITIVE for the first button and BUTTON_NEGATIVE for the second, and then dismisses the
 * dialog. The buttons and their bar keep the layout's own visibility until a setter shows them.
 */
package com.elvivio.boluobelle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog with an optional title, a content area filled by setDialogContentView, and up to two
 * buttons. A button press runs its listener and then closes the dialog.
 */
public class BaseDialog extends Dialog {

    /**
     * These fields stay null until ensureFrame runs.
     */
    private TextView titleView;
    private ViewGroup contentView;
    private View buttonBar;
    private Button firstButton;
    private Button secondButton;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // requestWindowFeature must run before any content is set, which is why it sits in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Puts the layout into the dialog's content area; its views are then found with findViewById.
     */
    public void setDialogContentView(int layoutRes) {
        ensureFrame();
        // Earlier content is removed, so calling this again swaps the layout instead of stacking a
        // second one.
        contentView.removeAllViews();
        // attachToRoot true adds the inflated views straight into the content area.
        LayoutInflater.from(getContext()).inflate(layoutRes, contentView, true);
    }

    @Override
    public void setTitle(CharSequence title) {
        ensureFrame();
        titleView.setText(title);
        // A null title hides the view and frees its space.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setFirstButton(CharSequence text, DialogInterface.OnClickListener listener) {
        ensureFrame();
        // Calling this again replaces both the text and the click handler.
        bindButton(firstButton, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setSecondButton(CharSequence text, DialogInterface.OnClickListener listener) {
        ensureFrame();
        bindButton(secondButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void bindButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
                            final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button only closes the dialog.
                if (listener != null) {
                    listener.onClick(BaseDialog.this, which);
                }
                // Dismiss runs after the listener, so the listener can still read the dialog's
                // views.
                dismiss();
            }
        });
    }

    private void ensureFrame() {
        // contentView marks whether the frame is built; setting the layout only once keeps a later
        // setter from wiping what earlier ones filled in.
        if (contentView == null) {
            super.setContentView(R.layout.dialog_base);
            titleView = (TextView) findViewById(R.id.dialog_base_title);
            contentView = (ViewGroup) findViewById(R.id.dialog_base_content);
            buttonBar = findViewById(R.id.dialog_base_buttons);
            firstButton = (Button) findViewById(R.id.dialog_base_first);
            secondButton = (Button) findViewById(R.id.dialog_base_second);
        }
    }
}
