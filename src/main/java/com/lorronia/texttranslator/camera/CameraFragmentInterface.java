/*
 * Declares the callbacks a camera-driving class uses to reach its screen: delivering a captured
 * photo File, aspect ratio, errors and flash or mode changes, and fetching the SurfaceTexture,
 * Activity and output directory.
 */
package com.lorronia.texttranslator.camera;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;

import java.io.File;

public interface CameraFragmentInterface {

    void onPhotoCaptured(File file);
    void onAspectRatio(int width, int height);
    void onCameraError(Exception e);
    boolean isSurfaceTextureAvailable();
    SurfaceTexture getSurfaceTexture();
    void transformSurface(Matrix matrix);
    void flashAvailable(boolean flashAvailable);
    void onFlashModeChanged(FlashMode flashMode);
    void onCameraModeChanged(boolean cameraModeAvailable);
    Activity getHoldingActivity();
    File getOutPutDirectory();
}
