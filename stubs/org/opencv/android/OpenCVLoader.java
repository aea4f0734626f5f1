// Stand-in for the OpenCV Android SDK's OpenCVLoader (org.opencv.android; initAsync was removed in
// OpenCV 4.9 and no served artifact has it): loads the natives of the served desktop build
// (org.openpnp:opencv) with nu.pattern.OpenCV.loadLocally() and reports the outcome.
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class OpenCVLoader {

    private static final String TAG = "OpenCVLoader";

    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    private static boolean loaded;

    /**
     * Loads the native library into this process.
     *
     * @return true when the library is loaded
     */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable t) {
                Log.e(TAG, "Cannot load the OpenCV natives", t);
            }
        }
        return loaded;
    }

    /** Same as {@link #initDebug()}; there is no CUDA here. */
    public static boolean initDebug(boolean initCuda) {
        return initDebug();
    }

    /**
     * Loads the library without a manager app and reports SUCCESS (or INIT_FAILED) to the
     * callback on the main looper.
     */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        final int status = initDebug() ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED;
        new Handler(Looper.getMainLooper()).post(() -> callback.onManagerConnected(status));
        return true;
    }
}
