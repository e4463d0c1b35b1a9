// Stands in for glide-transformations' CropCircleTransformation(Context) under its obfuscated name.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.f;

public class d extends CropCircleTransformation implements f<Bitmap> {

    public d(Context context) {
        super(Glide.get(context).getBitmapPool());
    }
}
