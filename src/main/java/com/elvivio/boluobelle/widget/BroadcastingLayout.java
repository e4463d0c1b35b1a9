/*
 * Plays a full-width broadcast banner in three stages: it slides in from the right edge, scrolls
 * its body text if the text overflows the scroll area, then slides out to the left and hides.
 * setData starts the sequence through showBroadcast only while the view is not visible, so one
 * banner plays at a time. Each stage is started from the previous animator's end callback, and the
 * animators are kept in fields so cancelAnimations can stop whichever is running. The message is
 * stored as the tag of both clickable containers, and a tap passes it to the hosting live
 * activity.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.utils.DensityUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class BroadcastingLayout extends FrameLayout implements View.OnClickListener {

	private ImageView avatarView, icoView, lineView, giftImageView, beautifulView;
	private TextView nicknameView, bodyNicknameView, broadcastBodyView, iconView;
	/**
	 * Each field holds only the latest animator for its stage; every run overwrites them.
	 */
	private ObjectAnimator slideInAnimator, scrollAnimator, tailAnimator, slideAnimator, bodyScrollAnimator, bodyTailAnimator;
	private LinearLayout bodyLayout, bodyLayout2, rootLayout;
	private BaseApplication app;
	private HorizontalScrollView bodyScroll, bodyScroll2;
	private int displayWidth;
	/**
	 * Indexed like themeBackgrounds by theme minus 2, with 0 used for themes outside 2 to 4;
	 * filled lazily on the first showBroadcast.
	 */
	private Drawable[] themeDrawables;
	/**
	 * Indexes 1 and 2 share the same background.
	 */
	private int[] themeBackgrounds = { R.drawable.pic_bg_gradient_broadcasting_rocket, R.drawable.pic_bg_gradient_broadcasting_redpackage, R.drawable.pic_bg_gradient_broadcasting_redpackage };
	private Context context;
	private FrameLayout rootFrame;
	
	public BroadcastingLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
        bindClick();
        initSize();
    }

    public BroadcastingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindClick();
        initSize();
    }

    public BroadcastingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        bindClick();
        initSize();
    }
	
    private void initViews(){
    	LayoutInflater.from(context).inflate(R.layout.layout_broadcasting, this);
    	 nicknameView = (TextView) findViewById(R.id.tv_nickname);
    	 bodyNicknameView = (TextView) findViewById(R.id.tv_text);
 		 avatarView = (ImageView) findViewById(R.id.iv_avatar);
 		 broadcastBodyView = (TextView) findViewById(R.id.tv_broadcast_body);
 		 bodyLayout = (LinearLayout) findViewById(R.id.linear_broadcast_body1);
 		 bodyScroll = (HorizontalScrollView) findViewById(R.id.sv_broadcast_body1);
 		 icoView = (ImageView) findViewById(R.id.iv_broadcast_ico);
 		 giftImageView = (ImageView) findViewById(R.id.iv_gift_image);
 		 rootFrame = (FrameLayout) findViewById(R.id.fl_root);
 		 iconView =(TextView) findViewById(R.id.tv_icon);
         lineView = (ImageView) findViewById(R.id.iv_broadcast_line);
         rootLayout = (LinearLayout) findViewById(R.id.ll_root);
         beautifulView = (ImageView) findViewById(R.id.iv_liang);
    }
    
    private void bindClick(){
    	rootLayout.setOnClickListener(this);
    	bodyLayout.setOnClickListener(this);
    }
    
    private void initSize(){
		app = (BaseApplication) context.getApplicationContext();
		// Read once; if nothing was stored, the default 0 makes every slide distance zero.
		displayWidth = Prefs.getInt("display_width", 0);
		// Starting hidden lets the first setData call pass its visibility check.
		setVisibility(View.GONE);
    }

	@Override
	public void onClick(View v) {
		// Both containers carry the message tag set in showBroadcast, so either can be tapped. The
		// publisher branch needs uid to parse as a decimal int, or parseInt throws.
		if(v.getId() == R.id.ll_root || v.getId() == R.id.linear_broadcast_body1){
			if(context instanceof LivePlayerActivity){
				if(!((LivePlayerActivity)getContext()).isLinkingBlocked(true)){
					Gpmsg m = (Gpmsg) v.getTag();
					((LivePlayerActivity)context).onLiveJumpMessage(m);
				}
			}else if(context instanceof LivePublishActivity){
				Gpmsg m = (Gpmsg) v.getTag();
				((LivePublishActivity)context).showUserCardWithOptions(Integer.parseInt(m.getUid()), false);
			}
		}
	}
	
	private void showBroadcast(Gpmsg msg){
		//set up container
		bodyLayout.setX(DensityUtils.dip2px(context, 10));
		// The body starts 10dp in; the scroll stage starts from the same x and the tail stage
		// resets it there.
		bodyLayout.setTag(msg);
		rootLayout.setTag(msg);
		
		//set up broadcasting image
		if(themeDrawables == null){
			themeDrawables = new Drawable[3];
			themeDrawables[0] =	context.getResources().getDrawable(R.drawable.ic_broadcast_rocket);
			themeDrawables[1] = context.getResources().getDrawable(R.drawable.ic_broadcast_reward);
			themeDrawables[2] = context.getResources().getDrawable(R.drawable.ic_broadcast_redpackage);
		}
		// Only theme 2 with a non-empty gift image shows the gift, and the 50dp right margin on
		// the scroll area leaves room for it; every other case has a 0 right margin. Both keep the
		// 6dp negative left margin.
		if(msg.getTheme() == 2 && !TextUtils.isEmpty(msg.getGiftImage())){
			Glide.with(context).load(msg.getGiftImage())
			            .skipMemoryCache(true)
					    .diskCacheStrategy(DiskCacheStrategy.ALL).into(giftImageView);
			giftImageView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) bodyScroll.getLayoutParams();
			linearParams.setMargins(-DensityUtils.dip2px(context, 6), 0, DensityUtils.dip2px(context, 50), 0);
			bodyScroll.setLayoutParams(linearParams);
		}else{
			giftImageView.setVisibility(View.GONE);
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) bodyScroll.getLayoutParams();
			linearParams.setMargins(-DensityUtils.dip2px(context, 6), 0, 0, 0);
			bodyScroll.setLayoutParams(linearParams);
		}
		beautifulView.setVisibility(msg.isBeautiful()?View.VISIBLE:View.GONE);
		// The index is theme minus 2 when that falls in 0..2, else 0. Theme 3 gives index 1
		// (reward icon, line shown); theme 2, 1 or 7 all give index 0 (rocket icon and background,
		// line hidden).
		icoView.setImageDrawable(themeDrawables[(msg.getTheme() - 2 <=2 && msg.getTheme() - 2 >=0) ? msg.getTheme() - 2 : 0]);
		bodyScroll.setBackgroundResource(themeBackgrounds[(msg.getTheme() - 2 <=2 && msg.getTheme() - 2 >=0) ? msg.getTheme() - 2 : 0]);
		if(((msg.getTheme() - 2 <=2 && msg.getTheme() - 2 >=0) ? msg.getTheme() - 2 : 0) == 0){
			lineView.setVisibility(View.INVISIBLE);
		}else{
			lineView.setVisibility(View.VISIBLE);
		}
		
		//set up message body
		broadcastBodyView.setText(msg.getBody());
		
		// The whole view moves from the right edge to its resting place over 3 seconds; it becomes
		// visible when this starts.
		slideInAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[] { (int)(displayWidth), (int) 0 });
		slideInAnimator.setDuration(3000);
		slideInAnimator.setInterpolator(new LinearInterpolator());
		slideInAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				//set to visible when slide in animation starts
				setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Posting defers the width reads until after the layout that follows the new body
				// text, so both widths reflect this message.
				bodyScroll.post(new Runnable() {
					
					@Override
					public void run() {
						int scrollViewWidth = bodyScroll.getWidth();
						float bodyWidth = bodyLayout.getWidth();
						// Overflow case: with a 900px body in a 600px scroll area, the body's x
						// runs from 10dp to -300 over 5 seconds after a 0.5-second pause, which
						// brings its right end to the scroll area's right edge.
						if(bodyWidth >  scrollViewWidth * 1f){
							scrollAnimator = ObjectAnimator.ofFloat(bodyLayout, "x", new float[] { (int)(DensityUtils.dip2px(context, 10)), (float)-(bodyWidth - scrollViewWidth)});
							scrollAnimator.setDuration(5000);
							scrollAnimator.setStartDelay(500);
							scrollAnimator.setInterpolator(new LinearInterpolator());
							scrollAnimator.addListener(new Animator.AnimatorListener() {
								
								@Override
								public void onAnimationStart(Animator arg0) {}
								
								@Override
								public void onAnimationRepeat(Animator arg0) {}
								
								@Override
								public void onAnimationEnd(Animator arg0) {
									// After a 1-second pause the whole view slides from 0 to
									// -displayWidth over 3 seconds.
									tailAnimator = ObjectAnimator.ofFloat(BroadcastingLayout.this, "translationX", new float[] { (int)(0), (int)-displayWidth });
									tailAnimator.setDuration(3000);
									tailAnimator.setStartDelay(1000);
									tailAnimator.setInterpolator(new LinearInterpolator());
									tailAnimator.addListener(new Animator.AnimatorListener() {
										
										@Override
										public void onAnimationStart(Animator arg0) {}
										
										@Override
										public void onAnimationRepeat(Animator arg0) {}
										
										@Override
										public void onAnimationEnd(Animator arg0) {
											//reset body position, set visibility gone and null image resource
											bodyLayout.setX(DensityUtils.dip2px(context, 10));
											setVisibility(View.GONE);
											icoView.setImageDrawable(null);
										}
										
										@Override
										public void onAnimationCancel(Animator arg0) {}
									});
									tailAnimator.start();
								}
								
								@Override
								public void onAnimationCancel(Animator arg0) {}
							});
							scrollAnimator.start();
						}else{
							// The body fits, so there is no scroll stage: scrollAnimator holds the
							// exit slide instead, and the body's x is still 10dp, so no reset is
							// needed.
							scrollAnimator = ObjectAnimator.ofFloat(BroadcastingLayout.this, "translationX", new float[] { (int)(0), (int)-displayWidth });
							scrollAnimator.setDuration(3000);
							scrollAnimator.setInterpolator(new LinearInterpolator());
							scrollAnimator.addListener(new Animator.AnimatorListener() {
								
								@Override
								public void onAnimationStart(Animator arg0) {}
								
								@Override
								public void onAnimationRepeat(Animator arg0) {}
								
								@Override
								public void onAnimationEnd(Animator arg0) {
									AppLogger.info("danmuGpmsgs:end");
									setVisibility(View.GONE);
									icoView.setImageDrawable(null);
								}
								
								@Override
								public void onAnimationCancel(Animator arg0) {}
							});
							scrollAnimator.start();
						}
					}
				});
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
		slideInAnimator.start();
	}
	
	public void cancelAnimations(){
		if(slideInAnimator != null){
			// Listeners are dropped first so the cancelled slide-in does not start the next stage.
			slideInAnimator.removeAllListeners();
			slideInAnimator.cancel();
		}
		// scrollAnimator is cancelled before tailAnimator because cancelling a running animator
		// also runs its onAnimationEnd, which here starts a fresh tailAnimator; the check below
		// then cancels that new one.
		if(scrollAnimator != null)
			scrollAnimator.cancel();
		if(tailAnimator != null)
			tailAnimator.cancel();
		if(slideAnimator != null)
			slideAnimator.cancel();
		if(bodyScrollAnimator != null)
			bodyScrollAnimator.cancel();
		if(bodyTailAnimator != null)
			bodyTailAnimator.cancel();
		
		// The view is hidden even when nothing was running, so the next setData passes its check.
		setVisibility(View.GONE);
	}
	
	private void showFloatingMessage(Gpmsg msg){
		rootFrame.setTag(msg);
		bodyLayout2.setTag(msg);
		Glide.with(context).load(msg.getAvatar())
		.bitmapTransform(new Transformation[] {new CropCircleTransformation(Glide.get(context).getBitmapPool())})
		.diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView);
		
		// The measured width decides between a single pass and a slide-scroll-exit sequence.
		float width = 0;
		
		// Theme 1 puts nickname and body into one text view and adds 60dp. Other themes show
		// nickname and icon separately, measure the body plus a fixed two-character prefix and the
		// nickname, and add 85dp.
		if(msg.getTheme() == 1){
			iconView.setVisibility(View.GONE);
			nicknameView.setVisibility(View.GONE);
			bodyNicknameView.setVisibility(View.VISIBLE);
			bodyNicknameView.setText(msg.getNickName()+ " " + msg.getBody().trim());
			width = bodyNicknameView.getPaint().measureText(msg.getBody() + " " + msg.getNickName()) + DensityUtils.dip2px(context, 60);
		}else{
			iconView.setVisibility(View.VISIBLE);
			nicknameView.setVisibility(View.VISIBLE);
			bodyNicknameView.setVisibility(View.VISIBLE);
			bodyNicknameView.setText(msg.getBody().trim());
			nicknameView.setText(msg.getNickName());
			width = bodyNicknameView.getPaint().measureText(msg.getBody() + "恭喜" + msg.getNickName()) + DensityUtils.dip2px(context, 85);
		}
		
		// Fits on screen: one 8-second pass from the right edge until fully off the left. With
		// displayWidth 1080 and width 700 it runs from 1080 to -700.
		if(width <= displayWidth){
			slideAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[] { displayWidth, -width });
			slideAnimator.setDuration(8000);
			slideAnimator.setInterpolator(new LinearInterpolator());
			slideAnimator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator arg0) {
					setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					setVisibility(View.GONE);
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {}
			});
			slideAnimator.start();
		}else{
			// Too wide: the view slides in to 0 over 2 seconds. Then bodyLayout2 moves from 25dp
			// to displayWidth minus width (1080 - 1500 = -420), and the view slides out after a
			// 1-second pause, with x reset to 25dp.
			slideAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[] { (int)(displayWidth), (int) 0 });
			slideAnimator.setDuration(2000);
			slideAnimator.setInterpolator(new LinearInterpolator());
			final float textWidth = width;
			slideAnimator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator arg0) {
					setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					
					bodyScrollAnimator = ObjectAnimator.ofFloat(bodyLayout2, "x", new float[] { (int)(DensityUtils.dip2px(context, 25)), (float)(displayWidth - textWidth)});
					bodyScrollAnimator.setDuration(5000);
					bodyScrollAnimator.setStartDelay(500);
					bodyScrollAnimator.setInterpolator(new LinearInterpolator());
					bodyScrollAnimator.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator arg0) {}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {}
						
						@Override
						public void onAnimationEnd(Animator arg0) {
							bodyTailAnimator = ObjectAnimator.ofFloat(BroadcastingLayout.this, "translationX", new float[] { (int)(0), (int)-displayWidth });
							bodyTailAnimator.setDuration(2000);
							bodyTailAnimator.setStartDelay(1000);
							bodyTailAnimator.setInterpolator(new LinearInterpolator());
							bodyTailAnimator.addListener(new Animator.AnimatorListener() {
								
								@Override
								public void onAnimationStart(Animator arg0) {}
								
								@Override
								public void onAnimationRepeat(Animator arg0) {}
								
								@Override
								public void onAnimationEnd(Animator arg0) {
									bodyLayout2.setX(DensityUtils.dip2px(context, 25));
									setVisibility(View.GONE);
								}
								
								@Override
								public void onAnimationCancel(Animator arg0) {}
							});
							bodyTailAnimator.start();
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {}
					});
					bodyScrollAnimator.start();
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {}
			});
			slideAnimator.start();
		}
	}
	
	public void setData(Gpmsg msg){
		// Setting VISIBLE before showBroadcast makes the guard take effect at once. The view
		// returns to GONE only at the end of the last stage or through cancelAnimations, so any
		// call in between is dropped.
		if(getVisibility() != View.VISIBLE){
			setVisibility(View.VISIBLE);
			showBroadcast(msg);
		}
	}
}
