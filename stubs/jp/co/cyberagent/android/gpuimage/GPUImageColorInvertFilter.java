// Stand-in for GPUImage 1.x's GPUImageColorInvertFilter (the served library needs OpenGL ES):
// inverts each colour channel, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {

    public GPUImageColorInvertFilter() {
    }

    @Override
    void filterColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = 1f - rgb[c];
        }
    }
}
