package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.elvivio.boluobelle.storage.AppLogger;

/**
 * Row of digit images showing a number, with child 0 always a placeholder image. Each digit can
 * roll forward to the matching digit of a target number.
 */
public class ErnieLayout extends LinearLayout {
	private int[] digitImageIds;
	private Context context;
	private BitmapFactory.Options decodeOptions;
	private int displayNumber;
	private View placeholderView;
	private View overlayView;
	private int targetNumber;
	int index = 0;
	private int placeholderResId = -1;
	private int digitWidth;
	private int digitHeight;
	private int imageWidth;
	private int imageHeight;
	private Rect bounds;
	private AnimatorSet animatorSet;
	private boolean finished = false;
	private int overCount;
	private boolean overNotified = false;
	private OverListener overListener;
	private EndListener endListener;

	public interface OverListener {
		public void onOver();
	}

	public interface EndListener {
		public void onEnd();
	}

	/**
	 * One digit cell that stacks two images and slides them upward, one step at a time, from value
	 * to target.
	 */
	class DigitView extends FrameLayout {
		private ImageView currentImage;
		private ImageView nextImage;
		private int[] images;
		private int width;
		private int height;
		private Rect bounds;
		private int value = -1;
		private int target = -1;
		private int imageIndex;

		public DigitView(Context context) {
			super(context);
			this.init(context);
		}

		public DigitView(Context context, AttributeSet attributeset) {
			super(context, attributeset);
			this.init(context);
		}

		public DigitView(Context context, AttributeSet attributeset, int i) {
			super(context, attributeset, i);
			this.init(context);
		}

		protected void onLayout(boolean flag, int i, int j, int k, int l) {
			super.onLayout(flag, i, j, k, l);
			this.bounds.left = i;
			this.bounds.top = j;
			this.bounds.right = k;
			this.bounds.bottom = l;
		}

		private DigitView init(Context context) {
			bounds = new Rect();
			return this;
		}

		/**
		 * i indexes images directly, so it must be a valid index into that array. The image view
		 * is created on the first call and reused after that.
		 */
		public DigitView setValue(int i) {
			value = i;
			if (currentImage == null) {
				currentImage = createImageView(images[i]);
				addView(currentImage);
			} else {
				currentImage.setImageResource(images[i]);
			}
			return this;
		}

		public DigitView setTarget(int i) {
			target = i;
			return this;
		}

		/**
		 * Digits only count forward, so a value above the target wraps past 9. For example, value
		 * 7 and target 2 give -7 + 10 + 2 = 5 steps (8, 9, 0, 1, 2). Unset or equal digits report
		 * over at once.
		 */
		public DigitView advance() {
			if (value == -1 || target == -1) {
				notifyOver();
			} else if (value < target) {
				scroll(target - value, 1);
			} else if (value > target) {
				// wrap around past 9 back to the target digit
				scroll(-value + 10 + target, 1);
			} else {
				notifyOver();
			}
			return this;
		}

		private void notifyOver() {
			if (overListener != null && !overNotified) {
				overNotified = true;
				overListener.onOver();
			}
		}

		public void scroll(final int times, final int direction) {
			int nextImageIdx;
			this.imageIndex = this.value;
			// The modulo wraps image 9 to image 0.
			nextImageIdx = (this.imageIndex + direction) % 10;
			this.nextImage = createImageView(images[nextImageIdx]);
			addView(this.nextImage);
			int i;
			if (direction == 1) {
				i = this.bounds.bottom;
			} else {
				i = this.bounds.bottom;
			}
			// The next image starts one layout height below and then moves with the current one,
			// kept height apart, until it takes the current one's place.
			this.nextImage.setTranslationY(i);
			int y = (int) this.currentImage.getTranslationY();
			ValueAnimator animator = ValueAnimator.ofInt(new int[] { y, -(
					direction * (y + this.height)) });
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator valueanimator) {
					currentImage.setTranslationY(((Integer) valueanimator
							.getAnimatedValue()).intValue());
					nextImage
							.setTranslationY(((Integer) valueanimator.getAnimatedValue())
									.intValue() + direction * height);
				}
			});
			animator.setDuration(100L);
			animator.setRepeatCount(times - 1);
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// overNotified belongs to the whole layout, so only the first digit to get
					// here notifies. playScaleAnimation resets it.
					if (overListener != null && !overNotified) {
						overNotified = true;
						overListener.onOver();
					}

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					// After each step the two views swap roles, so currentImage always holds the
					// visible digit. The spare view is parked below, loaded with the digit after
					// it, with % 10 wrapping 9 to 0.
					int i;
					if (direction == 1)
						i = bounds.bottom;
					else
						i = -bounds.bottom;
					// swap the two images and prepare the next digit below
					imageIndex = imageIndex + direction;
					ImageView imageview = currentImage;
					currentImage = nextImage;
					nextImage = imageview;
					nextImage.setTranslationY(i);
					nextImage.setImageResource(images[(imageIndex + direction) % 10]);
				}

			});
			animator.start();
		}

		private ImageView createImageView(int resId) {
			ImageView image = new ImageView(this.getContext()
					.getApplicationContext());
			image.setLayoutParams(new FrameLayout.LayoutParams(width != 0 ? width
					: getMeasuredWidth(), height != 0 ? height
					: getMeasuredHeight()));
			image.setImageDrawable(context.getResources().getDrawable(resId));
			return image;
		}

		public DigitView setImages(int[] imageIds) {
			images = imageIds;
			return this;
		}

		public DigitView setSize(int i, int j) {
			width = i;
			height = j;
			return this;
		}
	}

	/**
	 * Shows 1 in onAnimationStart and counts up on each onAnimationRepeat. In onAnimationCancel it
	 * restores scale, sets finished, rebuilds the digits from count toward overCount and starts
	 * them rolling.
	 */
	class ErnieAnimationListener implements Animator.AnimatorListener {
		private int count = 1;

		@Override
		public void onAnimationCancel(Animator animation) {
			setScaleX(1f);
			setScaleY(1f);
			finished = true;
			setNumberWithTarget(count, overCount);
			advanceDigits();

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// endListener fires only while finished has not been set by onAnimationCancel.
			if (endListener != null && !finished)
				endListener.onEnd();
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			count++;
			AppLogger.info("count:" + count);
			setNumber(count);

		}

		@Override
		public void onAnimationStart(Animator animation) {
			setVisibility(View.VISIBLE);
			count = 1;
			setNumber(1);
		}

	}

	public ErnieLayout(Context context) {
		super(context);
		init(context);
	}

	public ErnieLayout(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		init(context);
	}

	public ErnieLayout(Context context, AttributeSet attributeset, int i) {
		super(context, attributeset, i);
		init(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		bounds.left = l;
		bounds.top = t;
		bounds.right = r;
		bounds.bottom = b;
	}

	public ErnieLayout init(Context context) {
		bounds = new Rect();
		this.context = context;
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		return this;
	}

	public ErnieLayout setNumber(int i) {
		setNumberWithTarget(i, -1);
		return this;
	}

	/**
	 * A target of -1 means display only. Otherwise each digit also gets the target's digit in the
	 * same position. Every call rebuilds all children, placeholder first.
	 */
	public ErnieLayout setNumberWithTarget(int displayNum, int target) {
		displayNumber = displayNum;
		targetNumber = target;
		if (target == -1) {
			removeAllViews();
			addPlaceholderView();
			String s = displayNum + "";
			for (int i = 0; i < s.length(); i++) {
				DigitView digit = new DigitView(context);
				digit.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				digit.setImages(digitImageIds);
				digit.setSize(digitWidth, digitHeight);
				digit.setValue(Integer.parseInt(String.valueOf(s.charAt(i))));
				addView(digit);
			}
		} else {
			removeAllViews();
			addPlaceholderView();
			// A display number of 0 leaves only the placeholder, so advanceDigits has nothing to
			// roll.
			if (displayNum == 0)
				return this;
			String s1 = displayNum + "";
			String s2 = target + "";
			// pad with leading zeros to the target's digit count
			while (s1.length() < s2.length()) {
				// For example, display 7 with target 123 becomes "007", so each cell rolls toward
				// the target digit in its column.
				s1 = "0" + s1;
			}
			while (s2.length() < s1.length()) {
				s2 = "0" + s2;
			}
			for (int j = 0; j < s1.length(); j++) {
				DigitView digit1 = new DigitView(context);
				digit1.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				digit1.setImages(digitImageIds);
				digit1.setSize(digitWidth, digitHeight);
				digit1.setValue(Integer.parseInt(Character.toString(s1
						.charAt(j))));
				digit1.setTarget(Integer.parseInt(Character.toString(s2
						.charAt(j))));
				addView(digit1);
			}

		}
		return this;
	}

	/**
	 * Uses the image size when one is set, otherwise this layout's measured size. placeholderResId
	 * stays -1 until setPlaceholderResource is called.
	 */
	private void addPlaceholderView() {
		ImageView imageview = new ImageView(context);
		imageview.setLayoutParams(new LayoutParams(
				imageWidth != 0 ? imageWidth : getMeasuredWidth(),
				imageHeight != 0 ? imageHeight : getMeasuredHeight()));
		imageview.setImageResource(placeholderResId);
		addView(imageview);
	}

	/**
	 * Clears finished and overNotified so a replay can notify again. Only the alpha animator
	 * carries the counting listener.
	 */
	public ErnieLayout playScaleAnimation(int delay) {
		finished = false;
		overNotified = false;
		ObjectAnimator animatorX = ObjectAnimator
				.ofFloat(this, "scaleX", new float[] { 2.5f, 1f });
		animatorX.setDuration(500L);
		animatorX.setStartDelay(delay);
		ObjectAnimator animatorY = ObjectAnimator
				.ofFloat(this, "scaleY", new float[] { 2.5f, 1f });
		animatorY.setDuration(500L);
		animatorY.setStartDelay(delay);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha",
				new float[] { 0.0F, 1.0F });
		alphaAnimator.setDuration(500L);
		alphaAnimator.setStartDelay(delay);
		alphaAnimator.addListener(new ErnieAnimationListener());
		animatorSet = new AnimatorSet();
		animatorSet.setStartDelay(1200L);
		animatorSet.playTogether(animatorX, animatorY, alphaAnimator);
		animatorSet.setInterpolator(new OvershootInterpolator());
		animatorSet.setTarget(this);
		animatorSet.start();
		return this;
	}

	public ErnieLayout advanceDigits() {
		int childNum = getChildCount();
		// child 0 is the placeholder image
		for (int i = 1; i < childNum; i++) {
			((DigitView) getChildAt(i)).advance();
		}
		return this;
	}

	public ErnieLayout setDigitImages(int[] images) {
		digitImageIds = images;
		return this;
	}

	public ErnieLayout setPlaceholderResource(int resId) {
		placeholderResId = resId;
		return this;
	}

	public ErnieLayout setDigitSize(int i, int j) {
		digitWidth = i;
		digitHeight = j;
		return this;
	}

	public ErnieLayout setImageSize(int i, int j) {
		imageWidth = i;
		imageHeight = j;
		return this;
	}

	public ErnieLayout setBounds(Rect rect) {
		return this;
	}

	public AnimatorSet getAnimaObj() {
		return animatorSet;
	}

	public void setOverCount(int overCount) {
		this.overCount = overCount;
	}

	public void setErnieOverListener(OverListener listener) {
		overListener = listener;
	}

	public void setErnieEndListener(EndListener listener) {
		endListener = listener;
	}

}
