package com.lorronia.texttranslator.barcode.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the camera (android.hardware.Camera) for a Detector: shows the preview on a SurfaceHolder
 * and hands each preview frame (NV21) to the detector on a worker thread. When the detector is
 * slower than the camera, frames that arrive meanwhile are dropped and only the newest one waits.
 * The detector belongs to the caller, which releases it.
 */
@SuppressWarnings("deprecation")
public class CameraSource {
    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private static final String TAG = "CameraSource";
    /**
     * Preview buffers given to the camera: one being filled, one waiting, one being detected on,
     * one spare.
     */
    private static final int PREVIEW_BUFFERS = 4;
    private static final float ASPECT_RATIO_TOLERANCE = 0.01f;

    private final Context context;
    private final Detector<?> detector;
    private final Object cameraLock = new Object();
    private volatile Camera camera;
    private int facing = CAMERA_FACING_BACK;
    /**
     * Frame.ROTATION_* of the preview frames, from the camera's mounting and the display rotation.
     */
    private int rotation;
    private Size previewSize;
    private float requestedFps = 30.0f;
    private int requestedPreviewWidth = 1024;
    private int requestedPreviewHeight = 768;
    private String focusMode;
    private String flashMode;
    private Thread processingThread;
    private volatile FrameProcessor frameProcessor;

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    /**
     * Opens the camera and starts the preview and the detection. Does nothing when already
     * started.
     *
     * @throws IOException when no camera faces the requested way, it cannot be opened or it cannot
     *                     show its preview on the holder
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return this;
            }
            camera = createCamera();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            frameProcessor = new FrameProcessor();
            processingThread = new Thread(frameProcessor, "CameraSource frames");
            processingThread.start();
        }
        return this;
    }

    /**
     * Stops detection and the preview and closes the camera; start can be called again. Does
     * nothing when not started.
     */
    public void stop() {
        synchronized (cameraLock) {
            if (frameProcessor != null) {
                frameProcessor.finish();
                frameProcessor = null;
            }
            if (processingThread != null) {
                try {
                    processingThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                processingThread = null;
            }
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                try {
                    camera.setPreviewDisplay(null);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to clear camera preview: " + e);
                }
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Stops the camera for good (the detector is left to its owner).
     */
    public void release() {
        stop();
    }

    /**
     * Takes a still picture. The JPEG bytes reach the callback on the thread that started the
     * camera; the preview resumes afterwards. Does nothing when the camera is not started.
     */
    public void takePicture(ShutterCallback shutter, PictureCallback jpeg) {
        synchronized (cameraLock) {
            if (camera == null) {
                return;
            }
            camera.takePicture(() -> {
                if (shutter != null) {
                    shutter.onShutter();
                }
            }, null, (data, cam) -> {
                if (jpeg != null) {
                    jpeg.onPictureTaken(data);
                }
                synchronized (cameraLock) {
                    if (camera != null) {
                        camera.startPreview();
                    }
                }
            });
        }
    }

    /**
     * Sets a Camera.Parameters.FLASH_MODE_* on the running camera.
     *
     * @return false when the camera is not started or does not offer the mode
     */
    public boolean setFlashMode(String mode) {
        synchronized (cameraLock) {
            if (camera != null && mode != null) {
                Camera.Parameters parameters = camera.getParameters();
                List<String> supported = parameters.getSupportedFlashModes();
                if (supported != null && supported.contains(mode)) {
                    parameters.setFlashMode(mode);
                    camera.setParameters(parameters);
                    flashMode = mode;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * @return the size of the preview frames as the camera delivers them (not rotated), or null
     * before start
     */
    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    private Camera createCamera() throws IOException {
        int cameraId = findCamera(facing);
        if (cameraId == -1) {
            throw new IOException("No camera with facing " + facing);
        }
        Camera newCamera;
        try {
            newCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new IOException("Could not open camera " + cameraId, e);
        }
        Camera.Parameters parameters = newCamera.getParameters();

        Size[] sizes = selectSizes(parameters);
        if (sizes == null) {
            newCamera.release();
            throw new IOException("No preview size");
        }
        previewSize = sizes[0];
        parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        if (sizes[1] != null) {
            parameters.setPictureSize(sizes[1].getWidth(), sizes[1].getHeight());
        }
        int[] fpsRange = selectFpsRange(parameters);
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        setRotation(newCamera, parameters, cameraId);

        if (focusMode != null) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            } else {
                Log.i(TAG, "Focus mode " + focusMode + " is not supported on this camera");
            }
        }
        focusMode = parameters.getFocusMode();
        if (flashMode != null) {
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
            } else {
                Log.i(TAG, "Flash mode " + flashMode + " is not supported on this camera");
            }
        }
        flashMode = parameters.getFlashMode();
        newCamera.setParameters(parameters);

        newCamera.setPreviewCallbackWithBuffer((data, cam) -> {
            FrameProcessor processor = frameProcessor;
            if (processor != null) {
                processor.setNextFrame(data);
            } else {
                cam.addCallbackBuffer(data);
            }
        });
        int bufferSize = previewSize.getWidth() * previewSize.getHeight()
                * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
        for (int i = 0; i < PREVIEW_BUFFERS; i++) {
            newCamera.addCallbackBuffer(new byte[bufferSize]);
        }
        return newCamera;
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Picks the preview size nearest the requested one among those that have a picture size of the
     * same aspect ratio (the largest such picture size goes with it), so stills show what the
     * preview showed. When no size pairs up, any preview size is taken, without a picture size.
     *
     * @return {preview size, picture size or null}, or null when the camera lists no preview size
     */
    private Size[] selectSizes(Camera.Parameters parameters) {
        List<Camera.Size> previews = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictures = parameters.getSupportedPictureSizes();
        if (previews == null || previews.isEmpty()) {
            return null;
        }
        Size[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (boolean needPicture : new boolean[]{true, false}) {
            for (Camera.Size preview : previews) {
                Camera.Size picture = null;
                if (pictures != null) {
                    float ratio = (float) preview.width / preview.height;
                    for (Camera.Size candidate : pictures) {
                        if (Math.abs(ratio - (float) candidate.width / candidate.height) < ASPECT_RATIO_TOLERANCE
                                && (picture == null || candidate.width * candidate.height > picture.width * picture.height)) {
                            picture = candidate;
                        }
                    }
                }
                if (needPicture && picture == null) {
                    continue;
                }
                int diff = Math.abs(preview.width - requestedPreviewWidth)
                        + Math.abs(preview.height - requestedPreviewHeight);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = new Size[]{new Size(preview.width, preview.height),
                            picture == null ? null : new Size(picture.width, picture.height)};
                }
            }
            if (best != null) {
                break;
            }
        }
        return best;
    }

    /**
     * @return the offered fps range (in fps * 1000) nearest the requested frame rate, or null
     */
    private int[] selectFpsRange(Camera.Parameters parameters) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null) {
            return null;
        }
        int desired = (int) (requestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = range;
            }
        }
        return best;
    }

    /**
     * Turns the preview upright on the display and records how the frames must turn for the
     * detector (Frame rotation).
     */
    private void setRotation(Camera camera, Camera.Parameters parameters, int cameraId) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int angle;
        int displayAngle;
        if (info.facing == CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            // the front preview is mirrored
            displayAngle = (360 - angle) % 360;
        } else {
            angle = (info.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        rotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    /**
     * Feeds preview frames to the detector on the processing thread, newest first.
     */
    private class FrameProcessor implements Runnable {
        private final Object lock = new Object();
        private final long startTime = SystemClock.elapsedRealtime();
        private boolean active = true;
        private byte[] pendingData;
        private int pendingId;

        /**
         * Called on the camera's thread; a frame still waiting goes back to the camera unused.
         */
        void setNextFrame(byte[] data) {
            synchronized (lock) {
                if (pendingData != null) {
                    returnBuffer(pendingData);
                }
                pendingData = data;
                pendingId++;
                lock.notifyAll();
            }
        }

        void finish() {
            synchronized (lock) {
                active = false;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                int id;
                synchronized (lock) {
                    while (active && pendingData == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!active) {
                        return;
                    }
                    data = pendingData;
                    id = pendingId;
                    pendingData = null;
                }
                try {
                    Frame frame = new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(data), previewSize.getWidth(), previewSize.getHeight(), ImageFormat.NV21)
                            .setId(id)
                            .setTimestampMillis(SystemClock.elapsedRealtime() - startTime)
                            .setRotation(rotation)
                            .build();
                    detector.receiveFrame(frame);
                } catch (Exception e) {
                    Log.e(TAG, "Frame detection failed", e);
                } finally {
                    returnBuffer(data);
                }
            }
        }

        private void returnBuffer(byte[] data) {
            Camera current = camera;
            if (current != null) {
                current.addCallbackBuffer(data);
            }
        }
    }

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    public static class Builder {
        private final CameraSource cameraSource;

        public Builder(Context context, Detector<?> detector) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
            if (detector == null) {
                throw new IllegalArgumentException("No detector supplied.");
            }
            cameraSource = new CameraSource(context, detector);
        }

        /**
         * @param facing CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1)
         */
        public Builder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        /**
         * The preview size wanted, in the camera's own (landscape) orientation; the nearest offered
         * size is used.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedPreviewWidth = width;
            cameraSource.requestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        /**
         * @param mode a Camera.Parameters.FOCUS_MODE_*, used when the camera offers it
         */
        public Builder setFocusMode(String mode) {
            cameraSource.focusMode = mode;
            return this;
        }

        /**
         * @param mode a Camera.Parameters.FLASH_MODE_*, used when the camera offers it; null leaves
         *             the camera's own
         */
        public Builder setFlashMode(String mode) {
            cameraSource.flashMode = mode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }
}
