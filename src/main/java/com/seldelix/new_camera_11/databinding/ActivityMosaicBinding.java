/*
 * Holds the mosaic screen's views, each looked up once by id under the root passed to bind(View):
 * the included title bar as its own binding, the mosaic view and eleven option labels.
 * setOnClickListener gives one listener to all eleven labels and to the title bar's back and right
 * buttons, so the screen must tell taps apart by view id.
 */
package com.seldelix.new_camera_11.databinding;

import android.view.View;
import android.widget.TextView;

import com.seldelix.new_camera_11.widget.view.mosaic.MosaicView;
import com.yyx.flztx.R;

/** Binding of activity_mosaic.xml, written by hand in the form the Android build generates. */
public class ActivityMosaicBinding {

    public final View root;
    public final LayoutTitleBarBinding include;
    public final MosaicView mosaic;
    public final TextView tv01, tv02, tv03, tv04, tv05, tv06, tv07, tv08, tv09, tv10, tv11;

    private ActivityMosaicBinding(View root) {
        this.root = root;
        // The include's id finds the title bar's root, and LayoutTitleBarBinding then looks up its
        // three views under it.
        include = LayoutTitleBarBinding.bind(root.findViewById(R.id.include));
        mosaic = root.findViewById(R.id.mosaic);
        tv01 = root.findViewById(R.id.tv_01);
        tv02 = root.findViewById(R.id.tv_02);
        tv03 = root.findViewById(R.id.tv_03);
        tv04 = root.findViewById(R.id.tv_04);
        tv05 = root.findViewById(R.id.tv_05);
        tv06 = root.findViewById(R.id.tv_06);
        tv07 = root.findViewById(R.id.tv_07);
        tv08 = root.findViewById(R.id.tv_08);
        tv09 = root.findViewById(R.id.tv_09);
        tv10 = root.findViewById(R.id.tv_10);
        tv11 = root.findViewById(R.id.tv_11);
    }

    public static ActivityMosaicBinding bind(View root) {
        return new ActivityMosaicBinding(root);
    }

    /** Sets the listener on tv_01 … tv_11 and hands it to the title bar. */
    public void setOnClickListener(View.OnClickListener listener) {
        // The loop and the include call both dereference their views, so a label or title view
        // missing from the layout throws NullPointerException here.
        for (TextView option : new TextView[]{tv01, tv02, tv03, tv04, tv05, tv06, tv07, tv08, tv09, tv10, tv11}) {
            option.setOnClickListener(listener);
        }
        include.setOnClickListener(listener);
    }
}
