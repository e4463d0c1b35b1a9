package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.elvivio.boluobelle.utils.EmoticonManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that swaps every known emoticon token in its text for an inline image span.
 */
public class EmoticonsTextView extends HandyTextView {
	private Context context;
	
	public EmoticonsTextView(Context ctx) {
		this(ctx, null, 0);
	}

	public EmoticonsTextView(Context ctx, AttributeSet attrs) {
		this(ctx, attrs, 0);
	}

	public EmoticonsTextView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		context = ctx;
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Null or empty text skips the pattern work and goes straight to the base setter.
		if (!TextUtils.isEmpty(text)) {
			text = addEmoticons(text);
			super.setText(text, type);
		} else {
			super.setText(text, type);
		}

	}

	/**
	 * Joins every token in removeInstance into one alternation, each quoted so regex characters in
	 * a token match literally. For example, tokens "[a]" and "[b]" give (\Q[a]\E|\Q[b]\E).
	 */
	private Pattern buildPattern() {
		StringBuilder patternString = new StringBuilder(
				EmoticonManager.getInstance().removeInstance.size() * 3);
		patternString.append('(');
		for (int i = 0; i < EmoticonManager.getInstance().removeInstance.size(); i++) {
			patternString.append(Pattern
					.quote(EmoticonManager.getInstance().removeInstance.get(i)));
			patternString.append('|');
		}
		// Turns the trailing '|' into the closing parenthesis.
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
     * 缩放Bitmap图片
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, 60x40 into
        // 30x30 uses factors 0.5 and 0.75.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newBitmap;
    }
    
    private CharSequence addEmoticons(CharSequence text) {
		// Any exception returns the input text unchanged, with no spans added.
		try {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			Pattern pattern = buildPattern();
			Matcher matcher = pattern.matcher(text);

			while (matcher.find()) {
				// A token that matches but has no entry in mapInstance stays as plain text.
				if (EmoticonManager.getInstance().mapInstance
						.containsKey(matcher.group())) {
					int resId = EmoticonManager.getInstance().mapInstance
							.get(matcher.group());
					 // Every emoticon becomes a 30dp square, whatever the resource's own size.
					 int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());  
					 Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                     bitmap = scaleBitmap(bitmap, size, size);
					 if (bitmap != null) {  
	                        ImageSpan span = new ImageSpan(getContext(), bitmap);  
	                        builder.setSpan(span, matcher.start(), matcher.end(),  
	                               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	                    }
				}
			}

			text = builder;
		} catch (Exception e) {
		}

		return text;
	}

}
