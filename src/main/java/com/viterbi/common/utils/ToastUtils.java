package com.viterbi.common.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts through the application context that BaseActivity hands over. */
public final class ToastUtils {

    /**
     * Must be set through init before showShort. BaseActivity does this when it binds its layout.
     */
    private static Context context;

    private ToastUtils() {
    }

    public static void init(Context applicationContext) {
        // Only the application context is kept, so the static field holds no activity.
        context = applicationContext;
    }

    public static void showShort(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
