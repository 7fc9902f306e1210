/*
 * Receives the start signal of QRImageTask and then the finished bitmap with its file path.
 */
package com.branelor.modules.scqrgenerator.ui.callbacks;

import android.graphics.Bitmap;

public interface QRResultListener {

    void onGenerationStarted();

    void onImageReady(Bitmap bitmap, String resultPath);
}
