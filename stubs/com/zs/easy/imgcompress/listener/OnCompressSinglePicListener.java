/*
 * Stand-in for the outside picture compression library, which no registry here serves: the
 * listener of a compression, under the names the app calls.
 */
package com.zs.easy.imgcompress.listener;

import java.io.File;

public interface OnCompressSinglePicListener {
    void onStart();

    void onError(String error);

    /** The compression succeeded: file is the compressed picture. */
    void onSuccess(File file);
}
