// Stands in for glide-transformations' BlurTransformation(Context, int radius) under its obfuscated name.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.f;

public class a_2 extends BlurTransformation implements f<Bitmap> {

    public a_2(Context context, int radius) {
        super(context, Glide.get(context).getBitmapPool(), radius);
    }
}
