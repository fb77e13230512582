/*
 * Decodes the image behind a Uri into a smaller Bitmap in two passes through the ContentResolver.
 * The first pass reads only the image bounds. The second decodes pixels with a power-of-two sample
 * size worked out from those bounds. Each pass opens its own stream because a decode uses up the
 * stream it reads.
 */
package me.nortato.library.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image loading helpers.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Decodes the image at uri, halving its size while both sides stay at least requiredSize
     * pixels. The flag is unused.
     */
    public static Bitmap decodeUri(Context context, Uri uri, boolean unused, int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only pass: BitmapFactory fills outWidth and outHeight and allocates no pixels, so
        // the bitmap this call returns is ignored.
        bounds.inJustDecodeBounds = true;
        decode(context, uri, bounds);

        int width = bounds.outWidth;
        int height = bounds.outHeight;
        int scale = 1;
        // E.g. 4000x3000 with requiredSize 700: 2000x1500 and 1000x750 pass, 500x375 fails, so
        // scale ends at 4.
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return decode(context, uri, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options)
            throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Close failures are swallowed so they never replace the decoded result.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
