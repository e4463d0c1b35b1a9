/*
 * A plain platform dialog that shows the nearby-filter layout under a downscale popup animation
 * style.
 */
package com.elvivio.boluobelle.dialog;

import android.app.Dialog;
import android.content.Context;

import com.elvivio.boluobelle.R;

public class NearbyFilterDialog extends Dialog {

	public NearbyFilterDialog(Context context) {
		
		super(context, R.style.Popup_Animation_DownScale);
		setContentView(R.layout.include_dialog_nearby_filter);
	}
}
