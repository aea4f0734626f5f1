// Stand-in for GPUImage 1.x's GPUImageSharpenFilter (the served library needs OpenGL ES): boosts
// each pixel against its four neighbours by the sharpness (0.0 keeps the image; below 0 blurs),
// on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

    private float mSharpness;

    public GPUImageSharpenFilter() {
        this(0.0f);
    }

    public GPUImageSharpenFilter(float sharpness) {
        mSharpness = sharpness;
    }

    /** -4.0 .. 4.0; 0.0 is normal. */
    public void setSharpness(float sharpness) {
        mSharpness = sharpness;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        float s = mSharpness;
        return GPUImage3x3ConvolutionFilter.convolve(pixels, width, height, new float[]{
                0.0f, -s, 0.0f,
                -s, 1.0f + 4.0f * s, -s,
                0.0f, -s, 0.0f
        });
    }
}
