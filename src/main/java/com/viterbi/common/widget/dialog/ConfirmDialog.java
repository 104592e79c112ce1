package com.viterbi.common.widget.dialog;

/** The confirm dialog that DialogUtil shows, and the listener its two buttons call. */
public final class ConfirmDialog {

    private ConfirmDialog() {
    }

    /**
     * confirm() is called for 确定 and cancel() for 取消.
     */
    public interface OnDialogClickListener {
        void confirm();

        void cancel();
    }
}
