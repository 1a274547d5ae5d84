/*
 * Bitmap helpers. decodeAndResizeUri reads a content URI twice, first for its dimensions and then
 * for pixels at a power-of-two sample size. It then applies an exact scale so the longer side does
 * not exceed maxSize. cropImageSquared cuts the centred square, and createTileForMessenger draws
 * that square onto a fixed 600×760 canvas above two centred text lines.
 */
package com.calnodor.android.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageHelper {

    /**
     * Decodes an image and scales it down so that its longer side is at most maxSize pixels.
     */
    public static Bitmap decodeAndResizeUri(Context context, Uri uri, int maxSize) throws FileNotFoundException {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, uri, bounds);
        // Doubles the sample size while one more halving still keeps the longer side at or above
        // maxSize. Decoding therefore never falls below the target. For 4000×3000 with maxSize
        // 800: 4000/2=2000 gives 2, 4000/4=1000 gives 4, and 4000/8=500 stops, so the decode is
        // about 1000×750. maxSize must be positive.
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSize)
            sampleSize *= 2;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        final Bitmap bitmap = decode(context, uri, options);
        // decodeStream returns null when the stream is not a decodable image.
        if (bitmap == null) throw new FileNotFoundException("Not an image: " + uri);
        // Capped at 1, so images already within maxSize are never enlarged. Continuing the
        // example: 800/1000 = 0.8, giving 800×600.
        final float scale = Math.min(1f, maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale == 1f) return bitmap;
        // filter=true smooths the downscale bilinearly.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        final InputStream stream = context.getContentResolver().openInputStream(uri);
        try {
            // With inJustDecodeBounds set, this returns null and only fills outWidth and
            // outHeight. That is why the first call's result is ignored.
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            try {
                // A failure on close is ignored, because the decoded result is already in hand.
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The largest square in the middle of the image.
     */
    public static Bitmap cropImageSquared(Bitmap bitmap) {
        final int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: 800×600 gives a side of 600 and offsets (100, 0), so equal strips are cut from
        // the left and right.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /**
     * The tile shared on Messenger: the photo above the user's name and the language they offer.
     */
    public static Bitmap createTileForMessenger(Context context, Bitmap photo, String firstName, String languageName) {
        final int width = 600;
        final Bitmap tile = Bitmap.createBitmap(width, 760, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(tile);
        canvas.drawColor(Color.rgb(52, 154, 115));
        final Bitmap square = cropImageSquared(photo);
        // The target rect runs from (60,40) to (540,520), a 480-pixel square, and drawBitmap
        // scales the cropped photo to fill it.
        canvas.drawBitmap(square, null, new Rect(60, 40, width - 60, width - 80), null);
        final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(48);
        // With CENTER alignment, x=300 centres the text on the tile. 620 and 690 are baselines
        // below the photo's bottom at 520.
        canvas.drawText(firstName, width / 2f, 620, text);
        text.setTextSize(36);
        canvas.drawText("Speak " + languageName + " with me", width / 2f, 690, text);
        return tile;
    }
}
