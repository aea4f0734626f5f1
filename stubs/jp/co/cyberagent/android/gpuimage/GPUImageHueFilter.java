// Stand-in for GPUImage 1.x's GPUImageHueFilter (the served library needs OpenGL ES): turns each
// colour's hue by the given degrees in YIQ space (luma kept), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {

    private float mHue;

    public GPUImageHueFilter() {
        this(90f);
    }

    public GPUImageHueFilter(float hue) {
        mHue = hue;
    }

    /** Degrees, 0 .. 360; 0 is normal. */
    public void setHue(float hue) {
        mHue = hue;
    }

    @Override
    void filterColor(float[] rgb) {
        float r = rgb[0];
        float g = rgb[1];
        float b = rgb[2];
        float y = 0.299f * r + 0.587f * g + 0.114f * b;
        float i = 0.595716f * r - 0.274453f * g - 0.321263f * b;
        float q = 0.211456f * r - 0.522591f * g + 0.311135f * b;
        double angle = Math.atan2(q, i) - Math.toRadians(mHue % 360f);
        double chroma = Math.sqrt(i * i + q * q);
        i = (float) (chroma * Math.cos(angle));
        q = (float) (chroma * Math.sin(angle));
        rgb[0] = y + 0.9563f * i + 0.6210f * q;
        rgb[1] = y - 0.2721f * i - 0.6474f * q;
        rgb[2] = y - 1.1070f * i + 1.7046f * q;
    }
}
