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

import com.zs.easy.imgcompress.listener.OnCompressSinglePicListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses one picture: scales it down so neither side passes the largest side, then writes it
 * as a JPEG into the app's cache folder, lowering the quality until the file fits the largest
 * size or the quality reaches its floor.
 */
public class EasyImgCompress {

    private static final int START_QUALITY = 90, QUALITY_STEP = 10, MIN_QUALITY = 10;

    private final Context context;
    private final String path;
    private int maxSide = Integer.MAX_VALUE;
    private long maxBytes = Long.MAX_VALUE;
    private OnCompressSinglePicListener listener;

    private EasyImgCompress(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /** A compression of the picture at path. */
    public static EasyImgCompress withSinglePic(Context context, String path) {
        return new EasyImgCompress(context, path);
    }

    /** The largest side, in pixels. */
    public EasyImgCompress maxPx(int maxSide) {
        this.maxSide = maxSide;
        return this;
    }

    /** The largest file size, in KB. */
    public EasyImgCompress maxSize(int maxSize) {
        this.maxBytes = maxSize * 1024L;
        return this;
    }

    public EasyImgCompress setOnCompressSinglePicListener(OnCompressSinglePicListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Calls onStart(), compresses off the main thread and calls back on the main thread with the
     * written file, or with onError when the picture can't be read or written.
     */
    public void start() {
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
            main.post(() -> listener.onSuccess(file));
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
