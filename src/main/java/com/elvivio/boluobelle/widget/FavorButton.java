package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.utils.DensityUtils;

/**
 * Frame holding an icon, with a circular progress arc drawn in onDraw starting from the top.
 */
public class FavorButton extends FrameLayout {

	private static final int DEFAULT_STROKE_WIDTH = 2;
	private static final int DEFAULT_IMAGE_RES = R.drawable.ic_live_praise;
	public static int maxProgress = 100;
	private int progress = 0;
	private int strokeWidth = DEFAULT_STROKE_WIDTH;
	private int color = Color.argb(255, 246, 68, 88);
	private ImageView imageView;
	private static final int DEFAULT_TRACK_COLOR = Color.argb(76, 255, 255, 255);
	private Context context;
	private RectF arcBounds;
	private Paint paint;

	public FavorButton(Context context) {
		super(context);
		initView();
		afterInit();
		init();
	}

	public FavorButton(Context context, AttributeSet attrs) {
		// init must run before the attributes are read, because it sets this.context, which dpToPx
		// uses below.
		super(context, attrs);
		initView();
		afterInit();
		init();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FavorButton, 0, 0);
		strokeWidth = a.getDimensionPixelSize(0, DensityUtils.dpToPx(this.context, DEFAULT_STROKE_WIDTH));
		// When the attribute is absent, the track color replaces the field's initial color.
		color = a.getColor(1, DEFAULT_TRACK_COLOR);
		int favorIco = a.getResourceId(2, DEFAULT_IMAGE_RES);
		a.recycle();
		imageView.setImageResource(favorIco);
	}

	public FavorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		afterInit();
		init();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FavorButton, defStyle, 0);
		strokeWidth = a.getDimensionPixelSize(0, DensityUtils.dpToPx(this.context, DEFAULT_STROKE_WIDTH));
		color = a.getColor(1, DEFAULT_TRACK_COLOR);
		int favorIco = a.getResourceId(2, DEFAULT_IMAGE_RES);
		a.recycle();
		imageView.setImageResource(favorIco);
	}

	public void init() {
		// ViewGroups skip onDraw by default. Without this call, the arc would never be drawn.
		this.setWillNotDraw(false);
		this.context = getContext();
		arcBounds = new RectF();
		paint = new Paint();
	}

	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.favor_button, this);
		imageView = (ImageView) findViewById(R.id.iv_favor_ico);
	}

	public void afterInit() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int mWidth = getWidth();
		int mHeight = getHeight();

		// Uses the smaller side so the arc stays a circle anchored at the top-left.
		if (mWidth != mHeight) {
			int min = Math.min(mWidth, mHeight);
			mWidth = min;
			mHeight = min;
		}

		paint.setAntiAlias(true); // 设置画笔为抗锯齿
		paint.setColor(color); // 设置画笔颜色

		canvas.drawColor(Color.TRANSPARENT); // 透明背景
		paint.setStrokeWidth(strokeWidth); // 线宽
		paint.setStyle(Paint.Style.STROKE);

		// Insets by half the stroke so the stroke is not clipped at the edges. A width of 4 gives
		// an inset of 2, and integer division rounds odd widths down.
		arcBounds.left = strokeWidth / 2; // 左上角x
		arcBounds.top = strokeWidth / 2; // 左上角y
		arcBounds.right = mWidth - strokeWidth / 2; // 右下角x
		arcBounds.bottom = mHeight - strokeWidth / 2; // 右下角y

		// For example, progress 25 of 100 sweeps 90 degrees clockwise from -90, which is the top.
		// Progress is not clamped, and maxProgress is static, so it is shared by every instance.
		float percent = (float) progress / maxProgress;
		// 第三个参数是扫过的角度，通过百分比计算
		canvas.drawArc(arcBounds, -90, 360 * percent, false, paint); // 绘制圆弧，追踪进度
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * postInvalidate may be called from any thread, while setProgress has to run on the UI thread.
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setImageResource(int id) {
		imageView.setImageResource(id);
	}
}
