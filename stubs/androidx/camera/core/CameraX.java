// Stand-in for CameraX (not usable on this host: only 1.5/1.6 are served, without the pre-1.0
// API the app calls, and there is no camera device). The stand-in camera keeps nothing open between
// pictures, so there is nothing to release when every use case is unbound.
package androidx.camera.core;

public final class CameraX {

    private CameraX() {
    }

    public static void unbindAll() {
    }
}
