// Stand-in for GPUImage 1.x's GPUImageSobelEdgeDetection (the served library needs OpenGL ES):
// the Sobel gradient magnitude of the luminance as a grey image, with neighbours lineSize pixels
// apart, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSobelEdgeDetection extends GPUImageFilter {

    private float mLineSize = 1.0f;

    public GPUImageSobelEdgeDetection() {
    }

    /** Distance of the sampled neighbours in pixels (at least 1); 1.0 is normal. */
    public void setLineSize(float size) {
        mLineSize = size;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        float[] lum = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            lum[i] = luminance(((p >> 16) & 0xff) / 255f, ((p >> 8) & 0xff) / 255f, (p & 0xff) / 255f);
        }
        int d = Math.max(1, Math.round(mLineSize));
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int top = Math.max(y - d, 0) * width;
            int mid = y * width;
            int bottom = Math.min(y + d, height - 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - d, 0);
                int right = Math.min(x + d, width - 1);
                float tl = lum[top + left], t = lum[top + x], tr = lum[top + right];
                float l = lum[mid + left], r = lum[mid + right];
                float bl = lum[bottom + left], b = lum[bottom + x], br = lum[bottom + right];
                float h = -tl - 2f * t - tr + bl + 2f * b + br;
                float v = -bl - 2f * l - tl + br + 2f * r + tr;
                int m = toByte((float) Math.sqrt(h * h + v * v));
                out[mid + x] = (pixels[mid + x] & 0xff000000) | (m << 16) | (m << 8) | m;
            }
        }
        return out;
    }
}
