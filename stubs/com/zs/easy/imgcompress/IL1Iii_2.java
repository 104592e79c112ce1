/*
 * Stand-in for the outside picture compression library, which no registry here serves: a small
 * working replacement of the builder the app calls, under the names it calls.
 */
package com.zs.easy.imgcompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses one picture: scales it down so neither side passes the largest side, then writes it
 * as a JPEG into the app's cache folder, lowering the quality until the file fits the largest
 * size or the quality reaches its floor.
 */
public class IL1Iii_2 {

    private static final int START_QUALITY = 90, QUALITY_STEP = 10, MIN_QUALITY = 10;

    private final Context context;
    private final String path;
    private int maxSide = Integer.MAX_VALUE;
    private long maxBytes = Long.MAX_VALUE;
    private com.zs.easy.imgcompress.ILil.IL1Iii_2 listener;

    private IL1Iii_2(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /** A compression of the picture at path. */
    public static IL1Iii_2 iI丨LLL1(Context context, String path) {
        return new IL1Iii_2(context, path);
    }

    /** The largest side, in pixels. */
    public IL1Iii_2 IL丨丨l(int maxSide) {
        this.maxSide = maxSide;
        return this;
    }

    /** The largest file size, in bytes. */
    public IL1Iii_2 Lil(int maxBytes) {
        this.maxBytes = maxBytes;
        return this;
    }

    public IL1Iii_2 LlLI1(com.zs.easy.imgcompress.ILil.IL1Iii_2 listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Calls onStart(), compresses off the main thread and calls back on the main thread with the
     * written file, or with onError when the picture can't be read or written.
     */
    public void ll丨L1ii() {
        listener.onStart();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file;
            try {
                file = compress();
            } catch (IOException e) {
                main.post(() -> listener.onError(e.getMessage()));
                return;
            }
            main.post(() -> listener.IL1Iii(file));
        }).start();
    }

    private File compress() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Cannot read the picture " + path);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSide) {
            float scale = (float) maxSide / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File file = new File(context.getCacheDir(), "compress_" + System.nanoTime() + ".jpg");
        for (int quality = START_QUALITY; ; quality -= QUALITY_STEP) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            if (file.length() <= maxBytes || quality <= MIN_QUALITY) {
                return file;
            }
        }
    }
}
