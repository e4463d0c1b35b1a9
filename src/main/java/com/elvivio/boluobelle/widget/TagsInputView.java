/*
 * A horizontal scroll strip of removable tag chips with an edit field for typing new ones. The
 * tags list and the chips in tagContainer are kept in step by every add and remove method, and
 * getString joins the list with commas. Tapping a chip removes it; touching the strip focuses the
 * field and shows the keyboard.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.AppLogger;

import java.util.ArrayList;

public class TagsInputView extends HorizontalScrollView implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Tag strings, in the same order as the chips added to tagContainer.
	 */
	private ArrayList<String> tags = new ArrayList<>();
	private ArrayList<TagItemView> tagViews = new ArrayList<>();
	private LinearLayout tagContainer;
	private EditText input;
	private Context context;
	/**
	 * Marker put on every chip so that onClick reacts only to chip views.
	 */
	private static final int TAG_MARK = 1001;

	public TagsInputView(Context context) {
		super(context);
	}

	public TagsInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.tag_input_layout, this);
		this.input = (EditText) findViewById(R.id.ed_text);
		this.tagContainer = (LinearLayout) findViewById(R.id.linear_tag);
		
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The field is at least two sevenths of the screen width wide, for example 308 px on a
		// 1080 px screen, and at most the full width.
		input.setMinWidth(width*2/7);
		input.setMaxWidth(width);
		setOnTouchListener(this);
	}

	public TagsInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Joins the tags with commas and drops the trailing comma: ["a", "b"] builds "a,b," and
	 * returns "a,b"; an empty list returns "".
	 */
	public String getString() {
		String s0 = "";
		StringBuilder s1 = new StringBuilder();
		for(String s : tags){
			AppLogger.info("s:"+s);
			s1.append(s);
			s1.append(",");
		}
		if(!TextUtils.isEmpty(s1.toString()))
			s0 = s1.substring(0, s1.toString().length()-1).toString();
		return s0;
	}

	public void setTags(ArrayList<String> tags) {
		if (tags != null) {
			// Stores the given list itself, so later adds and removes also change the caller's
			// list.
			this.tags = tags;
			tagContainer.removeAllViewsInLayout();
			for (String s : tags) {
				TagItemView t = new TagItemView(context);
				t.setTagText(s);
				t.setTag(TAG_MARK);
				t.setOnClickListener(this);
				tagContainer.addView(t);
			}
		}
	}

	public void addTag(String tag) {
		tags.add(tag);
		TagItemView t = new TagItemView(context);
		t.setTagText(tag);
		t.setTag(TAG_MARK);
		t.setOnClickListener(this);
		tagContainer.addView(t);
	}

	@Override
	public void onClick(View v) {
		// Equal texts may appear more than once; List.remove drops the first equal entry, which
		// leaves the same list contents whichever chip was tapped.
		if ((Integer) v.getTag() == TAG_MARK) {
			tags.remove(((TagItemView) v).getTagText());
			tagContainer.removeView(v);
		}

	}

	public void addTagFromInput() {
		// Whitespace-only input is ignored; otherwise the trimmed text becomes a tag and the field
		// is cleared.
		if (!input.getText().toString().trim().equals("")) {
			tags.add(input.getText().toString().trim());
			TagItemView t = new TagItemView(context);
			t.setTagText(input.getText().toString().trim());
			t.setTag(TAG_MARK);
			t.setOnClickListener(this);
			tagContainer.addView(t);
			input.setText("");
		}
	}

	public int getSize() {
		return tags.size();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Only ACTION_DOWN is handled. Returning false lets the scroll view still handle the touch
		// and scroll.
		case MotionEvent.ACTION_DOWN:
			input.requestFocus();
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			break;
		}
		return false;
	}

	/**
	 * Removes the last chip and the last string together. At least one tag must exist before this
	 * is called.
	 */
	public void removeLastTag() {
		tagContainer.removeViewAt(tagContainer.getChildCount() - 1);
		tags.remove(tags.size() - 1);
	}
	
	public String getEditText(){
		return input.getText().toString().trim();
	}
}
