/*
 * Animates up to three overlay containers, each holding a frame-animated image and a message text,
 * across the screen when showMessage is called. init inflates the layout, reads the screen width
 * from Prefs and builds one AnimatorSet per container. Each set runs a 3-second point animation
 * evaluated by PathEvaluator and applied by FlightPathListener, then a decelerating slide to near
 * the centre where the text appears, then an accelerating slide off the left edge that hides
 * everything. showMessage picks the first container not currently shown and calls loadPlaneFrames.
 * That method parses two frame configs from the key's cache directory into config1Cache and
 * config2Cache and tags the image with the key, so the second stage can play the second frame set.
 */
package com.elvivio.boluobelle.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.AnimConfig;
import com.elvivio.boluobelle.entity.AnimFrameConfig;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.FileUtil2;
import com.elvivio.boluobelle.utils.FrameAnimUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AirPlaneJoinLayout extends RelativeLayout {
    private ImageView planeImage1 , planeImage2 ,planeImage3;
    private TextView  text1,text2,text3;
    private RelativeLayout container1 , container2 , container3;
    /**
     * One sequential set per container, built once in init and restarted by showMessage; all three
     * share the same point list and timing.
     */
    private AnimatorSet animator1 , animator2 , animator3;
    private int screenWidth;
    private Context context;
    private File cacheDir;
    private File[] cacheFiles;


    /**
     * Parsed config1.txt per car-id key, played as soon as a message is shown. It is filled lazily
     * by loadPlaneFrames and never cleared, so each key's file is read at most once unless parsing
     * gave null.
     */
    public Map<String ,AnimConfig> config1Cache = new HashMap<>();
    /**
     * Parsed config2.txt per key, read back in translateX's start listener through the image's
     * tag.
     */
    public Map<String ,AnimConfig> config2Cache = new HashMap<>();

    public AirPlaneJoinLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AirPlaneJoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AirPlaneJoinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void init(){
        LayoutInflater.from(context).inflate(R.layout.layout_airplane_join , this);
        planeImage1 = (ImageView) findViewById(R.id.iv_air1);
        text1 = (TextView) findViewById(R.id.tv_text1);
        container1 = (RelativeLayout) findViewById(R.id.rl_air1);
        planeImage2 = (ImageView) findViewById(R.id.iv_air2);
        text2 = (TextView) findViewById(R.id.tv_text2);
        container2 = (RelativeLayout) findViewById(R.id.rl_air2);
        planeImage3 = (ImageView) findViewById(R.id.iv_air3);
        text3 = (TextView) findViewById(R.id.tv_text3);
        container3 = (RelativeLayout) findViewById(R.id.rl_air3);

        // Falls back to 0 when the pref is absent, leaving every x position at its dp offsets
        // alone. It is read only here, so all animators keep the width seen at construction.
        screenWidth = Prefs.getInt("display_width", 0);

        // With width 1080 px and density 3 (200dp = 600 px), the points are start (1680, 450),
        // control (300, -750) and end (-1080, 450). The control point's negative y lies above the
        // view's top edge.
        ArrayList<PointF> points = new ArrayList<PointF>();
        PointF startPoint =new PointF(screenWidth+dpToPx(200),dpToPx(150));
        PointF controlPoint = new PointF(screenWidth/2-dpToPx(80),-dpToPx(250));
        PointF endPoint = new PointF(-dpToPx(360),dpToPx(150));
        points.add(startPoint);
        points.add(controlPoint);
        points.add(endPoint);


        // All three sets receive the same list instance, which is not modified after this.
        this.animator1 = buildFlightAnimator(this.container1, this.text1, planeImage1,points);
        this.animator2 = buildFlightAnimator(this.container2,this.text2,planeImage2,points);
        this.animator3 = buildFlightAnimator(this.container3,this.text3,planeImage3,points);
    }

    public void showMessage( Gpmsg gpmsg){
        // Messages without a car are dropped, because the car id is the key for the frame caches.
        if(gpmsg.getCar()==null)
            return;
        // A container counts as busy from the flight start (VISIBLE) until translateX2 ends
        // (GONE). When all three are busy the message is discarded, not queued.
        if(!container1.isShown()){
            // Frames load before start() so the tag read by the second stage already holds this
            // message's key.
            loadPlaneFrames(planeImage1,gpmsg.getCar().getId()+"");
            text1.setText(gpmsg.getBody());
            animator1.start();
        }
        else if(!container2.isShown()){
            loadPlaneFrames(planeImage2,gpmsg.getCar().getId()+"");
            text2.setText(gpmsg.getBody());
            animator2.start();
        }
        else if(!container3.isShown()){
            loadPlaneFrames(planeImage3,gpmsg.getCar().getId()+"");
            text3.setText(gpmsg.getBody());
            animator3.start();
        }
    }

    /**
     * end() finishes each set immediately; the GONE calls that follow hide all three containers
     * whatever state their sets were in.
     */
    public void hideAll(){
        if(animator1!=null){
            animator1.end();
            container1.setVisibility(View.GONE);
        }
        if(animator2!=null){
            animator2.end();
            container2.setVisibility(View.GONE);
        }
        if(animator3!=null){
            animator3.end();
            container3.setVisibility(View.GONE);
        }
        container1.setVisibility(GONE);
        container2.setVisibility(GONE);
        container3.setVisibility(GONE);
    }

    /**
     * Configs are read only when the key's cache directory exists; otherwise nothing plays and the
     * image keeps its previous tag.
     */
    private void loadPlaneFrames(final ImageView planeView , final String key){
        File cacheDir = new File(AppInitializer.getCachePath(key));
        if(cacheDir.exists()){
            String content1;
            String content2;
            AnimConfig config;

            if(config1Cache.get(key)==null) {
                // The file name is appended straight to the cache path string; no separator is
                // added here.
                content1 = FileUtil2.readFile(AppInitializer.getCachePath(key) + "config1.txt");
                // Both files are parsed as AnimFrameConfig and stored as AnimConfig. A null parse
                // stores null, so that file is read again on the next call.
                config = new Gson().fromJson(content1, AnimFrameConfig.class);
                config1Cache.put(key,config);
            }
            if(config2Cache.get(key)==null) {
                content2 = FileUtil2.readFile(AppInitializer.getCachePath(key) + "config2.txt");
                config = new Gson().fromJson(content2, AnimFrameConfig.class);
                config2Cache.put(key, config);
            }
            config = config1Cache.get(key);
            // The first frame set plays on the image at once; the first Runnable passed clears the
            // drawable, the second does nothing.
            if(config instanceof AnimFrameConfig){
                FrameAnimUtils.playFrames(((AnimFrameConfig) config).getFrames(), AppInitializer.getCachePath(key), planeView, new Runnable() {
                    @Override
                    public void run() {
                        planeView.setImageDrawable(null);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                // The tag carries the key to the second stage and is set only when the first
                // config parsed as AnimFrameConfig.
                planeView.setTag(key);
            }
        }
    }

    /**
     * Chains three stages with playSequentially, about 6.4 s in all: a 3000 ms flight, then a 400
     * ms delay plus a 1000 ms slide-in, then a 1000 ms delay plus a 1000 ms slide-out.
     */
    private AnimatorSet buildFlightAnimator(final RelativeLayout container, final TextView text, final ImageView plane, ArrayList<PointF> points){
        // The start and end values go to PathEvaluator along with the three points. With the
        // example above they are (-480, 1050) and (1080, 1050).
        ValueAnimator flightAnimator = ValueAnimator.ofObject(new PathEvaluator(points) ,new PointF(-dpToPx(160),dpToPx(350)),new PointF(screenWidth,dpToPx(350))) ;
        flightAnimator.addUpdateListener(new FlightPathListener(container));
        flightAnimator.setTarget(plane);
        flightAnimator.setDuration(3000);
        flightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fixes the container's vertical position at 220dp before the horizontal slides,
                // which change only translationX.
                container.setY(dpToPx(220));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // With width 1080 px and density 3 this slides translationX from 1080 to 300 px (half the
        // width minus 80dp).
        ObjectAnimator translateX = ObjectAnimator.ofFloat(container, "translationX", screenWidth,screenWidth/2-dpToPx(80));
        translateX.setDuration(1000);
        translateX.setInterpolator(new DecelerateInterpolator());
        translateX.setStartDelay(400);
        translateX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The tag comes from loadPlaneFrames. Without it, only the rotation reset and the
                // text reveal happen.
                if(plane.getTag()!=null){
                    final String key = plane.getTag().toString();
                    AnimConfig config = config2Cache.get(key);
                    if(config instanceof AnimFrameConfig){
                        FrameAnimUtils.playFrames(((AnimFrameConfig) config).getFrames(),  AppInitializer.getCachePath(key), plane, new Runnable() {
                            @Override
                            public void run() {
                                plane.setImageDrawable(null);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }


                // Clears the tilt left by FlightPathListener so the slides run level.
                container.setRotation(0);
                text.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Starts where translateX stopped and leaves past the left edge at -160dp.
        ObjectAnimator translateX2 = ObjectAnimator.ofFloat(container, "translationX", screenWidth/2-dpToPx(80),-dpToPx(160));
        translateX2.setDuration(1000);
        translateX2.setStartDelay(1000);
        translateX2.setInterpolator(new AccelerateInterpolator());
        translateX2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets all three views, so isShown() reports this container free for the next
                // showMessage.
                plane.setImageDrawable(null);
                text.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });




        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(flightAnimator,translateX,translateX2);


        return animatorSet;
    }


    /**
     * The int cast truncates toward zero: density 1.5 and 3dp give 4.5, returned as 4.
     */
    public int  dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, this.getResources().getDisplayMetrics());
    }


    /**
     * Moves its target to each evaluated point and turns it to face along the step from the
     * previous point.
     */
    private class FlightPathListener implements ValueAnimator.AnimatorUpdateListener{
        private View target;
        private PointF previousPoint;


        public FlightPathListener(View target){
            this.target = target;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            PointF p = (PointF) animation.getAnimatedValue();
            target.setX(p.x);
            target.setY(p.y);

            // previousPoint is null only before the first update this listener ever receives; it
            // is not cleared between runs.
            if(previousPoint!=null){
                //由于屏幕坐标系与几何坐标系上下方向是相反的，所以这里要进行上下调整
                float x = p.x - previousPoint.x;
                float y = p.y - previousPoint.y;
                // A worked step: from (0,0) to (10,10), tan is 1, atan is π/4 and degrees is -45,
                // so the first branch sets 135. From (10,0) to (0,10), degrees is 45 and the else
                // branch sets -135.
                double tan = y/x;
                double atan = Math.atan(tan);
                float degrees = (float) (-180 * atan / Math.PI);


                // The first branch needs x to grow and y to change. Every other step, including
                // one with unchanged y, uses the else branch.
                if((p.y>previousPoint.y &&p.x>previousPoint.x)||p.y<previousPoint.y && p.x>previousPoint.x)
                    target.setRotation(90-degrees);
                else
                    target.setRotation(-degrees-90);

            }
            else{
                // The first update has no direction yet, so a fixed 90 degrees is used.
                target.setRotation(90);
            }



            previousPoint = p;
        }
    }

}
