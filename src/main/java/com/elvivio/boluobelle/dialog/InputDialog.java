/*
 * Wraps the shared dialog base around a single text field and exposes that field's trimmed text.
 * One or two buttons are mapped onto the base's first and second button slots.
 */
package com.elvivio.boluobelle.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elvivio.boluobelle.BaseDialog;
import com.elvivio.boluobelle.R;

public class InputDialog extends BaseDialog {

	private EditText editText;
	
	/**
	 * The content view must be set before the lookup, or findViewById has no field to find.
	 */
	public InputDialog(Context context) {
		super(context, 0);
		setDialogContentView(R.layout.include_dialog_edittext);
		editText = (EditText) findViewById(R.id.dialog_edittext_enter);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}
	
	public void setPositiveButton(CharSequence title, DialogInterface.OnClickListener listener) {
		super.setFirstButton(title, listener);
	}
	
	public void setButtons(CharSequence positiveText, DialogInterface.OnClickListener positiveListener, CharSequence negativeText, DialogInterface.OnClickListener negativeListener) {
		super.setFirstButton(positiveText, positiveListener);
		super.setSecondButton(negativeText, negativeListener);
	}
	
	/**
	 * 获取输入框中的内容
	 */
	public String getInputText() {
		
		// Returns null rather than an empty string when the field is empty or only whitespace, so
		// callers must check for null; for example, "  ab " gives "ab".
		return isBlank(editText) ? null : editText.getText().toString().trim();
	}
	
	/**
	 * 判断输入框是否为空
	 * @param field
	 * @return 为空返回true；否则返回false
	 */
	private boolean isBlank(EditText field) {
		
		String text = field.getText().toString().trim();
		return (text == null || text.length() <= 0) ? true : false;
	}

	/**
	 * 对输入框请求焦点
	 */
	public void requestInputFocus() {
		
		editText.requestFocus();
	}
}
