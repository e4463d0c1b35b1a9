/*
 * Shows one message as a banner that scrolls across the screen from right to left and then hides
 * itself. The constructors inflate the layout, hook the click and start the view hidden. setData
 * fills in avatar, nickname, body and grade icons, stores the message as the view's tag and starts
 * a 12-second linear translationX animation; it is ignored while an earlier banner is still
 * visible. A tap hands the tagged message to whichever of the two live activities hosts the view.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.IcoInfo;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.StringUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class BroadDanmuLayout extends FrameLayout implements View.OnClickListener {

	private ImageView avatarView;
	private TextView nicknameView, bodyView;
	private IconLinearLayout iconLayout;
	private BaseApplication app;
	private int displayWidth;
	public int maxWidth;
	private Context context;
	private boolean placeholder = false;
	
	public BroadDanmuLayout(Context context) {
        super(context);
        // context must be set before initViews, which inflates with it, and before initSize, which
        // reads the application from it.
        this.context = context;
        initViews();
        bindClick();
        initSize();
    }

    public BroadDanmuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindClick();
        initSize();
    }

    public BroadDanmuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        bindClick();
        initSize();
    }
	
    private void initViews(){
    	LayoutInflater.from(context).inflate(R.layout.layout_broad_danmu, this);
    	nicknameView = (TextView) findViewById(R.id.tv_nickname);
		bodyView = (TextView) findViewById(R.id.tv_text);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		iconLayout = (IconLinearLayout) findViewById(R.id.ico_layout);
    }
    
    private void bindClick(){
    	setOnClickListener(this);
    }
    
    private void initSize(){
		// If no display_width was stored, the default 0 makes the banner start at the left edge
		// instead of just past the right edge.
		displayWidth = Prefs.getInt("display_width", 0);
		app = (BaseApplication) context.getApplicationContext();
		maxWidth = DensityUtils.dip2px(context, 180);
		
		// Starting hidden lets the first setData call pass its visibility check.
		setVisibility(View.GONE);
    }
    
    public void setData(BaseApplication app, Gpmsg msg){
    	// The view turns VISIBLE only when the animation starts and GONE when it ends, so a
    	// message that arrives mid-scroll is dropped, not queued.
    	if(getVisibility() != View.VISIBLE){
	        Glide.with(context).load(msg.getAvatar())
					.bitmapTransform(new Transformation[] {new CropCircleTransformation(Glide.get(context).getBitmapPool())})
					.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(avatarView);
	        
	        bodyView.setText(msg.getBody().trim());
	        nicknameView.setText(msg.getNickName());
	        iconLayout.setGrade(app, StringUtils.toInt(msg.getGrade()),
					StringUtils.toInt(msg.getLevel()), msg.getMedal());
	        IcoInfo ico = new IcoInfo();
	        ico.setBeautiful(msg.isBeautiful());
	        iconLayout.setImagesVisible(ico);
	        // onClick reads this tag back as the Gpmsg.
	        setTag(msg);
	        
	        // The off-screen distance is the wider of the nickname row (text plus 44dp) and the
	        // body text, plus 34dp. At density 2, a 100px nickname gives 188 and a 300px body
	        // gives 300, so the banner ends at -(300 + 68) = -368px.
	        float nicknameWidth = nicknameView.getPaint().measureText(msg.getNickName()) + DensityUtils.dip2px(context, 44);
			float messageWidth = bodyView.getPaint().measureText(msg.getBody());
			float width = nicknameWidth > messageWidth ? nicknameWidth : messageWidth;
			float negativeWidth = width + DensityUtils.dip2px(context, 30 + 4);
			
			// scroll from the right screen edge until fully off the left edge
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", new float[] { displayWidth, -negativeWidth });
			animator.setDuration(12000);
			animator.setInterpolator(new LinearInterpolator());
			animator.addListener(new Animator.AnimatorListener() {
				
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
			animator.start();
    	}
    }
    
    public boolean isPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(boolean placeholder) {
		this.placeholder = placeholder;
	}

	@Override
	public void onClick(View v) {
		// From the player activity the message is forwarded only when isLinkingBlocked(true)
		// returns false; from the publisher it opens a user card, which needs uid to parse as a
		// decimal int, or parseInt throws.
		if(v == this){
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
}
