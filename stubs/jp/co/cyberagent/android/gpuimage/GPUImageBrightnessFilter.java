// Stand-in for GPUImage 1.x's GPUImageBrightnessFilter (the served library needs OpenGL ES): adds
// the brightness to each channel (0.0 keeps the image), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float mBrightness;

    public GPUImageBrightnessFilter() {
        this(0.0f);
    }

    public GPUImageBrightnessFilter(float brightness) {
        mBrightness = brightness;
    }

    /** -1.0 .. 1.0; 0.0 is normal. */
    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    @Override
    void filterColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += mBrightness;
        }
    }
}
