/*
 * Builds the badge row in code: a level label, a medal image, and a nested layout holding the flag
 * marks. The setGrade overloads fill the level and medal through showGrade. The setImagesVisible
 * overloads rebuild the marks through showMarks, which makes a rounded coloured label for each
 * flag that is set. The two halves are independent, so either can be updated without touching the
 * other.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.IcoInfo;
import com.elvivio.boluobelle.entity.UserGradeInfo;

/**
 * The row of badges after a user name: the level ("LV.12"), the medal picture when there is one,
 * and the marks of the user's ico flags (VIP, official, sale, hot, pretty number).
 */
public class IconLinearLayout extends LinearLayout {

    private final TextView levelView;
    private final ImageView medalView;
    /**
     * Holds only the flag marks, so showMarks can clear them without removing the level label or
     * the medal.
     */
    private final LinearLayout marksLayout;

    public IconLinearLayout(Context context) {
        // Chains to the two-argument constructor so that only one constructor builds the children.
        this(context, null);
    }

    public IconLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Built with the same rounded style as a flag mark; it stays hidden until a grade is set.
        levelView = createMark("", 0xFF0AC3FF);
        levelView.setVisibility(GONE);
        addView(levelView);
        medalView = new ImageView(context);
        medalView.setVisibility(GONE);
        int size = dp(16);
        LayoutParams medalParams = new LayoutParams(size, size);
        medalParams.leftMargin = dp(2);
        addView(medalView, medalParams);
        marksLayout = new LinearLayout(context);
        marksLayout.setOrientation(HORIZONTAL);
        addView(marksLayout);
    }

    public void setGrade(BaseApplication application, UserGradeInfo grade) {
        // A null grade hides both the level and the medal, while the flag marks stay as they are.
        if (grade == null) {
            levelView.setVisibility(GONE);
            medalView.setVisibility(GONE);
            return;
        }
        showGrade(grade.getLv(), grade.getMedal_image());
    }

    public void setGrade(BaseApplication application, int grade, int level, String medal) {
        // A positive level wins; otherwise grade is shown. For example, grade 5 with level 0 gives
        // "LV.5".
        showGrade(level > 0 ? level : grade, medal);
    }

    private void showGrade(int level, String medal) {
        levelView.setText("LV." + level);
        levelView.setVisibility(VISIBLE);
        // A null or empty medal hides the image instead of loading nothing into it.
        if (TextUtils.isEmpty(medal)) {
            medalView.setVisibility(GONE);
        } else {
            medalView.setVisibility(VISIBLE);
            ImageLoader.display(medalView, medal);
        }
    }

    public void setImagesVisible(IcoInfo ico) {
        setImagesVisible(ico, true);
    }

    /**
     * showPretty false leaves out the pretty-number mark (a screen that shows it elsewhere).
     */
    public void setImagesVisible(IcoInfo ico, boolean showPretty) {
        showMarks(ico, showPretty, Integer.MAX_VALUE);
    }

    /**
     * At most maxMarks marks, in the order VIP, official, sale, hot, pretty number.
     */
    public void setImagesVisible(IcoInfo ico, int maxMarks) {
        showMarks(ico, true, maxMarks);
    }

    private void showMarks(IcoInfo ico, boolean showPretty, int maxMarks) {
        // Old marks are removed on every call so repeated calls do not stack. A null ico leaves
        // the row empty.
        marksLayout.removeAllViews();
        if (ico == null) {
            return;
        }
        // The three arrays are parallel: index i gives a mark's text, flag and colour, and their
        // order sets the display order.
        String[] texts = {"VIP", "官", "销", "热", "靓"};
        boolean[] flags = {ico.isVip(), ico.isOfficial(), ico.isSale(), ico.isHeat(),
                showPretty && ico.isBeautiful()};
        int[] colors = {0xFFFFB300, 0xFFEF5B5B, 0xFFFF9800, 0xFFFF4081, 0xFFB388FF};
        // maxMarks counts marks added, not flags tested. For example, maxMarks 2 with VIP, hot and
        // pretty set shows VIP and hot only.
        for (int i = 0; i < texts.length && marksLayout.getChildCount() < maxMarks; i++) {
            if (flags[i]) {
                marksLayout.addView(createMark(texts[i], colors[i]));
            }
        }
    }

    private TextView createMark(String text, int color) {
        TextView mark = new TextView(getContext());
        mark.setText(text);
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mark.setGravity(Gravity.CENTER);
        mark.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(3));
        mark.setBackgroundDrawable(background);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(2);
        mark.setLayoutParams(params);
        return mark;
    }

    private int dp(float value) {
        // Converts dp to pixels with the display metrics and truncates; at density 3, dp(16) is
        // 48.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
