/*
 * A Dialog in the app's MyDialog style, with no layout or listeners set in its own code.
 */
package com.elvivio.boluobelle.widget;

import android.app.Dialog;
import android.content.Context;

import com.elvivio.boluobelle.R;

/**
 * The daily sign-in dialog held by BaseActivity.
 */
public class SigninDialog extends Dialog {

    public SigninDialog(Context context) {
        super(context, R.style.MyDialog);
    }
}
