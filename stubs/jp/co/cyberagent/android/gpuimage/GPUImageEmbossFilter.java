// Stand-in for GPUImage 1.x's GPUImageEmbossFilter (the served library needs OpenGL ES): a 3x3
// relief kernel whose weights grow with the intensity, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {

    private float mIntensity;

    public GPUImageEmbossFilter() {
        this(1.0f);
    }

    public GPUImageEmbossFilter(float intensity) {
        setIntensity(intensity);
    }

    /** 0.0 .. 4.0; 0.0 keeps the image. */
    public void setIntensity(float intensity) {
        mIntensity = intensity;
        setConvolutionKernel(new float[]{
                -2.0f * intensity, -intensity, 0.0f,
                -intensity, 1.0f, intensity,
                0.0f, intensity, 2.0f * intensity
        });
    }

    public float getIntensity() {
        return mIntensity;
    }
}
