/*
 * A tag chip that inflates tag_item and gets and sets the text of its one TextView.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

public class TagItemView extends RelativeLayout {
    private TextView tagView;

    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tag_item, this);
        this.tagView = (TextView) findViewById(R.id.tv_tag);
    }

    public TagItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tag_item, this);
        this.tagView = (TextView) findViewById(R.id.tv_tag);
    }

    public void setTagText(String s) {
        tagView.setText(s);
    }

    /**
     * Returns the shown text as a String; TagsInputView uses it to find which tag entry to remove.
     */
    public String getTagText() {
        return tagView.getText().toString();
    }
}
