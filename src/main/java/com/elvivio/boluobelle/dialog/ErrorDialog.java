/*
 * Shows the failed-verification message in the shared face-result layout, with a single button.
 * The back key cannot close the dialog, so the button is the only way out, and it closes the
 * dialog before calling the given listener.
 */
package com.elvivio.boluobelle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

/**
 * Tells the user the face verification failed; the button closes it and runs the listener.
 */
public class ErrorDialog extends Dialog {

    public ErrorDialog(Context context, final View.OnClickListener listener) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_face_result);
        // Without this, the back key could close the dialog and the listener would never run.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_message)).setText(R.string.face_verify_failed);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, so the listener runs after it is gone and can open
                // another screen.
                dismiss();
                listener.onClick(view);
            }
        });
    }
}
