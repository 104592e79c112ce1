package com.viterbi.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public final class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Shows the message with 取消 and 确定 buttons; each dismisses the dialog and calls cancel() or
     * confirm(). The title is shown only when it is not empty.
     */
    public static void showConfirmRreceiptDialog(Context context, String title, String message, ConfirmDialog.OnDialogClickListener listener) {
        // Closing the dialog with back or by touching outside calls neither method.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", (dialog, which) -> listener.cancel())
                .setPositiveButton("确定", (dialog, which) -> listener.confirm());
        // Both null and "" count as empty.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
