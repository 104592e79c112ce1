package com.seldelix.new_camera_11.databinding;

import android.view.View;
import android.widget.TextView;

import com.yyx.flztx.R;

/** Binding of layout_title_bar.xml, written by hand in the form the Android build generates. */
public class LayoutTitleBarBinding {

    public final View root;
    public final TextView ivTitleBack;
    public final TextView tvTitle;
    public final TextView tvTitleRight;

    /**
     * The root must be the included title bar, since the IDs are looked up only beneath it.
     */
    private LayoutTitleBarBinding(View root) {
        this.root = root;
        ivTitleBack = root.findViewById(R.id.iv_title_back);
        tvTitle = root.findViewById(R.id.tv_title);
        tvTitleRight = root.findViewById(R.id.tv_title_right);
    }

    public static LayoutTitleBarBinding bind(View root) {
        return new LayoutTitleBarBinding(root);
    }

    public void setTitleStr(String title) {
        tvTitle.setText(title);
    }

    /** Sets the listener on the back button and on the right title text. */
    public void setOnClickListener(View.OnClickListener listener) {
        // The title in the middle gets no listener; only the back button and the right text
        // respond to clicks.
        ivTitleBack.setOnClickListener(listener);
        tvTitleRight.setOnClickListener(listener);
    }
}
