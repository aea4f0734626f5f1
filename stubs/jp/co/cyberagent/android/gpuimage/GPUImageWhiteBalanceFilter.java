// Stand-in for GPUImage 1.x's GPUImageWhiteBalanceFilter (the served library needs OpenGL ES):
// shifts the tint along YIQ's Q axis, then blends towards a warm overlay above 5000 K and away
// from it below; 5000 K and tint 0 keep the image. Computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    private static final float[] WARM = {0.93f, 0.54f, 0.0f};

    private float mTemperature;
    private float mTint;

    public GPUImageWhiteBalanceFilter() {
        this(5000.0f, 0.0f);
    }

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        mTemperature = temperature;
        mTint = tint;
    }

    /** Kelvin, about 2000 .. 8000; 5000 is normal. */
    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    /** -200 .. 200; 0 is normal. */
    public void setTint(float tint) {
        mTint = tint;
    }

    @Override
    void filterColor(float[] rgb) {
        float r = rgb[0];
        float g = rgb[1];
        float b = rgb[2];
        if (mTint != 0f) {
            float y = 0.299f * r + 0.587f * g + 0.114f * b;
            float i = 0.596f * r - 0.274f * g - 0.322f * b;
            float q = 0.212f * r - 0.523f * g + 0.311f * b;
            q = Math.max(-0.5226f, Math.min(0.5226f, q + mTint / 100f * 0.5226f * 0.1f));
            r = y + 0.956f * i + 0.621f * q;
            g = y - 0.272f * i - 0.647f * q;
            b = y - 1.106f * i + 1.703f * q;
        }
        // Below 5000 K the amount is negative, so the blend moves away from the warm overlay.
        float amount = mTemperature < 5000f
                ? 0.0004f * (mTemperature - 5000f)
                : 0.00006f * (mTemperature - 5000f);
        float[] in = {r, g, b};
        for (int c = 0; c < 3; c++) {
            float v = in[c];
            float overlay = v < 0.5f
                    ? 2f * v * WARM[c]
                    : 1f - 2f * (1f - v) * (1f - WARM[c]);
            rgb[c] = v + (overlay - v) * amount;
        }
    }
}
