// Stand-in for CameraX (not usable on this host: only 1.5/1.6 are served, without the pre-1.0
// API the app calls, and there is no camera device): the picture-taking use case, with a plain
// stand-in of the camera device.
//
// The picture is a file named by the system property "camera.picture" (for example
// -Dcamera.picture=/path/to/page.png, or System.setProperty in a test). takePicture copies that
// file into the target file on the given executor and then calls onImageSaved(target); when the
// property is unset or empty it calls onError(ERROR_INVALID_CAMERA = 4, ...), and when the copy
// fails onError(ERROR_FILE_IO = 1, ..., the IOException). The flash mode is only remembered.
package androidx.camera.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;

    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    private static final int ERROR_FILE_IO = 1;
    private static final int ERROR_INVALID_CAMERA = 4;
    private static final String PICTURE_PROPERTY = "camera.picture";

    private final int captureMode;
    private final int targetAspectRatio;
    private final int targetRotation;
    private int flashMode = FLASH_MODE_OFF;

    private ImageCapture(Builder builder) {
        captureMode = builder.captureMode;
        targetAspectRatio = builder.targetAspectRatio;
        targetRotation = builder.targetRotation;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public void takePicture(final File saveLocation, Executor executor,
                            final OnImageSavedCallback imageSavedCallback) {
        executor.execute(() -> {
            String picture = System.getProperty(PICTURE_PROPERTY);
            if (picture == null || picture.isEmpty()) {
                imageSavedCallback.onError(ERROR_INVALID_CAMERA, "No camera: the system property "
                        + PICTURE_PROPERTY + " names no picture", null);
                return;
            }
            try {
                Files.copy(new File(picture).toPath(), saveLocation.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException | RuntimeException e) {
                imageSavedCallback.onError(ERROR_FILE_IO,
                        "Failed to write the picture to " + saveLocation, e);
                return;
            }
            imageSavedCallback.onImageSaved(saveLocation);
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(File file);

        void onError(int imageCaptureError, String message, Throwable cause);
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MAXIMIZE_QUALITY;
        private int targetAspectRatio;
        private int targetRotation;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }
}
