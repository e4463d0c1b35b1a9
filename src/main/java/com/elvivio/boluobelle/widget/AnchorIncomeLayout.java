/*
 * Shows running totals of gold, credit and bonus in a body that the user can expand or collapse,
 * plus short-lived popups for each new increment. The constructor inflates the layout, binds views
 * and wires two click toggles that keep bodyLayout and detailIcon in opposite visibility, then
 * calls the onLayoutReady hook. updateIncome adds each increment into one AnchorIncomeInfo and
 * refreshes the texts. The showAdd methods display an increment for one second or, for gold, until
 * a frame sequence finishes, and return false while their popup is already visible.
 * playEnterAnimation and playExitAnimation slide and scale bodyLayout in and out.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.AnchorIncomeInfo;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.StringUtils;

public class AnchorIncomeLayout extends FrameLayout {
    private LinearLayout headLayout, bodyLayout, addBonusLayout, addCreditLayout, addGoldLayout;
    private TextView goldText, bonusText, creditText;
    private TextView addBonusText, addCreditText, addGoldText;
    private FrameLayout rootFrame;
    private ImageView detailIcon, addGoldIcon;
    private Context context;
    private AnchorIncomeInfo income;
    /**
     * Public type codes that select the frame array in animateFrames; gold of 1000 or more picks
     * GENEROUS_TYPE.
     */
    public final int STINGY_TYPE = 1001;
    public final int GENEROUS_TYPE = 1002;
    private final int BASE_TYPE = 1000;
    /**
     * Drawables shown in array order, one every 50 ms: these 20 frames finish after 1000 ms.
     */
    private int[] stingyIcons = new int[]{
            R.drawable.ic_stingy_01,
            R.drawable.ic_stingy_02,
            R.drawable.ic_stingy_03,
            R.drawable.ic_stingy_06,
            R.drawable.ic_stingy_07,
            R.drawable.ic_stingy_08,
            R.drawable.ic_stingy_10,
            R.drawable.ic_stingy_12,
            R.drawable.ic_stingy_13,
            R.drawable.ic_stingy_15,
            R.drawable.ic_stingy_16,
            R.drawable.ic_stingy_18,
            R.drawable.ic_stingy_20,
            R.drawable.ic_stingy_21,
            R.drawable.ic_stingy_22,
            R.drawable.ic_stingy_25,
            R.drawable.ic_stingy_26,
            R.drawable.ic_stingy_27,
            R.drawable.ic_stingy_29,
            R.drawable.ic_stingy_30,
    };
    /**
     * These 18 frames finish after 900 ms at the same 50 ms step.
     */
    private int[] generousIcons = new int[]{
            R.drawable.ic_generous_01,
            R.drawable.ic_generous_02,
            R.drawable.ic_generous_03,
            R.drawable.ic_generous_04,
            R.drawable.ic_generous_05,
            R.drawable.ic_generous_06,
            R.drawable.ic_generous_07,
            R.drawable.ic_generous_08,
            R.drawable.ic_generous_09,
            R.drawable.ic_generous_10,
            R.drawable.ic_generous_11,
            R.drawable.ic_generous_12,
            R.drawable.ic_generous_13,
            R.drawable.ic_generous_14,
            R.drawable.ic_generous_15,
            R.drawable.ic_generous_16,
            R.drawable.ic_generous_17,
            R.drawable.ic_generous_18,

    };

    /**
     * Called once, when animateFrames runs past the last frame.
     */
    public interface FrameFinishCallback {

        void onFinished();
    }

    public AnchorIncomeLayout(@NonNull Context context) {
        this(context, null);
    }

    public AnchorIncomeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorIncomeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_anchor_income, this);
        bindViews();
        bindClickListeners();
        // Runs last, after views and listeners exist. Because it runs inside this constructor, an
        // override executes before the subclass's own field initializers.
        onLayoutReady();
    }

    public void bindViews() {
        bonusText = (TextView) findViewById(R.id.tv_bonus);
        creditText = (TextView) findViewById(R.id.tv_credit);
        goldText = (TextView) findViewById(R.id.tv_gold);
        bodyLayout = (LinearLayout) findViewById(R.id.linear_body);
        headLayout = (LinearLayout) findViewById(R.id.linear_head);
        detailIcon = (ImageView) findViewById(R.id.iv_to_detail);
        addGoldIcon = (ImageView) findViewById(R.id.iv_add_gold);
        rootFrame = (FrameLayout) findViewById(R.id.frame_root);
        addBonusLayout = (LinearLayout) findViewById(R.id.linear_add_bonus);
        addCreditLayout = (LinearLayout) findViewById(R.id.linear_add_credit);
        addGoldLayout = (LinearLayout) findViewById(R.id.linear_add_gold);
        addBonusText = (TextView) findViewById(R.id.tv_add_bonus);
        addCreditText = (TextView) findViewById(R.id.tv_add_credit);
        addGoldText = (TextView) findViewById(R.id.tv_add_gold);
    }

    public void bindClickListeners() {
        // Tapping the detail icon expands the body; tapping the header collapses it and shows the
        // icon again.
        detailIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bodyLayout.setVisibility(View.VISIBLE);
                detailIcon.setVisibility(View.GONE);
            }
        });
        headLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bodyLayout.setVisibility(View.GONE);
                detailIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * override this method to get notify while view inited.
     */
    public void onLayoutReady() {
    }


    /**
     * Moves addCreditLayout from this view into the caller's RelativeLayout, to the right of and
     * top-aligned with the given bodyLayout with a 10dp left margin. The rules resolve only if
     * that bodyLayout has an id. After one call the view's parent is root, so removeView on
     * rootFrame no longer detaches it and addView then finds it still attached.
     */
    public void setCreditLocation(LinearLayout bodyLayout, RelativeLayout root) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, bodyLayout.getId());
        params.addRule(RelativeLayout.ALIGN_TOP, bodyLayout.getId());
        params.setMargins(DensityUtils.dpToPx(context, 10), 0, 0, 0);
        rootFrame.removeView(addCreditLayout);
        root.addView(addCreditLayout, params);
    }

    public void playEnterAnimation() {
        // Slides bodyLayout's x from 100dp to 92dp in 300 ms, then scales X and Y from 0 to 1.
        ObjectAnimator slide = ObjectAnimator.ofFloat(bodyLayout, "x", DensityUtils.dpToPx(context, 100),
                DensityUtils.dpToPx(context, 92));
        slide.setDuration(300);
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Sets the expanded state at the start: body visible, icon hidden and shifted 10dp
                // for its later return.
                bodyLayout.setVisibility(View.VISIBLE);
                detailIcon.setVisibility(View.GONE);
                detailIcon.setTranslationX(DensityUtils.dpToPx(context, 10));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting translationX after animating x puts the body back at its laid-out
                // left, not at 92dp, unless the two coincide.
                bodyLayout.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator blowUpX = ObjectAnimator.ofFloat(bodyLayout, "scaleX", 0, 1);
        ObjectAnimator blowUpY = ObjectAnimator.ofFloat(bodyLayout, "scaleY", 0, 1);
        blowUpX.setStartDelay(300);
        blowUpX.setDuration(300);
        blowUpY.setStartDelay(300);
        blowUpY.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        // playSequentially still honours each start delay, so the stages run at 0–300, 600–900 and
        // 1200–1500 ms, and width grows before height.
        set.playSequentially(slide, blowUpX, blowUpY);
        set.start();
    }

    public void playExitAnimation() {
        // All three run together. The shrinks wait 300 ms, so the slide from x 0 to 8dp ends first
        // and the scale reaches 0 at 600 ms.
        ObjectAnimator slide = ObjectAnimator.ofFloat(bodyLayout, "x", 0, DensityUtils.dpToPx(context, 8));
        slide.setDuration(300);
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(bodyLayout, "scaleX", 1, 0);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(bodyLayout, "scaleY", 1, 0);
        shrinkX.setStartDelay(300);
        shrinkX.setDuration(300);
        shrinkY.setStartDelay(300);
        shrinkY.setDuration(300);
        shrinkX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the collapsed state: body hidden, icon shown, and x returned to 100dp,
                // where the enter slide begins.
                bodyLayout.setVisibility(View.GONE);
                detailIcon.setVisibility(View.VISIBLE);
                bodyLayout.setX(DensityUtils.dpToPx(context, 100));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(slide, shrinkX, shrinkY);
        set.start();

    }

    /**
     * Adds the argument's credit, bonus and gold to the running totals; the first call starts from
     * a newly constructed AnchorIncomeInfo. With 50 gold already counted, an increment of 30
     * displays 80.
     */
    public void updateIncome(AnchorIncomeInfo income) {
        if (this.income == null) {
            this.income = new AnchorIncomeInfo();
        }
        // The show flag is replaced, not combined, so the whole view's visibility follows the
        // latest increment.
        this.income.setIs_show(income.is_show());
        this.income.setCredit(this.income.getCredit() + income.getCredit());
        this.income.setBonus(this.income.getBonus() + income.getBonus());
        this.income.setGold(this.income.getGold() + income.getGold());
        this.setVisibility(this.income.is_show() ? View.VISIBLE : View.GONE);
        this.goldText.setText(StringUtils.formatNumber(this.income.getGold(), 1));
        this.creditText.setText(StringUtils.formatNumber(this.income.getCredit(), 1) + "");
        this.bonusText.setText(StringUtils.formatNumber(this.income.getBonus(), 1));
    }

    public boolean isAddBonusShowing() {
        return addBonusLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isAddGoldShowing() {
        return addGoldLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isAddCreditShowing() {
        return addCreditLayout.getVisibility() == View.VISIBLE;
    }

    public boolean showAddBonus(final AnchorIncomeInfo income) {
        // While the previous bonus popup is visible, this increment is not shown and nothing
        // changes.
        if (isAddBonusShowing()) {
            return false;
        }

        // The bottom margin depends on the body state: 168dp when detailIcon is hidden (expanded)
        // and 98dp when it is shown (collapsed).
        if (detailIcon.getVisibility() == View.GONE) {
            LayoutParams params = (LayoutParams) addBonusLayout.getLayoutParams();
            params.setMargins(0,
                    0,
                    DensityUtils.dpToPx(context, 20),
                    DensityUtils.dpToPx(context, 168));
            addBonusLayout.setLayoutParams(params);
        } else {
            LayoutParams params = (LayoutParams) addBonusLayout.getLayoutParams();
            params.setMargins(0,
                    0,
                    DensityUtils.dpToPx(context, 20),
                    DensityUtils.dpToPx(context, 98));
            addBonusLayout.setLayoutParams(params);
        }
        addBonusLayout.setVisibility(View.VISIBLE);
        addBonusText.setText(income.getBonus() + "");
        // Hides the popup after 1000 ms; until then isAddBonusShowing blocks new bonus popups.
        addBonusLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                addBonusLayout.setVisibility(View.GONE);
            }
        }, 1000);
        return true;
    }

    public boolean showAddCredit(final AnchorIncomeInfo income) {
        if (isAddCreditShowing()) {
            return false;
        }
        addCreditLayout.setVisibility(View.VISIBLE);
        addCreditText.setText(income.getCredit() + "");
        addCreditLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                addCreditLayout.setVisibility(View.GONE);
            }
        }, 1000);
        return true;
    }

    public boolean showAddGold(final AnchorIncomeInfo income) {
        if (isAddGoldShowing()) {
            return false;
        }
        addGoldLayout.setVisibility(View.VISIBLE);
        addGoldText.setText(income.getGold() + "");
        // One mutable decode of the first frame becomes inBitmap, so later decodes with these
        // options may reuse that bitmap's memory.
        final BitmapFactory.Options options = new BitmapFactory.Options();//获取资源图片
        options.inMutable = true;
        options.inSampleSize = 1;//图片压缩倍数
        options.inBitmap = BitmapFactory.decodeResource(context.getResources(), income.getGold() >= 1000 ? generousIcons[0] : stingyIcons[0], options);
        // The threshold is 1000: gold 999 plays the 20 stingy frames and gold 1000 the 18 generous
        // ones. The popup hides in the finish callback rather than on a timer.
        final int type = income.getGold() >= 1000 ? GENEROUS_TYPE : STINGY_TYPE;
        animateFrames(type, 0, options, new FrameFinishCallback() {
            @Override
            public void onFinished() {
                addGoldLayout.setVisibility(View.GONE);
            }
        });
        return true;
    }

    /**
     * Shows the frames of the given type one after another, 50 ms apart.
     *
     * @param callback   回调监听，用于判断动画执行结果
     */
    public void animateFrames(final int type, final int frameIndex, final BitmapFactory.Options options, final FrameFinishCallback callback) {
        // index holds a drawable resource id, not a position in the array.
        int index;
        switch (type) {
            case GENEROUS_TYPE:
                // Past the last frame, the icon is cleared and completion is reported, and no
                // further frame is posted.
                if (frameIndex >= generousIcons.length) {
                    addGoldIcon.setImageResource(0);
                    callback.onFinished();
                    return;
                }
                index = generousIcons[frameIndex];

                break;
            case STINGY_TYPE:
                if (frameIndex >= stingyIcons.length) {
                    addGoldIcon.setImageResource(0);
                    callback.onFinished();
                    return;
                }
                index = stingyIcons[frameIndex];
                break;
            default:
                index = 0;
                break;
        }
        // Each frame is decoded and shown now, and the next index is posted 50 ms later on the
        // icon's handler. Steps are separate posted runnables, so the call stack does not grow
        // with the frame count.
        addGoldIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), index, options));
        addGoldIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateFrames(type, frameIndex + 1, options, callback);
            }
        }, 50);
    }
}
