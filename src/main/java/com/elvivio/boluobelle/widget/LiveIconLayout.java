/*
 * A small rounded tag with a text label and a colored background. The constructor inflates the
 * layout and builds one GradientDrawable with a 4dp corner radius. setIconType then picks the
 * label, text color and background color for type "1", "2" or "4" and applies them through
 * applyBackground.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.utils.DensityUtils;

public class LiveIconLayout extends LinearLayout {

    private Context context;

    private LinearLayout iconLayout;
    private ImageView iconImage;
    private TextView iconText;

    /**
     * One drawable is created per view and reused by every setIconType call. Each call only
     * changes its color.
     */
    private GradientDrawable iconBackground;

    public LiveIconLayout(Context context) {
        this(context, null, 0);
    }

    public LiveIconLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {
        inflate(context, R.layout.layout_live_icon, this);
        iconLayout = (LinearLayout) findViewById(R.id.ll_icon);
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        iconText = (TextView) findViewById(R.id.tv_icon);

        // dp2px converts 4 density-independent pixels to device pixels for the corner radius, so
        // the rounding looks the same across screen densities.
        iconBackground = new GradientDrawable();
        iconBackground.setCornerRadius(DensityUtils.dp2px(context, 4));

    }

    private void initListeners() {


    }

    /**
     * Recolors the shared drawable and then attaches it. Because the drawable is reused, the last
     * color set wins for whatever view holds it.
     */
    private void applyBackground(LinearLayout target, int color) {
        iconBackground.setColor(color);
        if (Build.VERSION.SDK_INT <= 16) {
            target.setBackgroundDrawable(iconBackground);
        } else {
            target.setBackground(iconBackground);
        }
    }

    /**
     * Only "1", "2" and "4" are handled. Any other value, or null, changes nothing, so the tag
     * keeps its previous label and colors.
     */
    public void setIconType(String iconType) {
        if ("1".equals(iconType)) {
            iconText.setText("官 方");
            iconText.setTextColor(getResources().getColor(R.color.white));
            int color = context.getResources().getColor(R.color.live_chat_official);
            applyBackground(iconLayout, color);
        } else if ("2".equals(iconType)) {
            iconText.setText("销 售");
            iconText.setTextColor(getResources().getColor(R.color.white));
            int color = context.getResources().getColor(R.color.live_chat_sale);
            applyBackground(iconLayout, color);
        } else if ("4".equals(iconType)) {
            iconText.setText("新 人");
            // Type "4" uses a fixed hex text color instead of the white resource used by the other
            // two types.
            iconText.setTextColor(Color.parseColor("#964b00"));
            int color = context.getResources().getColor(R.color.live_chat_newcomers);
            applyBackground(iconLayout, color);
        }
    }

}
