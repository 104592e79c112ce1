package com.seldelix.new_camera_11.ui.mime.main.image;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yyx.flztx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric is the host that opens MosaicActivity on the picture given as -Dpath, lets
 * the compression finish, draws the window into target/mosaic-launch.png and prints that file's
 * path and the title. Run by the README's start command; the default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class MosaicLaunch {

    @Test
    public void launch() throws Exception {
        // Without -Dpath, getProperty gives null and new File throws NullPointerException.
        String path = new File(System.getProperty("path")).getAbsolutePath();
        MosaicActivity activity = Robolectric.buildActivity(MosaicActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        awaitCompression();
        // The decor view draws the whole window, title bar included, not just the mosaic view.
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // This resolves against the working directory. If target is missing, the FileOutputStream
        // throws.
        File png = new File("target/mosaic-launch.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to " + png);
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
    }

    /** Runs the main looper until the loading dialog closes, which ends the compression. */
    static void awaitCompression() throws InterruptedException {
        // This waits at most 1000 rounds of 10 ms, then returns quietly with the dialog still
        // showing. Sleeping lets the compression thread finish, and idle runs the callback it
        // posted.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
