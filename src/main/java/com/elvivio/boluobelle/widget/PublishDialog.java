/*
 * Declares a Dialog subclass that only passes the context to Dialog and adds no content or
 * behaviour of its own.
 */
package com.elvivio.boluobelle.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The home screen's publish dialog. MainActivity only declares a field of this type; its publish
 * button goes through live/check_add instead.
 */
public class PublishDialog extends Dialog {

    public PublishDialog(Context context) {
        super(context);
    }
}
