/*
 * Lets the user paint an effect layer over a picture whose path arrives in the launching intent,
 * then saves the result to the gallery and returns its path to the caller. initView shows the
 * original file as the view background and compresses it in the background. When compression
 * succeeds, the compressed file is decoded into srcBitmap, and its size is kept in mWidth and
 * mHeight for every texture effect. onClickCallback relies on that state: until srcBitmap exists,
 * only the back button does anything. The effect buttons swap the bitmap given to the mosaic view,
 * one button cycles the brush width, and the save button asks for confirmation before it exports,
 * recycles and finishes.
 */
package com.seldelix.new_camera_11.ui.mime.main.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.seldelix.new_camera_11.databinding.ActivityMosaicBinding;
import com.seldelix.new_camera_11.utils.VTBTimeUtils;
import com.seldelix.new_camera_11.widget.view.mosaic.MosaicUtil;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.utils.ToastUtils;
import com.viterbi.common.utils.VtbFileUtil;
import com.viterbi.common.widget.dialog.ConfirmDialog;
import com.viterbi.common.widget.dialog.DialogUtil;
import com.yyx.flztx.R;
import com.zs.easy.imgcompress.EasyImgCompress;
import com.zs.easy.imgcompress.listener.OnCompressSinglePicListener;

import java.io.File;

public class MosaicActivity extends BaseActivity<ActivityMosaicBinding, BasePresenter> {

    /**
     * Path from the "path" intent extra, used both as the view background and as the compression
     * input; getStringExtra gives null when the extra is absent.
     */
    private String mPath;

    /**
     * Decoded compressed picture. It is null until onSuccess decodes it, stays null if decoding
     * fails, and is set back to null by recycle(); onClickCallback uses its null state as the "not
     * loaded yet" flag.
     */
    private Bitmap srcBitmap;
    /**
     * Pixel size of srcBitmap, both 0 until onSuccess runs; ResizeBitmap stretches every drawable
     * texture to exactly this size.
     */
    private int mWidth, mHeight;
    /**
     * Brush width cycled by tv_01; it starts at 10, the same width onSuccess sets on the view.
     */
    int size = 10;

    /**
     * Points the layout's click listener at onClickCallback, so every bound view is dispatched by
     * id in that one method.
     */
    @Override
    public void bindEvent() {
        binding.setOnClickListener(this::onClickCallback);
    }

    @Override
    public void initView() {
        binding.include.setTitleStr("马赛克");
        binding.include.tvTitleRight.setVisibility(View.VISIBLE);
        // Read before the background and the compression use it; both calls below take this same
        // path.
        mPath = getIntent().getStringExtra("path");
        // The background comes from the original file while the effect layers come from the
        // compressed decode, so the two can differ in pixel size when compression scales the
        // picture down.
        binding.mosaic.setMosaicBackgroundResource(mPath);
        // Shown before compression starts; both onError and onSuccess close it.
        showLoadingDialog();
        // Compress the picture first, then build the mosaic layer from the result
        EasyImgCompress.withSinglePic(mContext, mPath).maxPx(4000).maxSize(10 * 1024).setOnCompressSinglePicListener(new OnCompressSinglePicListener() {
            // Nothing to do here, because the loading dialog is already showing before start() is
            // called.
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String e) {
                // On failure the loading dialog is closed and the user is told. srcBitmap stays
                // null, so onClickCallback leaves only the back button working.
                hideLoadingDialog();
                ToastUtils.showShort("图片加载失败");
            }

            // The dialog is hidden before decoding, so it also closes when decodeFile returns
            // null.
            @Override
            public void onSuccess(File file) {
                hideLoadingDialog();
                // decodeFile returns null for a file it cannot decode. The screen then stays in
                // the back-only state, just as when compression fails.
                srcBitmap = BitmapFactory.decodeFile(file.getPath());
                if (srcBitmap != null) {
                    // The size is recorded only here; later texture effects depend on it and never
                    // read the background picture's size.
                    mWidth = srcBitmap.getWidth();
                    mHeight = srcBitmap.getHeight();
                    // The first layer is the plain mosaic, the same one tv_02 builds from
                    // srcBitmap.
                    Bitmap bitmap = MosaicUtil.getMosaic(srcBitmap);
                    binding.mosaic.setMosaicResource(bitmap);
                    // 10 matches the starting value of size, so the first tv_01 click moves the
                    // width to 15.
                    binding.mosaic.setMosaicBrushWidth(10);
                }
            }
        }).start();
    }

    /**
     * Scales each axis on its own, so the result is about w by h pixels and the aspect ratio is
     * not kept. Example: a 200x100 texture with w=1000 and h=1000 gives scales 5.0 and 10.0. The
     * filter flag passed to createBitmap asks for smoothed scaling. The input bitmap is recycled,
     * so callers must not use it afterwards. The guard in onClickCallback makes sure w and h are
     * never the 0 values they hold before loading.
     */
    public static Bitmap ResizeBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) w / width;
        float scaleHeight = (float) h / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        bitmap.recycle();
        return resizeBitmap;
    }

    /**
     * Frees srcBitmap's pixels and clears the field. It is called only from the save confirmation,
     * right before finish(). Once srcBitmap is null, the guard would block every later click
     * except back.
     */
    private void recycle() {
        if (srcBitmap != null) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
    }


    @Override
    public void onClickCallback(View view) {
        // Without the compressed picture there is nothing to edit or save: the effects would
        // read a null srcBitmap or a 0x0 size, and save a null picture.
        if (srcBitmap == null && view.getId() != R.id.iv_title_back) {
            return;
        }
        // The right title text, made visible in initView, is the save action. Nothing is written
        // until the dialog is confirmed.
        if (view.getId() == R.id.tv_title_right) {
            DialogUtil.showConfirmRreceiptDialog(mContext, "", "点击确定开始保存", new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void confirm() {
                    // The finished picture is read back from the mosaic view, not rebuilt from
                    // srcBitmap.
                    Bitmap bitmap = binding.mosaic.getMosaicBitmap();
                    // The gallery file name is the current time as a long number plus ".jpg". The
                    // returned path is what the caller receives.
                    String filePath = VtbFileUtil.saveImageToGalleryJPG(mContext, bitmap, "dearxy", VTBTimeUtils.currentDateParserLong() + ".jpg", true);
                    ToastUtils.showShort("图片已保存至相册");
                    // The caller gets the saved path under the "image" extra, with RESULT_OK.
                    Intent data = new Intent();
                    data.putExtra("image",filePath);
                    setResult(RESULT_OK,data);
                    // srcBitmap is freed only after the picture has been read from the view and
                    // saved.
                    recycle();
                    finish();
                }

                // Cancelling leaves the effect, the brush width and srcBitmap as they were, so
                // editing can go on.
                @Override
                public void cancel() {
                }
            });
        } else if (view.getId() == R.id.tv_01) {
            // Width cycles 10, 15, 20, 25, 30, 35. A click at 35 resets it to 10 instead of adding
            // 5, so it never goes above 35.
            if (size >= 35) {
                size = 10;
                ToastUtils.showShort("尺寸回退为10");
            } else {
                size += 5;
                ToastUtils.showShort("尺寸增加5，当前为"+size);
            }
            binding.mosaic.setMosaicBrushWidth(size);
        } else if (view.getId() == R.id.tv_02) {
            // Each effect branch colours its own label colorBlue007 and the other nine of tv02 to
            // tv11 colorBlack333, so only one effect label is highlighted at a time. tv_01 is not
            // part of this group.
            binding.tv02.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlue007));
            binding.tv03.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv04.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv05.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv11.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv06.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv07.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv08.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv09.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv10.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            // Builds a fresh mosaic from srcBitmap on each click, the same call initView uses for
            // the starting layer.
            Bitmap bitmap = MosaicUtil.getMosaic(srcBitmap);
            binding.mosaic.setMosaicResource(bitmap);
        } else if (view.getId() == R.id.tv_03) {
            binding.tv02.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv03.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlue007));
            binding.tv04.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv05.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv11.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv06.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv07.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv08.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv09.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv10.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            // Decoded at the drawable's own size; the stretch below makes it cover the whole
            // compressed picture.
            Bitmap texture = BitmapFactory.decodeResource(getResources(), R.drawable.vbp_hi4);
            // Drawable textures are stretched to the compressed picture size. ResizeBitmap
            // recycles the decoded drawable, so texture must not be used after this call.
            Bitmap bitmap = ResizeBitmap(texture, mWidth, mHeight);

            binding.mosaic.setMosaicResource(bitmap);
        } else if (view.getId() == R.id.tv_04) {
            binding.tv02.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv03.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv04.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlue007));
            binding.tv05.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv11.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv06.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv07.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv08.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv09.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv10.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            // Blurred copy of srcBitmap, the same size as the compressed picture, so no resize
            // step is needed here.
            Bitmap bitmap = MosaicUtil.getBlur(srcBitmap);
            binding.mosaic.setMosaicResource(bitmap);
        } else if (view.getId() == R.id.tv_05) {
            binding.tv02.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv03.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv04.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv05.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlue007));
            binding.tv11.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv06.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv07.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv08.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv09.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv10.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            // Unlike the other effects, this keeps the current layer bitmap and only switches the
            // view's type to ERASER. No other branch here calls setMosaicType.
            binding.mosaic.setMosaicType(MosaicUtil.MosaicType.ERASER);
        } else if (view.getId() == R.id.iv_title_back) {
            // Leaves without saving or calling recycle(). The guard lets this branch run even when
            // loading failed.
            finish();
        } else if (view.getId() == R.id.tv_06) {
            binding.tv02.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv03.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv04.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv05.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv11.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv06.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlue007));
            binding.tv07.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv08.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv09.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv10.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            // tv_06 to tv_11 follow the tv_03 pattern with a different drawable each: decode,
            // stretch to mWidth by mHeight, then pass the result to the view.
            Bitmap texture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dog);
            Bitmap bitmap = ResizeBitmap(texture, mWidth, mHeight);
            binding.mosaic.setMosaicResource(bitmap);
        } else if (view.getId() == R.id.tv_07) {
            binding.tv02.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv03.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv04.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv05.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv11.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv06.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv07.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlue007));
            binding.tv08.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv09.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv10.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            // As in every texture branch, the decoded texture is recycled inside ResizeBitmap and
            // only the stretched copy reaches the view.
            Bitmap texture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cat);
            Bitmap bitmap = ResizeBitmap(texture, mWidth, mHeight);
            binding.mosaic.setMosaicResource(bitmap);
        } else if (view.getId() == R.id.tv_08) {
            binding.tv02.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv03.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv04.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv05.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv11.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv06.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv07.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv08.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlue007));
            binding.tv09.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv10.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            Bitmap texture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tuzi);
            Bitmap bitmap = ResizeBitmap(texture, mWidth, mHeight);
            binding.mosaic.setMosaicResource(bitmap);
        } else if (view.getId() == R.id.tv_09) {
            binding.tv02.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv03.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv04.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv05.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv11.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv06.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv07.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv08.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv09.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlue007));
            binding.tv10.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            Bitmap texture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_xin);
            Bitmap bitmap = ResizeBitmap(texture, mWidth, mHeight);
            binding.mosaic.setMosaicResource(bitmap);
        } else if (view.getId() == R.id.tv_10) {
            binding.tv02.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv03.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv04.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv05.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv11.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv06.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv07.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv08.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv09.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv10.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlue007));
            Bitmap texture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_xiong);
            Bitmap bitmap = ResizeBitmap(texture, mWidth, mHeight);
            binding.mosaic.setMosaicResource(bitmap);
        } else if (view.getId() == R.id.tv_11) {
            binding.tv02.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv03.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv04.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv05.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv11.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlue007));
            binding.tv06.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv07.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv08.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv09.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            binding.tv10.setTextColor(ContextCompat.getColor(mContext ,R.color.colorBlack333));
            // Last texture effect; its label tv11 sits between tv05 and tv06 in each highlight
            // list, but every branch still sets all ten labels.
            Bitmap texture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hua);
            Bitmap bitmap = ResizeBitmap(texture, mWidth, mHeight);
            binding.mosaic.setMosaicResource(bitmap);
        }
    }

    /**
     * Passes activity_mosaic to the base class as the data-binding layout, the layout that the
     * binding field's ActivityMosaicBinding type is generated from.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_mosaic);
    }
}
