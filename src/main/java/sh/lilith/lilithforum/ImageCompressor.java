package sh.lilith.lilithforum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image for upload: JPEG at falling quality, then at half the size, until it fits.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 2048;

    /**
     * Writes src as a JPEG of at most maxKBytes kilobytes to dst. False when src is no image or
     * can not be made small enough; dst is then not to be used.
     */
    public static boolean compress(String src, String dst, int maxKBytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        long max = maxKBytes * 1024L;
        try {
            while (true) {
                for (int quality = 90; quality >= 30; quality -= 20) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    if (out.size() <= max) {
                        try (FileOutputStream file = new FileOutputStream(dst)) {
                            out.writeTo(file);
                        }
                        return true;
                    }
                }
                if (bitmap.getWidth() < 64 || bitmap.getHeight() < 64) {
                    return false;
                }
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                bitmap.recycle();
                bitmap = smaller;
            }
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
