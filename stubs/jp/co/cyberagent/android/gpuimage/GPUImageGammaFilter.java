// Stand-in for GPUImage 1.x's GPUImageGammaFilter (the served library needs OpenGL ES): raises each
// channel to the power gamma (1.0 keeps the image), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {

    private float mGamma;

    public GPUImageGammaFilter() {
        this(1.2f);
    }

    public GPUImageGammaFilter(float gamma) {
        mGamma = gamma;
    }

    /** 0.0 .. 3.0; 1.0 is normal. */
    public void setGamma(float gamma) {
        mGamma = gamma;
    }

    @Override
    void filterColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (float) Math.pow(rgb[c], mGamma);
        }
    }
}
