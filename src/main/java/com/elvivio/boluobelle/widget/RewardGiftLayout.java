/*
 * Plays a timed sequence of reward animations for a Gpmsg. setData checks that rewards exist,
 * makes the view visible, loads the static images once and starts showRewards at index 0.
 * showRewards handles one RewardGiftInfo per step and posts the next index to the main looper,
 * waiting 1200 ms after a small reward and 3200 ms after a big one. Multiples of 100 or more go
 * through setBigReward, which draws the multiple as digit images and runs scale, fade and rotation
 * animations, while smaller ones show a fading text line. After the last item, a total of 100 or
 * more is shown the same way, and the inherited onRewardFinishListener is told when the sequence
 * ends.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.RewardGiftInfo;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.utils.DensityUtils;

import java.util.ArrayList;

public class RewardGiftLayout extends BaseRewardGiftLayout {

	private LinearLayout numberLayout;
	private LinearLayout textLayout;
	private ImageView jinView;
	private ImageView biView;
	private ImageView beiView;
	private ImageView rewardView;
	private ImageView fanView;
	private FrameLayout bigRewardFrame;
	private FrameLayout bigRewardContent;
	private TextView numberText;
	private ImageView sunView;

	private int rewardIndex = 0;
	private boolean started = true;
	private int[] bigAnimFrames = new int[] { R.drawable.anim_reward_gift1 };

	private BaseApplication application;
	/**
	 * Digit images indexed by digit value, so entry d holds the drawable for digit d; setBigReward
	 * only looks up positions 0 to 9.
	 */
	private int[] numberDrawables = new int[] {
			R.drawable.ic_reward_num_0,
			R.drawable.ic_reward_num_1,
			R.drawable.ic_reward_num_2,
			R.drawable.ic_reward_num_3,
			R.drawable.ic_reward_num_4,
			R.drawable.ic_reward_num_5,
			R.drawable.ic_reward_num_6,
			R.drawable.ic_reward_num_7,
			R.drawable.ic_reward_num_8,
			R.drawable.ic_reward_num_9};
	private Context context;
	/**
	 * Each constructor inflates the children and then hides the view, so nothing shows until
	 * setData finds rewards.
	 */
	public RewardGiftLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
		initState();
		hide();
	}

	public RewardGiftLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		initState();
		hide();
	}

	public RewardGiftLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		initState();
		hide();
	}

	/**
	 * Inflates layout_reward into this view and caches its children; every other method relies on
	 * these lookups having run first.
	 */
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_reward, this);

		beiView = (ImageView) findViewById(R.id.iv_bei);
		biView = (ImageView) findViewById(R.id.iv_bi);
		fanView = (ImageView) findViewById(R.id.iv_fan);
		rewardView = (ImageView) findViewById(R.id.iv_reward);
		jinView = (ImageView) findViewById(R.id.iv_jin);
		numberLayout = (LinearLayout) findViewById(R.id.linear_number);
		textLayout = (LinearLayout) findViewById(R.id.linear_text);
		
		bigRewardFrame = (FrameLayout) findViewById(R.id.frame_big_reward);
		bigRewardContent = (FrameLayout) findViewById(R.id.frame_big_reward_content);
		numberText = (TextView) findViewById(R.id.tv_num);
		sunView = (ImageView) findViewById(R.id.iv_reward_sun);
	}

	private void initState() {

	}

	private void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public void setData(Gpmsg gpmsg){

		// A null or empty reward list returns before the view is made visible, so the layout stays
		// as it was and no finish callback fires.
		if(gpmsg.getRewards()==null||gpmsg.getRewards().size()<=0){
			return;
		}
		this.setVisibility(View.VISIBLE);

		// The images are loaded only on the first call that gets here; jinView having no drawable
		// is the sign that this has not happened yet.
		if(jinView.getDrawable()==null){
			Drawable jinDrawable = context.getResources().getDrawable(R.drawable.ic_reward_gift_jin);
			Drawable biDrawable = context.getResources().getDrawable(R.drawable.ic_reward_gift_bi);
			Drawable beiDrawable = context.getResources().getDrawable(R.drawable.ic_reward_gift_bei);
			Drawable rewardDrawable = context.getResources().getDrawable(R.drawable.ic_reward_gift_bg);
			Drawable sunDrawable = context.getResources().getDrawable(R.drawable.ic_reward_gift_sun);

			jinView.setImageDrawable(jinDrawable);
			biView.setImageDrawable(biDrawable);
			beiView.setImageDrawable(beiDrawable);
			sunView.setImageDrawable(sunDrawable);
			rewardView.setImageDrawable(rewardDrawable);
		}

		rewardIndex = 0;
		started = true;
		// Index 0 begins the chain; every later step is posted by showRewards itself, so this is
		// the only direct call per setData.
		showRewards(gpmsg.getRewards(),gpmsg.getRewards_total(),0);
	}

	/**
	 * Shows the reward at index, or the total once index passes the end, and schedules the next
	 * step. Example with multiples [3, 150] and a total of 200: index 0 shows text and posts index
	 * 1 after 1200 ms; index 1 shows the digits 1, 5, 0 and posts index 2 after 3200 ms; index 2
	 * is past the end, so 200 is shown with isOver true and the listener fires when its rotation
	 * ends.
	 */
	public void showRewards(final ArrayList<RewardGiftInfo> rewards, final RewardGiftInfo rewardSum, final int index){
		if(index >= rewards.size()){
			// 最后显示rewardSum
			final int multiples = rewardSum!=null?rewardSum.getMultiple():0;
			// Totals of 100 or more end through setBigReward with isOver true, so the finish
			// callback comes from the end of its rotation instead of from here.
			if(multiples >= 100){
				bigRewardFrame.setVisibility(View.VISIBLE);
				numberText.setVisibility(View.GONE);
				Drawable fanDrawable = context.getResources().getDrawable(R.drawable.ic_reward_gift_gong);
				fanView.setImageDrawable(fanDrawable);
				setBigReward(multiples,true);
			}else{
				// 结束动画
				if(onRewardFinishListener!=null){
					onRewardFinishListener.onFinish();
				}
			}
		}else{
			
			final RewardGiftInfo info = rewards.get(index);
			if(info.getMultiple()>=100){
				bigRewardFrame.setVisibility(View.VISIBLE);
				numberText.setVisibility(View.GONE);
				Drawable fanDrawable = context.getResources().getDrawable(R.drawable.ic_reward_gift_zhong);
				fanView.setImageDrawable(fanDrawable);
				setBigReward(info.getMultiple(),false);
				// The 3200 ms wait is longer than the 3000 ms sun rotation started by
				// setBigReward, so the rotation's end listener normally hides the frame before the
				// next step runs.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						showRewards(rewards,rewardSum,index+1);
					}
				}, 3200);
			}else{
				bigRewardFrame.setVisibility(View.GONE);
				numberText.setVisibility(View.VISIBLE);
				String text = "中"+info.getMultiple()+"倍大奖";
				numberText.setText(text);
				// Small rewards use a text line that goes from 0.8 to full alpha over 1000 ms and
				// is hidden when the fade ends, which falls before the 1200 ms step below.
				ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(numberText, "alpha", 0.8f, 1f);
				fadeAnim.setInterpolator(new DecelerateInterpolator());
				fadeAnim.setDuration(1000);
				fadeAnim.start();
				fadeAnim.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(android.animation.Animator animator) {

							}

							@Override
							public void onAnimationEnd(android.animation.Animator animator) {
								numberText.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationCancel(android.animation.Animator animator) {

							}

							@Override
							public void onAnimationRepeat(android.animation.Animator animator) {

							}
						});
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable(){

					@Override
					public void run() {
						showRewards(rewards,rewardSum,index+1);
					}
					
				}, 1200);
			}
		}
	}
	
	
	/**
	 * Fills numberLayout with one image per decimal digit of number, reusing existing children,
	 * then animates bigRewardContent and the sun. For 150 with two children already present, one
	 * ImageView is added and the three get digits 1, 5 and 0; for 7 with three children, the first
	 * gets 7 and the other two are emptied. When isOver is true, the end of the rotation reports
	 * the whole sequence as finished.
	 */
	public void setBigReward(int number,final boolean isOver) {

		// Zero or negative numbers skip the digit update, which also keeps a minus sign out of the
		// per-character parse, but the animations below still run.
		if (number > 0) {
			// The first time through, this shows bei and hides jin and bi; once bei is visible the
			// block is skipped, and nothing in this class shows jin or bi again.
			if(beiView.getVisibility()==View.GONE){
				beiView.setVisibility(View.VISIBLE);
				jinView.setVisibility(View.GONE);
				biView.setVisibility(View.GONE);
			}
			String str = String.valueOf(number);
			AppLogger.info("number:" + str);
			int length = str.length();
			// New digit views are 15 dp tall, and their width follows the digit image.
			if(length > numberLayout.getChildCount()){
				// add child
				for(int i=numberLayout.getChildCount();i<length;i++){
					ImageView imageView = new ImageView(context);			
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 15));
					imageView.setLayoutParams(lp);
					numberLayout.addView(imageView);
				}
				for (int i = 0; i < length; i++) {
					int value = Integer.parseInt(""+str.charAt(i));
					AppLogger.info(""+value);
					ImageView iv = (ImageView) numberLayout.getChildAt(i);
					iv.setImageResource(numberDrawables[value]);
				}
			}else{
				for (int i = 0; i < length; i++) {
					int value = Integer.parseInt(""+str.charAt(i));
					AppLogger.info(""+value);
					ImageView iv = (ImageView) numberLayout.getChildAt(i);
					iv.setImageResource(numberDrawables[value]);
				}
				// Children past the current length are kept but emptied, so a shorter number after
				// a longer one leaves no old digits behind.
				for(int j=length;j<numberLayout.getChildCount();j++){
					ImageView iv = (ImageView) numberLayout.getChildAt(j);
					iv.setImageDrawable(null);
				}
			}
		}
		// Animation
		ObjectAnimator animX = ObjectAnimator.ofFloat(bigRewardContent, "scaleX", 5f,
				1f);
		// Both scale animators shrink the content from 5x to normal size in 300 ms with overshoot,
		// and they start together so the two axes stay in step.
		animX.setDuration(300);
		animX.setInterpolator(new OvershootInterpolator());
		animX.start();
		ObjectAnimator animY = ObjectAnimator.ofFloat(bigRewardContent, "scaleY", 5f,
				1f);
		animY.setDuration(300);
		animY.setInterpolator(new OvershootInterpolator());
		animY.start();
		// fade
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(bigRewardFrame, "alpha",
				0f, 1f);
		alphaAnim.setDuration(300);
		alphaAnim.start();
		// rotate
		ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(sunView,
				"rotation", 0f, 360f);
		// The 3000 ms linear turn of the sun sets when a big reward ends: its end listener hides
		// the frame and, for the total, fires the finish callback.
		rotateAnim.setDuration(3000);
		rotateAnim.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(android.animation.Animator animator) {
						
					}

					@Override
					public void onAnimationEnd(android.animation.Animator animator) {
						bigRewardFrame.setVisibility(View.GONE);
						if(isOver){
							if(onRewardFinishListener!=null){
								onRewardFinishListener.onFinish();
							}
						}
					}

					@Override
					public void onAnimationCancel(android.animation.Animator animator) {

					}

					@Override
					public void onAnimationRepeat(android.animation.Animator animator) {

					}
				});
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.start();
	}

}
