/*
 * Declares the actions a camera screen can request: lifecycle hooks, opening and closing the
 * camera and preview, still capture with an optional android.hardware.Camera.PictureCallback,
 * front or back switching, photo or video mode, flash, and focus and zoom from MotionEvents.
 */
package com.lorronia.texttranslator.camera;

import android.hardware.Camera;
import android.view.MotionEvent;

public interface CameraPresenter {

    void toggleCameraMode();
    void onResume();
    void onPause();
    void onDestroy();
    void startCameraPreview();
    void stopCameraPreview();
    void openCamera(int layoutOrientation, int rotationAngle);
    void closeCamera();
    void takePicture();
    void takePicture(Camera.PictureCallback pictureCallback);
    void startFrontCamera();
    void startBackCamera();
    void switchToCameraMode();
    void switchToVideoMode();
    void resumeVideoRecording();
    void pauseVideoRecording();
    void setFlashMode(FlashMode flashMode);
    void focus(MotionEvent event);
    void zoom(MotionEvent event);
    boolean isVideoRecording();
    void setFlashModeTorch();
    void changeFlashMode(FlashMode flashMode);
    void configureTransform(final int viewWidth, final int viewHeight);
    void toggleCamera();
}
