// Stand-in for GPUImage 1.x's GPUImage3x3ConvolutionFilter (the served library needs OpenGL ES):
// convolves each colour channel with a 3x3 kernel (edges repeat the border pixels), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {

    private float[] mConvolutionKernel;

    public GPUImage3x3ConvolutionFilter() {
        this(new float[]{
                0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f
        });
    }

    public GPUImage3x3ConvolutionFilter(float[] convolutionKernel) {
        mConvolutionKernel = convolutionKernel;
    }

    /** Nine weights, row by row from the top left. */
    public void setConvolutionKernel(float[] convolutionKernel) {
        mConvolutionKernel = convolutionKernel;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        return convolve(pixels, width, height, mConvolutionKernel);
    }

    /** Convolves red, green and blue with the 3x3 kernel; alpha is kept. */
    static int[] convolve(int[] pixels, int width, int height, float[] kernel) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int[] rows = {Math.max(y - 1, 0) * width, y * width, Math.min(y + 1, height - 1) * width};
            for (int x = 0; x < width; x++) {
                int[] cols = {Math.max(x - 1, 0), x, Math.min(x + 1, width - 1)};
                float r = 0f;
                float g = 0f;
                float b = 0f;
                for (int ky = 0; ky < 3; ky++) {
                    for (int kx = 0; kx < 3; kx++) {
                        float w = kernel[ky * 3 + kx];
                        if (w == 0f) continue;
                        int p = pixels[rows[ky] + cols[kx]];
                        r += w * ((p >> 16) & 0xff);
                        g += w * ((p >> 8) & 0xff);
                        b += w * (p & 0xff);
                    }
                }
                out[y * width + x] = (pixels[y * width + x] & 0xff000000)
                        | (toByte(r / 255f) << 16) | (toByte(g / 255f) << 8) | toByte(b / 255f);
            }
        }
        return out;
    }
}
