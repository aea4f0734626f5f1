// Stand-in for CameraX (not usable on this host: only 1.5/1.6 are served, without the pre-1.0
// API the app calls, and there is no camera device): the base of the use cases bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
}
