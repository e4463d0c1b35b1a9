package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

/**
 * The gender mark after a user name: the male or female icon followed by the age, on a blue
 * (male) or pink (female) ground. Other genders show the age alone.
 */
public class GenderLinearLayout extends LinearLayout {

    private final ImageView genderIcon;
    private final TextView ageText;

    public GenderLinearLayout(Context context) {
        this(context, null);
    }

    public GenderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        genderIcon = new ImageView(context);
        int size = (int) (12 * context.getResources().getDisplayMetrics().density);
        addView(genderIcon, new LayoutParams(size, size));
        ageText = new TextView(context);
        ageText.setTextSize(10);
        ageText.setTextColor(0xFFFFFFFF);
        addView(ageText);
    }

    public void setGender(int gender, int age) {
        if (gender == 1) {
            genderIcon.setVisibility(VISIBLE);
            genderIcon.setImageResource(R.drawable.ic_user_male);
            setBackgroundColor(0xFF0AC3FF);
        } else if (gender == 2) {
            genderIcon.setVisibility(VISIBLE);
            genderIcon.setImageResource(R.drawable.ic_user_female);
            setBackgroundColor(0xFFFF6EA0);
        } else {
            genderIcon.setVisibility(GONE);
            setBackgroundColor(0xFFB6B6B6);
        }
        ageText.setText(String.valueOf(age));
    }
}
