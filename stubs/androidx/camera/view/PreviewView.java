// Stand-in for CameraX (not usable on this host: only 1.5/1.6 are served, without the pre-1.0
// API the app calls, and there is no camera device): the view that would show the camera preview.
// The stand-in camera streams no frames, so it stays blank.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final Preview.PreviewSurfaceProvider previewSurfaceProvider =
            new Preview.PreviewSurfaceProvider() {
            };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.PreviewSurfaceProvider getPreviewSurfaceProvider() {
        return previewSurfaceProvider;
    }
}
