// Stand-in for glide-transformations 2.x (only 1.0.6 and 4.x are served, with other APIs): a Glide 3 transformation that
// scales the bitmap down by sampling and blurs it with three box-blur passes of the given radius.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class BlurTransformation implements Transformation<Bitmap> {
    private final BitmapPool pool;
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.pool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.sampling = Math.max(sampling, 1);
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = Math.max(source.getWidth() / sampling, 1), height = Math.max(source.getHeight() / sampling, 1);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three rounds of horizontal and vertical box blur approximate the library's stack blur,
        // so the output comes close to the library's but is not the same.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, true);
            boxBlur(pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return BitmapResource.obtain(bitmap, pool);
    }

    /** One running-sum box blur of the radius along rows (horizontal) or columns. */
    private void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width, length = horizontal ? width : height;
        int[] a = new int[length], r = new int[length], g = new int[length], b = new int[length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int p = pixels[horizontal ? line * width + i : i * width + line];
                a[i] = p >>> 24;
                r[i] = (p >> 16) & 0xff;
                g[i] = (p >> 8) & 0xff;
                b[i] = p & 0xff;
            }
            int sa = 0, sr = 0, sg = 0, sb = 0, count = 0;
            for (int i = 0; i < Math.min(radius, length); i++) {
                sa += a[i]; sr += r[i]; sg += g[i]; sb += b[i]; count++;
            }
            for (int i = 0; i < length; i++) {
                int in = i + radius, out = i - radius - 1;
                if (in < length) { sa += a[in]; sr += r[in]; sg += g[in]; sb += b[in]; count++; }
                if (out >= 0) { sa -= a[out]; sr -= r[out]; sg -= g[out]; sb -= b[out]; count--; }
                pixels[horizontal ? line * width + i : i * width + line] =
                        (sa / count) << 24 | (sr / count) << 16 | (sg / count) << 8 | (sb / count);
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
