// Stand-in for GPUImage for Android 1.x's GPUImageFilter (jp.co.cyberagent.android.gpuimage; the
// served library renders with OpenGL ES, which this host lacks): the base filter, computed on the
// CPU. It passes pixels through unchanged; subclasses do their own per-pixel arithmetic.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /** Rec. 709 luminance weights, as the grey and saturation filters use them. */
    static final float LUMINANCE_R = 0.2125f;
    static final float LUMINANCE_G = 0.7154f;
    static final float LUMINANCE_B = 0.0721f;

    public GPUImageFilter() {
    }

    /**
     * The filtered image: ARGB pixels of a width x height image in, new ARGB pixels out. Alpha is
     * kept; each colour goes through {@link #filterColor(float[])}.
     */
    int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = ((p >> 16) & 0xff) / 255f;
            rgb[1] = ((p >> 8) & 0xff) / 255f;
            rgb[2] = (p & 0xff) / 255f;
            filterColor(rgb);
            out[i] = (p & 0xff000000) | (toByte(rgb[0]) << 16) | (toByte(rgb[1]) << 8) | toByte(rgb[2]);
        }
        return out;
    }

    /** Changes one colour (red, green, blue in 0..1) in place; the base filter keeps it. */
    void filterColor(float[] rgb) {
    }

    static int toByte(float value) {
        if (value <= 0f) return 0;
        if (value >= 1f) return 255;
        return (int) (value * 255f + 0.5f);
    }

    static float luminance(float r, float g, float b) {
        return r * LUMINANCE_R + g * LUMINANCE_G + b * LUMINANCE_B;
    }
}
