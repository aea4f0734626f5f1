// Stand-in for GPUImage 1.x's GPUImageGrayscaleFilter (the served library needs OpenGL ES): turns
// each pixel into its luminance, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
    }

    @Override
    void filterColor(float[] rgb) {
        float y = luminance(rgb[0], rgb[1], rgb[2]);
        rgb[0] = y;
        rgb[1] = y;
        rgb[2] = y;
    }
}
