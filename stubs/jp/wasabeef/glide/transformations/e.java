// Stands in for glide-transformations' CropSquareTransformation(Context) under its obfuscated name.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.f;

public class e extends CropSquareTransformation implements f<Bitmap> {

    public e(Context context) {
        super(Glide.get(context).getBitmapPool());
    }
}
