package com.seldelix.new_camera_11.widget.view.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted in the view and paints along a finger's drag: the effect layer with the
 * MOSAIC brush, the original picture with the ERASER brush.
 */
public class MosaicView extends View {

    /** The original picture. */
    private Bitmap background;
    /** The edited picture: what is shown and saved. */
    private Bitmap mosaic;
    /** Draws the strokes onto the edited picture. */
    private Canvas canvas;
    /** The effect layer, at the picture's size. */
    private Bitmap layer;
    private MosaicUtil.MosaicType type = MosaicUtil.MosaicType.MOSAIC;
    /** Stroke width in dp of the screen. */
    private int brushWidth = 10;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix fit = new Matrix();
    private final Matrix inverse = new Matrix();
    private float lastX, lastY;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMosaicBackgroundResource(String path) {
        background = BitmapFactory.decodeFile(path);
        // A mutable copy is needed for the Canvas. The original stays untouched, so the ERASER
        // brush can restore it. A failed decode leaves everything null, and touches are then
        // ignored.
        mosaic = background == null ? null : background.copy(Bitmap.Config.ARGB_8888, true);
        canvas = mosaic == null ? null : new Canvas(mosaic);
        invalidate();
    }

    /** Sets the effect layer, stretched to the picture's size, and the brush back to MOSAIC. */
    public void setMosaicResource(Bitmap bitmap) {
        // The shader is read in picture coordinates, so the layer must match the picture's size
        // pixel for pixel. With no picture yet, it is kept as given.
        if (background != null && (bitmap.getWidth() != background.getWidth() || bitmap.getHeight() != background.getHeight())) {
            bitmap = Bitmap.createScaledBitmap(bitmap, background.getWidth(), background.getHeight(), true);
        }
        layer = bitmap;
        type = MosaicUtil.MosaicType.MOSAIC;
    }

    public void setMosaicBrushWidth(int width) {
        brushWidth = width;
    }

    public void setMosaicType(MosaicUtil.MosaicType type) {
        this.type = type;
    }

    /** The edited picture at the picture's own size. */
    public Bitmap getMosaicBitmap() {
        return mosaic;
    }

    private Matrix fitMatrix() {
        // CENTER keeps the aspect ratio. The same matrix both draws the picture and maps touches
        // back into it.
        fit.setRectToRect(new RectF(0, 0, mosaic.getWidth(), mosaic.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return fit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mosaic != null) {
            canvas.drawBitmap(mosaic, fitMatrix(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap source = type == MosaicUtil.MosaicType.ERASER ? background : layer;
        if (mosaic == null || source == null) {
            return false;
        }
        // Maps the touch from view coordinates to picture pixels.
        fitMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // A new stroke starts at the touch point, so it does not join the previous stroke.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        // Source and edited picture share a size, so the stroke paints the source's own pixels at
        // the same spot.
        brush.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // dp are converted to screen pixels, then to picture pixels. Example: 10 dp at density 3
        // is 30 px, which is 60 picture pixels when shown at half scale.
        brush.setStrokeWidth(inverse.mapRadius(brushWidth * getResources().getDisplayMetrics().density));
        // On down, the line has zero length, and the round cap makes it a dot.
        canvas.drawLine(lastX, lastY, point[0], point[1], brush);
        lastX = point[0];
        lastY = point[1];
        invalidate();
        // Returning true keeps the move events coming for this gesture.
        return true;
    }
}
