/*
 * A ToggleButton with no label and the tag_bg background whose checked state can be locked off.
 * While checkEnable is false every setChecked call is ignored, and disabling also forces the state
 * to unchecked.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elvivio.boluobelle.R;

public class TagView extends android.widget.ToggleButton {
    private boolean checkEnable = true;

    public TagView(Context context) {
        super(context);
        initDefaults();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        initDefaults();

    }

    private void initDefaults() {
        // Null on/off texts stop ToggleButton from replacing the label when the state changes, so
        // the empty text set next stays.
        setTextOn(null);
        setTextOff(null);
        setText("");
        setBackgroundResource(R.drawable.tag_bg);
    }

    public void setCheckEnable(boolean isEnable) {
        checkEnable = isEnable;
        if(!checkEnable) {
            // Calls super because the override below would drop the call once checkEnable is
            // false.
            super.setChecked(false);
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        if(checkEnable) {
            super.setChecked(isChecked);
        }
    }


    

}
