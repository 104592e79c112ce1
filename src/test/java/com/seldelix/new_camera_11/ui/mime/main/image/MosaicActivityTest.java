/*
 * Robolectric tests that drive the mosaic screen the way a user would. Each test writes a 200 by
 * 160 picture to a temporary PNG, starts MosaicActivity on that path and waits for the loading
 * dialog to close. Taps go through performClick on view ids, and strokes are touch events mapped
 * from picture coordinates to the view. The checks then read the edited bitmap, the latest toast
 * or dialog, and the activity's result.
 */
package com.seldelix.new_camera_11.ui.mime.main.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seldelix.new_camera_11.widget.view.mosaic.MosaicView;
import com.yyx.flztx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MosaicActivityTest {

    /**
     * FROM_X and TO_X are multiples of 10, so the 10-pixel steps in drag land exactly on TO_X, and
     * that last event is sent as ACTION_UP.
     */
    private static final int W = 200, H = 160, FROM_X = 40, TO_X = 160;
    /**
     * Every option label except tv_01, the brush size button; the textures array in the option
     * test is indexed alongside it.
     */
    private static final int[] OPTIONS = {R.id.tv_02, R.id.tv_03, R.id.tv_04, R.id.tv_05, R.id.tv_06,
            R.id.tv_07, R.id.tv_08, R.id.tv_09, R.id.tv_10, R.id.tv_11};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Red rises along x, green along y, and blue stripes 4 pixels wide give sharp edges. */
    private Bitmap picture;
    private File pictureFile;
    private MosaicActivity activity;

    @Before
    public void writePicture() throws Exception {
        picture = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                // With x < 200 and y < 160, each channel stays within 0..255. Blue is 0 where x /
                // 4 is even and 255 where it is odd; for example, x = 5 gives 5 / 4 = 1 and blue
                // 255.
                picture.setPixel(x, y, Color.rgb(x, y, x / 4 % 2 * 255));
            }
        }
        pictureFile = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(pictureFile)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void start(String path) throws InterruptedException {
        activity = Robolectric.buildActivity(MosaicActivity.class, new Intent().putExtra("path", path)).setup().get();
        // Pumps the main looper until the loading dialog closes, so later checks see the screen
        // after loading.
        MosaicLaunch.awaitCompression();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private MosaicView mosaicView() {
        return activity.findViewById(R.id.mosaic);
    }

    /** Drags a finger along picture row y from FROM_X to TO_X. */
    private void drag(int y) {
        View view = mosaicView();
        float scale = Math.min(view.getWidth() / (float) W, view.getHeight() / (float) H);
        // Undoes the view's centred fit. For a 400 by 400 view, scale = min(2, 2.5) = 2, left = 0
        // and top = (400 - 320) / 2 = 40, so picture row 40 lands at screen y 120.
        float left = (view.getWidth() - W * scale) / 2, top = (view.getHeight() - H * scale) / 2;
        long time = SystemClock.uptimeMillis();
        for (int x = FROM_X; x <= TO_X; x += 10) {
            // Thirteen events for x = 40, 50 … 160; the first, ACTION_DOWN, sets where the stroke
            // starts.
            int action = x == FROM_X ? MotionEvent.ACTION_DOWN : x == TO_X ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + x, action, left + x * scale, top + y * scale, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private int edited(int x, int y) {
        // The edited bitmap is at the picture's own size, so picture coordinates index it
        // directly.
        return mosaicView().getMosaicBitmap().getPixel(x, y);
    }

    /** Colours may be 2 off where the anti-aliased segments of a stroke meet. */
    private static void assertClose(String where, int expected, int actual) {
        assertTrue(where, Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }

    /** Row y of the edited picture matches the picture from x = from to x = to. */
    private void assertRowUnchanged(int y, int from, int to) {
        for (int x = from; x <= to; x++) {
            assertClose(x + "," + y, picture.getPixel(x, y), edited(x, y));
        }
    }

    /** Inside a stroke along row y the pixels come in blocks of one colour, 6 pixels wide. */
    private void assertMosaicRow(int y) {
        // Stays 10 pixels clear of each end of the drag. A column with x % 6 == 0 starts a block
        // and may change colour, and every other column must match its left neighbour; 6 is the
        // block width that MosaicUtil.getMosaic gives this picture, max(200, 160) / 32 = 6.
        for (int x = FROM_X + 10; x < TO_X - 10; x++) {
            if (x % 6 != 0) {
                assertClose(x + "," + y, edited(x - 1, y), edited(x, y));
            }
        }
    }

    @Test
    public void opensOnThePicture() throws Exception {
        start(pictureFile.getPath());
        assertEquals("马赛克", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_title_right).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View view = mosaicView();
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The view's centre falls between picture pixels 99..100 and 79..80, and fitting may pick
        // any of the four, so each is accepted.
        int centre = shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        Set<Integer> nearCentre = new HashSet<>();
        for (int x = W / 2 - 1; x <= W / 2; x++) {
            for (int y = H / 2 - 1; y <= H / 2; y++) {
                nearCentre.add(picture.getPixel(x, y));
            }
        }
        assertTrue(nearCentre.contains(centre));
    }

    @Test
    public void saveAsksThenWritesTheEditedPicture() throws Exception {
        start(pictureFile.getPath());
        drag(40);
        click(R.id.tv_title_right);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("点击确定开始保存", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs what the button click posted before the dialog's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        click(R.id.tv_title_right);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The path comes back as the "image" extra, and the file must decode at 200 by 160, the
        // picture's size rather than the view's.
        String path = shadowOf(activity).getResultIntent().getStringExtra("image");
        assertTrue(path.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(W, saved.getWidth());
        assertEquals(H, saved.getHeight());
    }

    @Test
    public void backFinishesWithoutResult() throws Exception {
        start(pictureFile.getPath());
        click(R.id.iv_title_back);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void unreadablePictureClosesTheLoadingDialog() throws Exception {
        // newFile leaves the file empty, so it cannot be decoded as a picture.
        File broken = folder.newFile("broken.jpg");
        start(broken.getPath());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(mosaicView().getMosaicBitmap());
        // With no picture loaded, tapping every option and save must not throw, and save must show
        // no confirm dialog.
        for (int option : OPTIONS) {
            click(option);
        }
        click(R.id.tv_title_right);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resizeBitmapStretchesToExactSizeAndRecyclesInput() {
        Bitmap input = Bitmap.createBitmap(500, 250, Bitmap.Config.ARGB_8888);
        // From 500 by 250 to 100 by 100 the aspect ratio is not kept, and the input must end up
        // recycled.
        Bitmap output = MosaicActivity.ResizeBitmap(input, 100, 100);
        assertEquals(100, output.getWidth());
        assertEquals(100, output.getHeight());
        assertTrue(input.isRecycled());
    }

    @Test
    public void brushSizeCyclesAndWidensTheStroke() throws Exception {
        start(pictureFile.getPath());
        // Five taps step the size from 10 up to 35; the sixth returns it to 10.
        for (int size = 15; size <= 35; size += 5) {
            click(R.id.tv_01);
            assertEquals("尺寸增加5，当前为" + size, ShadowToast.getTextOfLatestToast());
        }
        click(R.id.tv_01);
        assertEquals("尺寸回退为10", ShadowToast.getTextOfLatestToast());

        click(R.id.tv_06);
        // tv_06 selects the ic_dog texture, and the texture's top-left pixel is the colour the
        // test looks for.
        int dog = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_dog).getPixel(0, 0);
        drag(40);
        for (int i = 0; i < 5; i++) {
            click(R.id.tv_01);
        }
        drag(120);
        int narrow = 0, wide = 0;
        for (int y = 0; y < H; y++) {
            // Counts the rows of column 100 painted in that colour, split at row 80 between the
            // size-10 stroke on row 40 and the size-35 stroke on row 120.
            if (edited(W / 2, y) == dog) {
                if (y < H / 2) {
                    narrow++;
                } else {
                    wide++;
                }
            }
        }
        // 35 is 3.5 times 10, so the wide count must pass twice the narrow one, and the narrow
        // stroke must show at all.
        assertTrue(narrow + " " + wide, narrow > 0 && wide > 2 * narrow);
    }

    @Test
    public void mosaicPaintsBlocksInsideTheStrokeOnly() throws Exception {
        start(pictureFile.getPath());
        drag(40);
        assertMosaicRow(40);
        assertRowUnchanged(80, 0, W - 1);

        click(R.id.tv_06);
        // Choosing a texture and then tv_02 must bring back the mosaic blocks.
        click(R.id.tv_02);
        drag(120);
        assertMosaicRow(120);
        assertRowUnchanged(80, 0, W - 1);
    }

    @Test
    public void blurSmoothsTheStroke() throws Exception {
        start(pictureFile.getPath());
        click(R.id.tv_04);
        drag(80);
        int before = 0, after = 0;
        // Sums the blue jumps between neighbours over x = 50 … 149. The stripes give 25 jumps of
        // 255, so before = 6375, and the blurred stroke must bring the sum under 6375 / 4 = 1593.
        for (int x = FROM_X + 10; x < TO_X - 10; x++) {
            before += Math.abs(Color.blue(picture.getPixel(x + 1, 80)) - Color.blue(picture.getPixel(x, 80)));
            after += Math.abs(Color.blue(edited(x + 1, 80)) - Color.blue(edited(x, 80)));
        }
        assertTrue(before + " " + after, after < before / 4);
    }

    @Test
    public void optionsMarkTheTappedLabelAndTexturesPaintTheirColour() throws Exception {
        start(pictureFile.getPath());
        // A 0 marks an option that paints no texture (tv_02, tv_04, tv_05), so no colour check
        // follows for it.
        int[] textures = {0, R.drawable.vbp_hi4, 0, 0, R.drawable.ic_dog, R.drawable.ic_cat, R.drawable.ic_tuzi,
                R.drawable.ic_xin, R.drawable.ic_xiong, R.drawable.ic_hua};
        int blue = activity.getColor(R.color.colorBlue007), black = activity.getColor(R.color.colorBlack333);
        for (int i = 0; i < OPTIONS.length; i++) {
            click(OPTIONS[i]);
            for (int option : OPTIONS) {
                assertEquals(option == OPTIONS[i] ? blue : black,
                        ((TextView) activity.findViewById(option)).getCurrentTextColor());
            }
            if (textures[i] != 0) {
                drag(80);
                int colour = BitmapFactory.decodeResource(activity.getResources(), textures[i]).getPixel(0, 0);
                // The stroke along row 80 covers (100, 80), which must hold the texture's top-left
                // colour exactly.
                assertEquals(colour, edited(W / 2, 80));
            }
        }
    }

    @Test
    public void eraserBringsThePictureBackUntilAnEffectIsChosen() throws Exception {
        start(pictureFile.getPath());
        drag(80);
        assertMosaicRow(80);
        // tv_05 is the eraser: stroking the same row must restore the picture along the whole
        // drag.
        click(R.id.tv_05);
        drag(80);
        assertRowUnchanged(80, FROM_X, TO_X);
        click(R.id.tv_02);
        drag(80);
        assertMosaicRow(80);
    }
}
