// Stand-in for CameraX (not usable on this host: only 1.5/1.6 are served, without the pre-1.0
// API the app calls, and there is no camera device): the preview use case. The stand-in camera
// has no frames to stream, so the preview stays blank.
package androidx.camera.core;

public final class Preview extends UseCase {
    private final int targetAspectRatio;
    private final int targetRotation;
    private PreviewSurfaceProvider previewSurfaceProvider;

    private Preview(Builder builder) {
        targetAspectRatio = builder.targetAspectRatio;
        targetRotation = builder.targetRotation;
    }

    public void setPreviewSurfaceProvider(PreviewSurfaceProvider previewSurfaceProvider) {
        this.previewSurfaceProvider = previewSurfaceProvider;
    }

    /**
     * Where the preview would be drawn (PreviewView hands one out).
     */
    public interface PreviewSurfaceProvider {
    }

    public static final class Builder {
        private int targetAspectRatio;
        private int targetRotation;

        public Builder setTargetAspectRatio(int aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public Preview build() {
            return new Preview(this);
        }
    }
}
