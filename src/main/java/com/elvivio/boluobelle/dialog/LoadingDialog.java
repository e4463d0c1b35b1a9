/*
 * A non-cancelable loading dialog with a fixed style and layout, whose dismiss does nothing unless
 * the dialog is showing.
 */
package com.elvivio.boluobelle.dialog;

import android.content.Context;

import com.elvivio.boluobelle.BaseDialog;
import com.elvivio.boluobelle.R;

public class LoadingDialog extends BaseDialog {
	
	public LoadingDialog(Context context, String loadingText) {
		super(context,R.style.loadingDialog);
		initView();
	}
	
	public LoadingDialog(Context context) {
		this(context, "");
	}
	
	private void initView() {
		setContentView(R.layout.common_flipping_loading_diloag);
		setCancelable(false);
	}
	
	public void setLoadingText(String text) {
	}
	
	@Override
	public void dismiss() {
		
		// This guard lets callers call dismiss more than once, or before show, without reaching
		// the base dismiss.
		if (isShowing()) {
			super.dismiss();
		}
	}
}
