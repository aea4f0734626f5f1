// Stand-in for GPUImage 1.x's GPUImageContrastFilter (the served library needs OpenGL ES): scales
// each channel's distance from mid-grey by the contrast (1.0 keeps the image), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private float mContrast;

    public GPUImageContrastFilter() {
        this(1.2f);
    }

    public GPUImageContrastFilter(float contrast) {
        mContrast = contrast;
    }

    /** 0.0 .. 4.0; 1.0 is normal. */
    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    @Override
    void filterColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (rgb[c] - 0.5f) * mContrast + 0.5f;
        }
    }
}
