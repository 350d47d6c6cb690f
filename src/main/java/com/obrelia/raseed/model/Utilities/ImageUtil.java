/*
 * A camera photo goes through getCaptureImageOutputUri, and getCapturedFromCameraMedia then copies
 * what was written; a picked image goes through getPathFromStorage. Either path is then passed to
 * handleSamplingAndRotationBitmap. Capture files and copies are named by the current millisecond
 * and placed in the app's cache folder.
 */
package com.obrelia.raseed.model.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Images for the purchase screen: where the camera writes a photo, a local copy of a picked or
 * taken image, and a scaled, upright bitmap of it.
 */
public class ImageUtil {

    /** Authority of GenericFileProvider in the manifest. */
    public static final String AUTHORITY = "com.obrelia.raseed.provider";

    /** Longest side, in pixels, of a bitmap made by handleSamplingAndRotationBitmap. */
    private static final int MAX_SIZE = 1024;

    /**
     * A content URI (through GenericFileProvider) of a new file in the app's cache folder, for the
     * camera to write to; null if it cannot be made.
     */
    public static Uri getCaptureImageOutputUri(Context context) {
        // The file is not created here; FileProvider only maps the path to a URI, and the file
        // appears when something writes to it.
        File file = new File(context.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        try {
            // Throws IllegalArgumentException when the cache folder is not among the paths the
            // provider's configuration declares, which becomes a null return.
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The path of a picked image: the file itself for a file URI, else a copy in the cache folder;
     * null if it cannot be read.
     */
    public static String getPathFromStorage(Context context, Uri uri) {
        if (uri == null)
            return null;
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        return copyToCache(context, uri);
    }

    /** The path of a copy of the photo the camera wrote to the URI; null if it wrote nothing. */
    public static String getCapturedFromCameraMedia(Context context, Uri uri) {
        return uri == null ? null : copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null)
                return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
        // A copy of zero bytes is treated as a failure and gives null.
        return file.length() > 0 ? file.getAbsolutePath() : null;
    }

    /**
     * The image scaled down by powers of two until its longest side is at most 1024 pixels, then
     * turned as its EXIF orientation says. Read from the path when given, else from the URI.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri uri, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating a bitmap. If the
        // bounds cannot be read they are -1, the loop never runs, and sample stays 1.
        options.inJustDecodeBounds = true;
        decode(context, uri, path, options);
        int sample = 1;
        // For a 4000 by 3000 image, 4000/1 and 4000/2 are above 1024 while 4000/4 is 1000, so
        // sample is 4 and the bitmap is about 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(context, uri, path, options);
        // Without a path there is no file for ExifInterface, so images read from a URI come back
        // unrotated.
        if (bitmap == null || path == null)
            return bitmap;
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations are handled; mirrored and other orientations give 0 and
        // leave the bitmap as decoded.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 and 270 the width and height swap, so a 1000 by 750 bitmap becomes 750 by 1000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decode(Context context, Uri uri, String path, BitmapFactory.Options options) throws IOException {
        if (path != null)
            return BitmapFactory.decodeFile(path, options);
        // Each pass opens a new stream from the URI, because the stream used by the first pass is
        // already read and closed; try-with-resources closes this one too.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
