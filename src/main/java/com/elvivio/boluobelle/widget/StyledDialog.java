/*
 * Dialog that only applies the R.style.MyDialog theme to the context it is given, with no
 * behaviour of its own.
 */
package com.elvivio.boluobelle.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.elvivio.boluobelle.R;

public class StyledDialog extends Dialog {
	
	private Context context;

	public StyledDialog(@NonNull Context context) {
		super(context, R.style.MyDialog);

	}
}
