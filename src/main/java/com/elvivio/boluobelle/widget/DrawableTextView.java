/*
 * A compound view that inflates a layout into itself and keeps a text view and a dot image from
 * it. The text setters and getters pass straight through to that text view. setImageDrawable shows
 * the dot for a non-null drawable and hides it for null.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

public class DrawableTextView extends RelativeLayout {
	
	private Context context;
	private TextView textView;
	private ImageView dotView;

	public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initViews();
	}

	public DrawableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}

	public DrawableTextView(Context context) {
		super(context);
		this.context=context;
		initViews();
	}
	
	/**
	 * Each constructor calls this once. The layout is inflated with this view as its parent, so
	 * each further call would add another set of children.
	 */
	public void initViews(){
		LayoutInflater.from(context).inflate(R.layout.layout_drawble_textview,this);
		textView = (TextView) findViewById(R.id.tv_text);
		dotView = (ImageView) findViewById(R.id.iv_dot);
	}
	
	/**
	 * The unit is a TypedValue unit constant, so COMPLEX_UNIT_SP with 14 gives 14sp text.
	 */
	public void setTextSize(int unit,float size){
		textView.setTextSize(unit, size);
	}
	
	public void setTypeface(Typeface tf, int style) {
		textView.setTypeface(tf, style);
    }
	
	public void setTextColor(int color){
		textView.setTextColor(color);
	}
	
	public void setAllCaps(boolean allCaps){
		textView.setAllCaps(allCaps);
	}
	
	public CharSequence getText(){
		return textView.getText();
	}
	
	public void setText(CharSequence text){
		textView.setText(text);
	}
	
	/**
	 * A null drawable sets the dot to GONE, so it takes no layout space. Any other drawable makes
	 * it VISIBLE before the image is set.
	 */
	public void setImageDrawable(Drawable drawable){
		if(drawable==null){
			dotView.setVisibility(View.GONE);
		}else{
			dotView.setVisibility(View.VISIBLE);
		}
		dotView.setImageDrawable(drawable);
	}
	
	public void setSingleLine(){
		textView.setSingleLine();
	}

}
