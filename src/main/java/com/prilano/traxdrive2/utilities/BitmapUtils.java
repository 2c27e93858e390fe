/*
 * Decodes images scaled down towards a requested size. Each decode first reads only the bounds,
 * picks a power-of-two sample size from them, then decodes the pixels at that size. The stream
 * variant reads the whole file into memory first, passing it through SimpleCrypt when it is stored
 * as AES, because both decoding passes need the same bytes.
 */
package com.prilano.traxdrive2.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Decodes image files at a reduced size.
 */
public class BitmapUtils {

    /** The largest power of two that keeps the image at least the requested size. */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: for a 4000x3000 image and a request of 1000x700, a factor of 2 gives 2000x1500
        // and 4 gives 1000x750, while 8 gives a width of 500, which is too small, so the result is
        // 4. A request larger than the image leaves 1.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second call would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes a file stored with the given encryption; null when it cannot be read. */
    public static Bitmap decodeSampledBitmapFromStream(Context context, String path, Enums.ImageEncryptionType encryption, int reqWidth, int reqHeight) {
        try (InputStream fileStream = new FileInputStream(path)) {
            InputStream in = encryption == Enums.ImageEncryptionType.AES ? SimpleCrypt.decrypt(fileStream) : fileStream;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            // The bytes are kept so that the bounds pass and the pixel pass can read the same data
            // twice.
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException | GeneralSecurityException e) {
            // A missing or unreadable file and a failed decryption all end here as null.
            return null;
        }
    }
}
