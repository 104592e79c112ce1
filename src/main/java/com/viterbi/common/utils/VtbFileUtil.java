package com.viterbi.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes pictures to the public gallery folders. */
public final class VtbFileUtil {

    private VtbFileUtil() {
    }

    /**
     * Writes the bitmap as a JPEG file to the public Pictures/folder/fileName and returns its path,
     * or null when it cannot be written. With scan set, the media scanner is told of the file so
     * the gallery shows it.
     */
    public static String saveImageToGalleryJPG(Context context, Bitmap bitmap, String folder, String fileName, boolean scan) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        File file = new File(dir, fileName);
        // If the folder cannot be made, opening the file fails and null is returned.
        dir.mkdirs();
        // A file of the same name is overwritten, and the stream is always closed.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        if (scan) {
            // The scan runs asynchronously, and there is no completion callback.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        }
        return file.getPath();
    }
}
