package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvivio.boluobelle.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Floating likes: each addFavor pops a heart at the bottom middle that floats to the top along a
 * random curve, fading out. The room's praise theme picks the hearts' colours.
 */
public class FavorLayout extends RelativeLayout {

	private static final int[][] THEME_COLORS = {
			{0xFFFF4081, 0xFFFF80AB, 0xFFE040FB, 0xFFFF5252},
			{0xFFFFD740, 0xFF69F0AE, 0xFF40C4FF, 0xFFFFAB40}};

	private int[] colors = THEME_COLORS[0];
	private Random random = new Random();
	private Context context;

	public FavorLayout(Context context) {
		super(context);
		this.context = context;
	}

	public FavorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FavorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * A theme without its own colours gets the default hearts.
	 */
	public void setTheme(int theme) {
		colors = theme >= 0 && theme < THEME_COLORS.length ? THEME_COLORS[theme] : THEME_COLORS[0];
	}

	public void addFavor() {
		final ImageView heart = new ImageView(context);
		heart.setImageResource(R.drawable.favor_heart);
		heart.setColorFilter(colors[random.nextInt(colors.length)]);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(CENTER_HORIZONTAL);
		addView(heart, params);

		ObjectAnimator pop = ObjectAnimator.ofPropertyValuesHolder(heart,
				PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1f),
				PropertyValuesHolder.ofFloat("alpha", 0.2f, 1f));
		pop.setDuration(300);

		// From the bottom middle to a random point on the top edge, pulled by one point in the
		// lower half and one in the upper half.
		int width = getWidth();
		int height = getHeight();
		int heartSize = heart.getDrawable().getIntrinsicWidth();
		ArrayList<PointF> points = new ArrayList<PointF>();
		points.add(new PointF((width - heartSize) / 2f, height - heartSize));
		points.add(new PointF(random.nextInt(width + 1), height / 2 + random.nextInt(height / 2 + 1)));
		points.add(new PointF(random.nextInt(width + 1), random.nextInt(height / 2 + 1)));
		points.add(new PointF(random.nextInt(Math.max(1, width - heartSize)), 0));
		ValueAnimator floatUp = ValueAnimator.ofObject(new PathEvaluator(points), points.get(0), points.get(3));
		floatUp.setDuration(3000);
		floatUp.setInterpolator(new LinearInterpolator());
		floatUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF point = (PointF) animation.getAnimatedValue();
				heart.setX(point.x);
				heart.setY(point.y);
				heart.setAlpha(1 - animation.getAnimatedFraction());
			}
		});

		AnimatorSet set = new AnimatorSet();
		set.playSequentially(pop, floatUp);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				removeView(heart);
			}
		});
		set.start();
	}
}
