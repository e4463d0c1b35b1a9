/*
 * Shows a message banner (avatar, nickname, body, uid and grade icons) and plays one timed effect
 * over it. setData fills the views, picks a tall or a short style and calls startAnimations, which
 * starts three animator sets at once: a 500 ms entrance, a 3000 ms loop of sun, star background
 * and flying stars, and a 500 ms fade-out delayed by 2500 ms that sets the layout GONE. The three
 * sets are kept in fields so that hide, which setData calls first, can cancel a running effect
 * before a new one starts.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.StringUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SpecialEffectLayout extends RelativeLayout {
    /**
     * Kept for the Glide loads and dip-to-pixel conversions that run after construction.
     */
    private Context context;

    private IconLinearLayout iconLayout;
    private TextView uidText;
    private TextView nicknameText;
    private TextView bodyText;

    private LinearLayout bodyLayout;
    private LinearLayout liangLayout;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;


    private ImageView starBg;
    private ImageView avatar;
    private ImageView sun;
    private ImageView liangImage;

    // 入场动画
    private AnimatorSet entranceSet;
    // 星星动画
    private AnimatorSet starSet;
    // 消失动画
    private AnimatorSet exitSet;

    /**
     * Application instance passed to the grade icon layout in setData; the cast needs the app's
     * Application class to be BaseApplication.
     */
    private BaseApplication app;

    private final static int VIEW_TAG = 1001;
    private final static int VIEW_TAG_ALT = 1002;

    public SpecialEffectLayout(Context context) {
        super(context);
        this.context = context;
        this.app = (BaseApplication) this.context.getApplicationContext();
        initViews();
        initHooks();
        initExtras();
    }

    public SpecialEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.app = (BaseApplication) this.context.getApplicationContext();
        initViews();
        initHooks();
        initExtras();
    }

    public SpecialEffectLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.app = (BaseApplication) this.context.getApplicationContext();
        initViews();
        initHooks();
        initExtras();
    }

    /**
     * Inflates the layout into this view and caches every child used later; it must run before
     * setData, since every later method reads these fields.
     */
    public void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_special_effect, this);
        this.iconLayout = (IconLinearLayout) findViewById(R.id.ico_layout);
        this.uidText = (TextView) findViewById(R.id.tv_liang);
        this.nicknameText = (TextView) findViewById(R.id.tv_nickname);
        this.bodyText = (TextView) findViewById(R.id.tv_text);

        this.bodyLayout = (LinearLayout) findViewById(R.id.linear_body);
        this.liangLayout = (LinearLayout) findViewById(R.id.linear_liang);

        this.star1 = (ImageView) findViewById(R.id.iv_star1);
        this.star2 = (ImageView) findViewById(R.id.iv_star2);
        this.star3 = (ImageView) findViewById(R.id.iv_star3);
        this.star4 = (ImageView) findViewById(R.id.iv_star4);
        this.star5 = (ImageView) findViewById(R.id.iv_star5);

        this.starBg = (ImageView) findViewById(R.id.iv_star_bg);
        this.avatar = (ImageView) findViewById(R.id.iv_avatar);
        this.sun = (ImageView) findViewById(R.id.iv_sun);
        this.liangImage = (ImageView) findViewById(R.id.iv_liang_image);
    }

    public void initHooks() {

    }

    public void initExtras() {

    }

    /**
     * Fills the banner from one message and restarts the effect. Calling it again while an effect
     * is running cancels the old sets and begins the new one from the start.
     */
    public void setData(Gpmsg msg) {
        // Cancels any running sets first; otherwise two sets would animate the same views at once.
        hide();
        setVisibility(VISIBLE);
        // The star and sun images are set only once: an empty sun drawable marks the first call,
        // and later calls reuse the loaded images.
        if(sun.getDrawable() == null) {
            sun.setImageResource(R.drawable.ic_new_effect_sun);
            liangImage.setImageResource(R.drawable.ic_effect_liang);
            star1.setImageResource(R.drawable.ic_new_effect_star1);
            star2.setImageResource(R.drawable.ic_new_effect_star2);
            star3.setImageResource(R.drawable.ic_new_effect_star3);
            star4.setImageResource(R.drawable.ic_new_effect_star4);
            star5.setImageResource(R.drawable.ic_new_effect_star5);
        }

        // Loads the avatar cropped to a circle, with no fade, caching both source and result on
        // disk.
        Glide.with(context).load(msg.getAvatar())
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatar);
        nicknameText.setText(msg.getNickName());
        bodyText.setText(msg.getBody());
        uidText.setText(msg.getUidx());
        iconLayout.setGrade(app, StringUtils.toInt(msg.getGrade()),
                StringUtils.toInt(msg.getLevel()),
                msg.getMedal());
        // 超靓
        if(msg.isBeautiful()) {
            // The tall style is 114 dp high and shows the liang row and all five stars; the short
            // style below is 90 dp with the liang row GONE.
            ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
            params.height = DensityUtils.dip2px(context, 114);
            bodyLayout.setLayoutParams(params);
            bodyLayout.setBackground(getResources().getDrawable(R.drawable.ic_liang_effect_bg));
            // Puts the scale pivot in the vertical middle so the entrance scaleY grows out from
            // the center; for example 114 dp at density 2 is 228 px, pivot 114 px.
            bodyLayout.setPivotY(params.height/2);
            liangLayout.setVisibility(VISIBLE);

            star1.setVisibility(VISIBLE);
            star2.setVisibility(VISIBLE);
            star3.setVisibility(VISIBLE);
            star4.setVisibility(VISIBLE);
            star5.setVisibility(VISIBLE);
        }
        // 普靓
        else {
            ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
            params.height = DensityUtils.dip2px(context, 90);
            bodyLayout.setLayoutParams(params);
            bodyLayout.setBackground(getResources().getDrawable(R.drawable.ic_normal_effect_bg));
            bodyLayout.setPivotY(params.height/2);
            liangLayout.setVisibility(GONE);

            // The star animators still run in this style; the stars stay INVISIBLE, so they move
            // without being drawn.
            star1.setVisibility(INVISIBLE);
            star2.setVisibility(INVISIBLE);
            star3.setVisibility(INVISIBLE);
            star4.setVisibility(INVISIBLE);
            star5.setVisibility(INVISIBLE);
        }
        // 开始动画
        startAnimations();
    }

    /**
     * Hides the layout and cancels all three sets. Cancelling an AnimatorSet also delivers
     * onAnimationEnd, so the exit set's listener runs here as well and sets GONE again.
     */
    public void hide() {
        setVisibility(GONE);
        if (entranceSet != null) {
            entranceSet.cancel();
        }
        if (starSet != null) {
            starSet.cancel();
        }
        if (exitSet != null) {
            exitSet.cancel();
        }
    }

    /**
     * Builds and starts new animator sets on each call. The exit fade starts at 2500 ms and lasts
     * 500 ms, so it ends at 3000 ms, together with the 3000 ms star set.
     */
    public void startAnimations() {
        // 入场动画
        ObjectAnimator entranceAnim = ObjectAnimator.ofFloat(bodyLayout, "scaleY", 0.4f, 1f);
        ObjectAnimator entranceAnimAlpha = ObjectAnimator.ofFloat(bodyLayout, "alpha", 0f, 1f);
        ObjectAnimator sunAnimAlpha = ObjectAnimator.ofFloat(sun, "alpha", 0f, 1f);
        // The exit set leaves the avatar at alpha 0. The entrance animators reset only the body
        // and the sun, so the avatar is reset here by hand.
        avatar.setAlpha(1f);
        entranceSet = new AnimatorSet();
        entranceSet.playTogether(entranceAnim, entranceAnimAlpha, sunAnimAlpha);
        entranceSet.setDuration(500);
        entranceSet.start();
        // 开始动画
        // 太阳
        ObjectAnimator sunRotation = ObjectAnimator.ofFloat(sun, "rotation", 0, 360);
        sunRotation.setInterpolator(new LinearInterpolator());
        sunRotation.setDuration(3000);
        // 星星背景
        ValueAnimator starBgAnim = ValueAnimator.ofInt(0, 8);
        starBgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int id = (int) animation.getAnimatedValue();
                if(id % 2 == 0) {
                    starBg.setImageResource(R.drawable.ic_special_effect_star_bg1);
                } else {
                    starBg.setImageResource(R.drawable.ic_special_effect_star_bg2);
                }

            }
        });
        starBgAnim.setDuration(3000);
        // 星星轨迹
        ValueAnimator star1Anim = ValueAnimator.ofObject(new PointEvaluator(),
                new PointF(DensityUtils.dip2px(context, 135), DensityUtils.dip2px(context, 25)),
                new PointF(DensityUtils.dip2px(context, 59), DensityUtils.dip2px(context, 2)));
        // Each star flies in a straight line from the same start point (135, 25) dp to its own end
        // point. It grows while it moves and is sent back and set GONE when it ends.
        star1Anim.addUpdateListener(new PositionUpdateListener(star1));
        star1Anim.addListener(new HideOnEndListener(star1));
        star1Anim.setDuration(3000);
        ValueAnimator star2Anim = ValueAnimator.ofObject(new PointEvaluator(),
                new PointF(DensityUtils.dip2px(context, 135), DensityUtils.dip2px(context, 25)),
                new PointF(DensityUtils.dip2px(context, 80), DensityUtils.dip2px(context, 40)));
        star2Anim.addUpdateListener(new PositionUpdateListener(star2));
        star2Anim.addListener(new HideOnEndListener(star2));
        star2Anim.setDuration(3000);
        ValueAnimator star3Anim = ValueAnimator.ofObject(new PointEvaluator(),
                new PointF(DensityUtils.dip2px(context, 135), DensityUtils.dip2px(context, 25)),
                new PointF(DensityUtils.dip2px(context, 165), DensityUtils.dip2px(context, 45)));
        star3Anim.addUpdateListener(new PositionUpdateListener(star3));
        star3Anim.addListener(new HideOnEndListener(star3));
        star3Anim.setDuration(3000);
        ValueAnimator star4Anim = ValueAnimator.ofObject(new PointEvaluator(),
                new PointF(DensityUtils.dip2px(context, 135), DensityUtils.dip2px(context, 25)),
                new PointF(DensityUtils.dip2px(context, 175), DensityUtils.dip2px(context, 23)));
        star4Anim.addUpdateListener(new PositionUpdateListener(star4));
        star4Anim.addListener(new HideOnEndListener(star4));
        star4Anim.setDuration(3000);
        ValueAnimator star5Anim = ValueAnimator.ofObject(new PointEvaluator(),
                new PointF(DensityUtils.dip2px(context, 135), DensityUtils.dip2px(context, 25)),
                new PointF(DensityUtils.dip2px(context, 170), DensityUtils.dip2px(context, 4)));
        star5Anim.addUpdateListener(new PositionUpdateListener(star5));
        star5Anim.addListener(new HideOnEndListener(star5));
        star5Anim.setDuration(3000);

        // All seven animators run together for 3000 ms.
        starSet = new AnimatorSet();
        starSet.playTogether(sunRotation, starBgAnim,
                star1Anim, star2Anim,
                star3Anim, star4Anim,
                star5Anim);
        starSet.start();

        // 消失动画
        ObjectAnimator bodyAlpha = ObjectAnimator.ofFloat(bodyLayout, "alpha", 1f, 0f);
        ObjectAnimator sunAlpha = ObjectAnimator.ofFloat(sun, "alpha", 1f, 0f);
        ObjectAnimator avatarAlpha = ObjectAnimator.ofFloat(avatar, "alpha", 1f, 0f);
        // The fade takes the body, the sun and the avatar to alpha 0, then the end listener hides
        // the whole layout.
        exitSet = new AnimatorSet();
        exitSet.playTogether(bodyAlpha, sunAlpha, avatarAlpha);
        exitSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The layout hides itself after the fade. Faded views keep alpha 0 until the next
                // entrance restores them.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        exitSet.setDuration(500);
        exitSet.setStartDelay(2500);
        exitSet.start();
    }

    /**
     * Moves its view to each point from the evaluator and sets its scale to the animated fraction,
     * so the star grows from 0 to full size along the path.
     */
    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        public PositionUpdateListener(View v) {
            this.view = v;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            view.setX(point.x);
            view.setY(point.y);
            // The fraction is used here, not the interpolated value, so the scale follows time:
            // for example, halfway through the duration the star is at scale 0.5.
            view.setScaleX(animation.getAnimatedFraction());
            view.setScaleY(animation.getAnimatedFraction());
        }
    }

    /**
     * Interpolates a PointF along a straight line and returns a new point for each frame.
     */
    public class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PointF start = (PointF) startValue;
            PointF end = (PointF) endValue;
            // Example at fraction 0.5 and density 2, for star1: start (270, 50) px and end (118,
            // 4) px give (194, 27) px.
            float x = start.x + fraction * (end.x - start.x);
            float y = start.y + fraction * (end.y - start.y);
            return new PointF(x, y);
        }
    }

    /**
     * When its star's animator ends, moves the star back to the shared start point and sets it
     * GONE; the next setData makes it visible again.
     */
    private class HideOnEndListener implements Animator.AnimatorListener {
        private View view;

        public HideOnEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Uses the same start point as the star paths, so the star is already at the start of
            // its next run.
            view.setX(DensityUtils.dip2px(context, 135));
            view.setY(DensityUtils.dip2px(context, 25));
            view.setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
