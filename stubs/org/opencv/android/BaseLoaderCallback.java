// Stand-in for the OpenCV Android SDK's BaseLoaderCallback (org.opencv.android; removed from
// OpenCV 4.9 and not in any served artifact): the default handling of the loader statuses.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    private static final String TAG = "OpenCVLoader/BaseLoaderCallback";

    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Default handling: SUCCESS needs nothing more; any other status is logged, as there is no
     * manager app to install or ask here.
     */
    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV loading failed, status " + status);
        }
    }
}
