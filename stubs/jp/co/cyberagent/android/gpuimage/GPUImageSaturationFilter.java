// Stand-in for GPUImage 1.x's GPUImageSaturationFilter (the served library needs OpenGL ES): moves
// each colour away from (or towards) its grey by the saturation (1.0 keeps the image), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private float mSaturation;

    public GPUImageSaturationFilter() {
        this(1.0f);
    }

    public GPUImageSaturationFilter(float saturation) {
        mSaturation = saturation;
    }

    /** 0.0 (grey) .. 2.0; 1.0 is normal. */
    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }

    @Override
    void filterColor(float[] rgb) {
        float y = luminance(rgb[0], rgb[1], rgb[2]);
        for (int c = 0; c < 3; c++) {
            rgb[c] = y + (rgb[c] - y) * mSaturation;
        }
    }
}
