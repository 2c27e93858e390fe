/*
 * Records finger strokes into a single Path, which onDraw strokes in black, and marks the pad
 * edited once a stroke goes on past its first touch. Both export methods paint a view onto a white
 * bitmap and compress it to PNG, so they capture everything that view draws, not just the path.
 * clear empties the path and resets the flag together.
 */
package com.prilano.traxdrive2.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A pad the signer draws on with a finger. It saves what the container shows as a PNG.
 */
public class Signature extends View {
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final ViewGroup container;
    /**
     * Any move or lift after a touch sets this, so even a single tap counts as edited; only clear
     * or setEdited reset it.
     */
    private boolean edited;

    public Signature(Context context, AttributeSet attrs, ViewGroup container) {
        super(context, attrs);
        this.container = container;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5f);
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void clear() {
        path.reset();
        edited = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // ACTION_DOWN starts a new subpath and returns true so the view keeps receiving the
        // gesture; other actions, such as cancel, return false and leave the path unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                edited = true;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** Draws the view (the signature's container) into a bitmap the size of the pad. */
    private Bitmap toBitmap(View view) {
        // Clamped to 1 because Bitmap.createBitmap throws for a zero width or height, as a view
        // that has not been laid out yet reports.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        // RGB_565 has no alpha channel, so the white fill below is the background the PNG keeps.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Writes the view as a PNG file at the path. */
    public void save(View view, String filePath) {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            toBitmap(view).compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            // The exception is printed and not rethrown, so the caller returns normally whether or
            // not the file was written.
            e.printStackTrace();
        }
    }

    /** The signature's container as a Base64 PNG. */
    public String getBase64EncodedString() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        toBitmap(container).compress(Bitmap.CompressFormat.PNG, 90, out);
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inserted.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
