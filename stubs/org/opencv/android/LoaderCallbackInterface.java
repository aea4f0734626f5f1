// Stand-in for the OpenCV Android SDK loader interface (org.opencv.android; not in any served
// artifact, and the served desktop OpenCV has no Android loader): the status codes a loader reports.
package org.opencv.android;

public interface LoaderCallbackInterface {

    /** The native library is loaded and ready. */
    int SUCCESS = 0;
    /** No market app to install the manager from. */
    int MARKET_ERROR = 2;
    /** The user cancelled the installation. */
    int INSTALL_CANCELED = 3;
    /** The manager does not support the requested version. */
    int INCOMPATIBLE_MANAGER_VERSION = 4;
    /** The native library could not be loaded. */
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
