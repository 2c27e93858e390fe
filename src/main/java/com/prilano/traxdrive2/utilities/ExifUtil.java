/*
 * Reads the orientation tag of the file at path and returns a new bitmap turned by 90, 180 or 270
 * degrees to match. Mirrored or other orientations, and an unreadable file, return the input
 * bitmap unchanged.
 */
package com.prilano.traxdrive2.utilities;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a photo upright by its EXIF orientation.
 */
public class ExifUtil {

    /** The bitmap rotated as the file's EXIF orientation says; unchanged without one. */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int orientation;
        try {
            // A file without the tag reads as ORIENTATION_NORMAL, which falls through to the
            // default case.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(270);
                break;
            default:
                return bitmap;
        }
        // Filtering smooths the rotated pixels. A 90- or 270-degree turn swaps width and height in
        // the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
